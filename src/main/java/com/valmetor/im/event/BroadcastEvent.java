/*
 * Carries a single string flag, given through its only constructor.
 */
package com.valmetor.im.event;

public class BroadcastEvent {

    public String flag;

    public BroadcastEvent(String flag) {
        this.flag = flag;
    }
}
