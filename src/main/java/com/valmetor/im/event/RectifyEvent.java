/*
 * Carries one refresh flag, false when built with no arguments.
 */
package com.valmetor.im.event;

public class RectifyEvent {

    public boolean isRefresh;

    public RectifyEvent() {
    }

    public RectifyEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
