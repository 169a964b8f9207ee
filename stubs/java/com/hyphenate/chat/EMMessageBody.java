/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMMessageBody: the content of a message (text or image); each kind is Parcelable.
 */
package com.hyphenate.chat;

import android.os.Parcelable;

public abstract class EMMessageBody implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
