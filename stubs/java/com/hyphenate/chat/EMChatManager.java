/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMChatManager: conversations kept in memory by conversation id. A sent message is stored and
 * counts as delivered; a received one is stored with saveMessage, which tells the message
 * listeners. Files (received images) are fetched from their remote URL over HTTP.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    /** The conversation with this id, or null if there is none. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** A copy of the conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** Conversations are kept in memory only, so they are all loaded already. */
    public void loadAllConversations() {
    }

    /** No server: the message is stored in its conversation and counts as sent. */
    public void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        saveMessage(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Stores a message (sent or received) in its conversation, which is created when needed; a
     * received one is then passed to the message listeners, on the calling thread.
     */
    public void saveMessage(EMMessage message) {
        EMConversation.EMConversationType type;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case ChatRoom:
                type = EMConversation.EMConversationType.ChatRoom;
                break;
            default:
                type = EMConversation.EMConversationType.Chat;
        }
        getConversation(message.conversationId(), type, true).appendMessage(message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    /** 已读回执：没有服务器可通知，只把会话 to 中的这条消息记为已读、已回执 */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.findMessage(messageId);
        if (message != null) {
            message.setAcked(true);
            message.setUnread(false);
        }
    }

    /**
     * Fetches remoteUrl (GET, with the given headers) into localFilePath on a thread of its own;
     * the callback runs on that thread. A failed download leaves no file behind.
     */
    public void downloadFile(final String remoteUrl, final String localFilePath, final Map<String, String> headers,
                             final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(localFilePath)) {
                    callback.onError(EMClient.ERROR_FILE_DOWNLOAD_FAILED, "no remote url or local path");
                    return;
                }
                try {
                    fetch(remoteUrl, localFilePath, headers, callback);
                } catch (IOException e) {
                    new File(localFilePath).delete();
                    callback.onError(EMClient.ERROR_FILE_DOWNLOAD_FAILED, e.toString());
                    return;
                }
                callback.onSuccess();
            }
        }, "em-download").start();
    }

    /**
     * Fetches an image message's thumbnail (its thumbnail URL, else the image's remote URL) into its
     * thumbnail path, on the calling thread; with no thumbnail path yet, one in PathUtil's image
     * directory is chosen. A failed download leaves no file behind.
     */
    public void downloadThumbnail(EMMessage message) {
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String url = TextUtils.isEmpty(body.getThumbnailUrl()) ? body.getRemoteUrl() : body.getThumbnailUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String localPath = body.thumbnailLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            localPath = new File(PathUtil.getInstance().getImagePath(), "th" + name).getPath();
            body.setThumbnailLocalPath(localPath);
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(body.getSecret())) {
            headers.put("share-secret", body.getSecret());
        }
        try {
            fetch(url, localPath, headers, null);
        } catch (IOException e) {
            new File(localPath).delete();
        }
    }

    private static void fetch(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack progress)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + remoteUrl);
            }
            long total = connection.getContentLength();
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null && total > 0 && (int) (done * 100 / total) != lastPercent) {
                        lastPercent = (int) (done * 100 / total);
                        progress.onProgress(lastPercent, "");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
