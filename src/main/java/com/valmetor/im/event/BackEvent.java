/*
 * Carries one refresh flag, which stays false when built without arguments.
 */
package com.valmetor.im.event;

public class BackEvent {

    public boolean isRefresh;

    public BackEvent() {
    }

    public BackEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
