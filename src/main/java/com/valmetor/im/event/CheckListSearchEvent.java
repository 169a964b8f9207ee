/*
 * Carries one content string, supplied through its only constructor.
 */
package com.valmetor.im.event;

public class CheckListSearchEvent {

    public String content;

    public CheckListSearchEvent(String content) {
        this.content = content;
    }
}
