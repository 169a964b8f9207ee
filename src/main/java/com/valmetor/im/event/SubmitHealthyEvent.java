/*
 * Carries a list of strings, stored by reference from the constructor.
 */
package com.valmetor.im.event;

import java.util.ArrayList;

public class SubmitHealthyEvent {
    public SubmitHealthyEvent(ArrayList<String> list) {
        this.list = list;
    }

    public ArrayList<String> list;
}
