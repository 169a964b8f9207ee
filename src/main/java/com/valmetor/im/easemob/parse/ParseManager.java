/*
 * In-process singleton; onInit must run first, because every preference and file access goes
 * through appContext. Nicknames and avatar addresses live in one preferences file under the IM
 * user name plus a suffix, and lookups turn those entries into EaseUser objects. Every callback is
 * invoked right away on the calling thread, whatever the method name suggests.
 */
package com.valmetor.im.easemob.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户昵称、头像的存取。没有 Parse 服务器：资料保存在本机（SharedPreferences "parse_user"，
 * 头像文件在应用目录 avatar/ 下）。
 */
public class ParseManager {

    private static final String PREFS = "parse_user";
    /**
     * Keys are the user name plus a suffix: user u1 gives u1_nick and u1_avatar.
     */
    private static final String KEY_NICK = "_nick";
    private static final String KEY_AVATAR = "_avatar";

    private static final ParseManager instance = new ParseManager();

    private Context appContext;

    private ParseManager() {
    }

    public static ParseManager getInstance() {
        return instance;
    }

    public void onInit(Context context) {
        appContext = context.getApplicationContext();
    }

    /** 当前用户的昵称保存到本机；未登录时返回 false */
    public boolean updateParseNickName(String nickname) {
        String username = EMClient.getInstance().getCurrentUser();
        if (username == null) {
            return false;
        }
        // commit writes synchronously, and its success flag becomes the result.
        return prefs().edit().putString(username + KEY_NICK, nickname).commit();
    }

    /** 头像数据保存为本机文件，返回其 file:// 地址；失败时返回 null */
    public String uploadParseAvatar(byte[] data) {
        String username = EMClient.getInstance().getCurrentUser();
        if (username == null || data == null) {
            return null;
        }
        File dir = new File(appContext.getFilesDir(), "avatar");
        // One file per user, overwritten by each new upload.
        File file = new File(dir, username + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A write error returns null and leaves any previously saved avatar address in place.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        String url = Uri.fromFile(file).toString();
        // apply saves in the background; the address is returned without waiting for it.
        prefs().edit().putString(username + KEY_AVATAR, url).apply();
        return url;
    }

    public void getContactInfos(List<String> usernames, EMValueCallBack<List<EaseUser>> callback) {
        List<EaseUser> users = new ArrayList<>();
        for (String username : usernames) {
            users.add(user(username));
        }
        // Called once, with users in the same order as usernames.
        callback.onSuccess(users);
    }

    public void asyncGetCurrentUserInfo(EMValueCallBack<EaseUser> callback) {
        String username = EMClient.getInstance().getCurrentUser();
        if (username == null) {
            // Error code 1 is the only failure this class reports.
            callback.onError(1, "not logged in");
            return;
        }
        callback.onSuccess(user(username));
    }

    public void asyncGetUserInfo(String username, EMValueCallBack<EaseUser> callback) {
        // No login check: any name yields a user built from whatever is stored for it.
        callback.onSuccess(user(username));
    }

    /** 本机保存的资料；没有昵称时以用户名作昵称 */
    private EaseUser user(String username) {
        EaseUser user = new EaseUser(username);
        String nick = prefs().getString(username + KEY_NICK, null);
        user.setNickname(nick != null ? nick : username);
        // Null when no avatar was saved for this user.
        user.setAvatar(prefs().getString(username + KEY_AVATAR, null));
        return user;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
