/*
 * Declares the two hooks for the app going into the background and coming back to the foreground.
 */
package com.selnerel.megascores.Utils;

public interface LifeCycleDelegate {
    void onAppBackgrounded();
    void onAppForegrounded();
}
