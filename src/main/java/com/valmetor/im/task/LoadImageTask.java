/*
 * Loads a chat image thumbnail for a message and wires its ImageView to open
 * ChatBigPictureActivity. doInBackground reads seven positional params. It decodes the thumbnail
 * file, or the local full-size file for a sent message, with a 320 by 320 target; otherwise it
 * returns null. onPostExecute then takes one of two paths. With a bitmap it shows and caches it
 * and adds a click handler that may send a read receipt. Without one, for a failed message on a
 * connected network, it starts a thumbnail download on a new thread.
 */
package com.valmetor.im.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageCache;
import com.valmetor.im.view.ChatBigPictureActivity;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

    private ImageView iv = null;
    Activity activity;
    EMMessage.ChatType chatType;
    String localFullSizePath = null;
    String thumbnailPath = null;
    String remotePath = null;
    EMMessage message = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // The param order is fixed: thumbnail path, full-size path, remote path, chat type,
        // ImageView, Activity, EMMessage. A different order throws ClassCastException, and fewer
        // than seven items throws ArrayIndexOutOfBoundsException.
        thumbnailPath = (String) params[0];
        localFullSizePath = (String) params[1];
        remotePath = (String) params[2];
        chatType = (EMMessage.ChatType) params[3];
        iv = (ImageView) params[4];
        activity = (Activity) params[5];
        message = (EMMessage) params[6];
        // if the image is already in disk,
        if (new File(thumbnailPath).exists()) {
            return ImageUtils.decodeScaleImage(thumbnailPath, 320, 320);
        } else if (message.direct() == EMMessage.Direct.SEND) {
            // if not generate thumbnail image ,then load source image
            return ImageUtils.decodeScaleImage(localFullSizePath, 320, 320);
        }
        // from remote
        // otherwise will try to downloading
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image != null) {
            iv.setImageBitmap(image);
            // The cache key is the thumbnail path even when the bitmap was decoded from the
            // full-size file, so later lookups by thumbnail path find it either way.
            ImageCache.getInstance().put(thumbnailPath, image);
            iv.setClickable(true);
            iv.setTag(thumbnailPath);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (thumbnailPath != null) {
                        intent = new Intent(activity, ChatBigPictureActivity.class);

                        Bundle bundle = new Bundle();
                        // 会话 id：群聊为群号，收到的单聊消息为发送者
                        bundle.putString("username", message.direct() == EMMessage.Direct.RECEIVE
                                && message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo());
                        bundle.putParcelable("message", message);
                        intent.putExtras(bundle);
                        // A read receipt goes out only for a received one-to-one message that is
                        // not yet acked. The acked flag is set before the call, so a later tap
                        // skips the receipt even if ackMessageRead throws.
                        if (message != null && message.direct() == EMMessage.Direct.RECEIVE
                                && !message.isAcked()
                                && message.getChatType() != EMMessage.ChatType.GroupChat
                                && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                            message.setAcked(true);

                            try {
                                // 看了大图后发个已读回执
                                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            // With no bitmap, a download is tried only when the message status is FAIL and the
            // network is connected. It runs off the UI thread, and this task does not display the
            // result afterwards.
            if (message.status() == EMMessage.Status.FAIL) {
                if (CommonUtils.isNetWorkConnected(activity)) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            EMClient.getInstance().chatManager().downloadThumbnail(message);
                        }
                    }).start();
                }
            }

        }
    }

}
