/*
 * Stand-in for Android-PickerView 3.x's listener.OnDismissListener, written from the app's calls:
 * told when a picker closes (picked, cancelled or dismissed); o is the picker itself.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
