/*
 * Keeps the logged-in user's nickname and avatar and a list of contact-sync listeners. The cached
 * user is built lazily from stored preferences, and every update writes both the cached object and
 * preferences. Remote reads and writes go through ParseManager, or through RequestService for the
 * business server. init must run before any listener is added or removed, because it creates the
 * listener list. A flag lets only one contact fetch run at a time.
 */
package com.valmetor.im.easemob.parse;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.http.UserEntity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * user profile manager
 */
public class UserProfileManager {

    protected Context appContext = null;

    private EaseUser currentUser;
    /**
     * Lets init run its setup once; later calls return true at once.
     */
    private boolean sdkInited = false;

    /**
     * Set when a contact fetch starts and cleared by either callback or by reset.
     */
    private boolean isSyncingContactInfosWithServer = false;

    private List<DemoHelper.DataSyncListener> syncContactInfosListeners;

    public UserProfileManager(Context context) {
        this.appContext  = context;
    }

    /**
     * Synchronized, so concurrent first calls can't both run ParseManager.onInit.
     */
    public synchronized boolean init(Context context){
        if (sdkInited) {
            return true;
        }
        ParseManager.getInstance().onInit(context);

        // Created only here; add, remove and notify use this list without a null check.
        syncContactInfosListeners = new ArrayList<DemoHelper.DataSyncListener>();

        sdkInited = true;
        return true;
    }

    public void addSyncContactInfoListener(DemoHelper.DataSyncListener listener){
        if(listener == null){
            return;
        }
        // A listener already in the list is not added a second time.
        if(!syncContactInfosListeners.contains(listener)){
            syncContactInfosListeners.add(listener);
        }

    }

    public void removeSyncContactInfoListener(DemoHelper.DataSyncListener listener){
        if(listener == null){
            return;
        }
        if(syncContactInfosListeners.contains(listener)){
            syncContactInfosListeners.remove(listener);
        }
    }

    /**
     * Sync contacts from server
     */
    public void asyncFetchContactInfosFromServer(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback){
        // A call made while a fetch is pending returns without ever invoking its callback.
        if(isSyncingContactInfosWithServer){
            return;
        }
        isSyncingContactInfosWithServer = true;
        ParseManager.getInstance().getContactInfos(usernames,new EMValueCallBack<List<EaseUser>>() {

            @Override
            public void onSuccess(List<EaseUser> uList) {
                // Cleared before the login check, so a fetch that returns after logout still frees
                // the flag.
                isSyncingContactInfosWithServer = false;
                // in case that logout already before server returns, we should return immediately
                if(!DemoHelper.getInstance().isLoggedIn()){
                    return;
                }
                if(callback != null){
                    callback.onSuccess(uList);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                isSyncingContactInfosWithServer = false;
                if(callback != null){
                    callback.onError(error, errorMsg);
                }

            }
        });
    }

    /**
     * Calls every registered listener in turn on the caller's thread.
     */
    public void notifyContactInfosSyncListener(boolean success){
        for(DemoHelper.DataSyncListener listener : syncContactInfosListeners){
            listener.onSyncComplete(success);
        }
    }

    public boolean isSyncingContactInfoWithServer(){
        return isSyncingContactInfosWithServer;
    }

    /**
     * Clears the cached user and the stored user info, so the next getCurrentUserInfo rebuilds
     * from whatever preferences hold then.
     */
    public synchronized void reset(){
        isSyncingContactInfosWithServer = false;
        currentUser = null;
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    /**
     * Built on first use. If no nickname is stored, the username stands in: for user "a1" with no
     * stored nick, the nickname becomes "a1".
     */
    public synchronized EaseUser getCurrentUserInfo(){
        if(currentUser == null){
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getCurrentUserNick();
            currentUser.setNickname((nick != null) ? nick : username);
            currentUser.setAvatar(getCurrentUserAvatar());
        }
        return currentUser;
    }

    // 头像更新
    public void updateAvatar(String path) {
        // Changes only the cached object. Preferences keep the old avatar, so it returns after a
        // reset.
        if (currentUser != null)
            currentUser.setAvatar(path);
    }

    /**
     * The nickname is stored locally only when the remote update reports success.
     */
    public boolean updateCurrentUserNickName(final String nickname){
        boolean updatenick = ParseManager.getInstance().updateParseNickName(nickname);
        if(updatenick){
            setCurrentUserNick(nickname);
        }
        return updatenick;
    }

    /**
     * A null URL means the upload gave no address, and the stored avatar is left unchanged.
     */
    public String uploadUserAvatar(byte[] data){
        String avatarUrl = ParseManager.getInstance().uploadParseAvatar(data);
        if(avatarUrl!=null){
            setCurrentUserAvatar(avatarUrl);
        }
        return avatarUrl;
    }
    // 获取当前环信id对应的用户头像和昵称并保存到本地
    public void asyncGetCurrentUserInfo(){
        ParseManager.getInstance().asyncGetCurrentUserInfo(new EMValueCallBack<EaseUser>() {

            @Override
            public void onSuccess(EaseUser user) {
                // A null user is ignored, leaving the stored values as they are.
                if(user != null){
                    setCurrentUserNick(user.getNickname());
                    setCurrentUserAvatar(user.getAvatar());
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
    }
    // 从业务服务器获取当前用户的头像和昵称并保存到本地
    public void asyncGetCurrentUserInfoByIKJ(){
        // Without a logged-in user there is nothing to look up, so no request is sent.
        final String currentUserName = EMClient.getInstance().getCurrentUser();
        if (currentUserName == null) return;
        RequestService.getUserInfoByUserName(appContext, currentUserName, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // The "imUser" entry of modelData is serialized back to JSON and parsed as a
                // UserEntity.
                final UserEntity userEntity = JSON.parseObject(JSON.toJSONString(response.modelData.get("imUser")), UserEntity.class);
                if (userEntity != null){
                    setCurrentUserNick(userEntity.nickName);
                    setCurrentUserAvatar(userEntity.headerImg);
                    // 同时更新环信上的当前用户昵称
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(!EMClient.getInstance().updateCurrentUserNick(userEntity.nickName)){
                                Log.e("LoginActivity", "update current user nick fail");
                            }
                        }
                    }).start();
                }
            }
        });
    }

    public void asyncGetUserInfo(String username, final EMValueCallBack<EaseUser> callback){

        ParseManager.getInstance().asyncGetUserInfo(username,callback);
    }


    /**
     * If no user is cached yet, getCurrentUserInfo first builds one from preferences; this method
     * then overwrites its nickname in memory and in storage.
     */
    private void setCurrentUserNick(String nickname){
        getCurrentUserInfo().setNickname(nickname);
        PreferenceManager.getInstance().setCurrentUserNick(nickname);
    }

    private void setCurrentUserAvatar(String avatar){
        getCurrentUserInfo().setAvatar(avatar);
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }

    private String getCurrentUserNick(){
        return PreferenceManager.getInstance().getCurrentUserNick();
    }

    private String getCurrentUserAvatar(){
        return PreferenceManager.getInstance().getCurrentUserAvatar();
    }

}
