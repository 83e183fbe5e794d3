// Stand-in for React Native's PointerEvents: whether a view takes touches.
package com.facebook.react.uimanager;

public enum PointerEvents {
  NONE
}
