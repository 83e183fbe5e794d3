// Stand-in for Crashlytics, the crash reporting kit: reports nothing here.
package com.crashlytics.android;

public class Crashlytics {
}
