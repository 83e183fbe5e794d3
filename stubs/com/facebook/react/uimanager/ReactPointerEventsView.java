// Stand-in for React Native's ReactPointerEventsView: a view that says how it takes touches.
package com.facebook.react.uimanager;

public interface ReactPointerEventsView {
  PointerEvents getPointerEvents();
}
