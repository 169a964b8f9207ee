/*
 * Collects the app's HTTP calls as static methods. Each one builds a parameter map or body, wraps
 * it in one of several Volley Request subclasses and hands it to one shared RequestQueue.
 * initVolleyRequestQueue must run first: it lazily creates that queue on an OkHttp-backed stack
 * with a Stetho network interceptor, and every send path reads the queue back through
 * getRequestQueue without a null check. addToRequestQueue tags each request with TAG so that
 * cancelPendingRequests can drop them together. Endpoints differ in base host, in how parameters
 * travel (form map, query string from addGetParam, JSON body or multipart) and in the callback
 * type the caller supplies.
 */
package com.hyphenate.easeui.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.entity.BroadcastManagerEntity;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no instance state. The only shared state is the static queue, so every member is static
 * and callers use the class without creating it.
 */
public class RequestService {
    /**
     * Default tag stamped on every request queued by addToRequestQueue. cancelPendingRequests also
     * falls back to it when given a null tag, so that call cancels everything sent through this
     * class.
     */
    public static final String TAG = "VolleyPatterns";
    /**
     * Stays null until initVolleyRequestQueue runs. Once set, nothing in this class replaces or
     * clears it, so all later requests share one queue, cache and network stack.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Creates the queue at most once and returns the same instance on every later call. The
     * context passed on later calls is ignored. It must be called before any request method,
     * because addToRequestQueue uses the queue without checking for null.
     */
    public static RequestQueue initVolleyRequestQueue(Context context) {
        // The first check avoids taking the lock once the queue exists, which is the common case
        // after startup.
        if (mRequestQueue == null) {
            synchronized (RequestService.class) {
                // The second check, made while holding the class lock, stops two threads that both
                // passed the first check from each building a queue. Only the first thread to
                // enter creates one.
                if (mRequestQueue == null) {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Adding Stetho as a network interceptor, rather than an application
                    // interceptor, lets it see each request as actually sent on the wire,
                    // including redirects.
                    okHttpClient.networkInterceptors().add(new StethoInterceptor());
                    // Volley.newRequestQueue uses the context for its disk cache and starts the
                    // queue immediately. OkHttpStack makes Volley send its traffic through the
                    // OkHttp client built above.
                    mRequestQueue = Volley.newRequestQueue(context, new OkHttpStack(okHttpClient));
                }
            }
        }
        // Returns the existing queue when the null checks above are skipped, so repeated calls are
        // cheap and return the same queue.
        return mRequestQueue;
    }

    /**
     * The single funnel that every public request method goes through. setTag replaces any tag the
     * request already had with TAG, so per-request tags set elsewhere do not survive this call.
     */
    private static <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // getRequestQueue returns null until initVolleyRequestQueue has run. Calling any request
        // method before that throws a NullPointerException here.
        getRequestQueue().add(req);
    }

    /**
     * Turns a map into a query string beginning with '?'. For example, {pkgNo=P1} becomes
     * "pkgNo=P1&" in the loop and then "?pkgNo=P1". Keys and values are joined exactly as given,
     * and a null value appears as the text "null".
     */
    private static String addGetParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // With a HashMap the pair order follows the map's iteration order, not insertion order.
        // With two or more keys the order in the URL can differ from the order the caller put them
        // in.
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        // Copying the entry set into an array lets the loop index entries. The raw Map.Entry type
        // means getKey and getValue return Object, and string concatenation turns them into text.
        Map.Entry[] array = entrys.toArray(new Map.Entry[entrys.size()]);
        for (int i = 0; i < array.length; i++) {
            // Every pair ends with '&', so the built text always ends with one surplus '&' when
            // the map is non-empty.
            sb.append(array[i].getKey() + "=" + array[i].getValue() + "&");
        }
        String str = sb.toString();
        // Strips the trailing '&'. An empty map leaves str empty, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        return "?" + str.substring(0, str.length() - 1);
    }

    /**
     * Cancels queued and in-flight requests carrying the given tag. A null tag falls back to TAG,
     * which covers everything sent through addToRequestQueue. Before the queue exists the call
     * does nothing.
     */
    public static <T> void cancelPendingRequests(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag == null ? TAG : tag);
        }
    }

    /**
     * Cancels every request the filter accepts. Unlike cancelPendingRequests, there is no null
     * guard, so calling this before initVolleyRequestQueue throws a NullPointerException.
     */
    public static <T> void cancel(RequestQueue.RequestFilter requestFilter) {
        mRequestQueue.cancelAll(requestFilter);
    }

    /**
     * Returns the shared queue, or null if initVolleyRequestQueue has not run yet.
     */
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Posts the credentials to the relative path app/im/login. loginName travels under the key
     * userName. The parsed ResponseEntity goes to listener and failures go to errorListener.
     */
    public static void login(Context context, String loginName
            , String password, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String loginUrl = "app/im/login";
        Map<String, String> params = new HashMap<>();
        params.put("userName", loginName);
        params.put("password", password);
        addToRequestQueue(new ResponseEntityRequest(loginUrl, params, listener, errorListener, context));
    }

    /**
     * Queries app/im/newGetGroupUserByGroupId with orderNo sent as groupId and workerNo as
     * userName. getGroupUserByGroupId hits the same path with only groupId and no error listener.
     */
    public static void getGroupUserList(Context context, String orderNo, String workerNo
            , Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
        String url = "app/im/newGetGroupUserByGroupId";
        Map<String, String> params = new HashMap<>();
        params.put("groupId", orderNo);
        params.put("userName", workerNo);
        addToRequestQueue(new ResponseEntityRequest(url, params, listener, errorListener, context));
    }

    /**
     * Unlike most methods here, it builds an absolute URL itself. With url "imGroup/getGroupInfo"
     * the request goes to RemoteAPI.HOST followed by "app/imGroup/getGroupInfo".
     */
    public static void getGroupId(Context context, String orderNo, HttpCallBack callBack) {
        String url = "imGroup/getGroupInfo";
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        // The callback receives the outcome through HttpCallBack rather than a Volley Listener
        // pair; how it is invoked depends on VolleyHttpRequest.
        addToRequestQueue(new VolleyHttpRequest(RemoteAPI.HOST + "app/" + url, map, callBack,context));
    }

    /**
     * Same endpoint as getGroupUserList but sends only groupId. It uses the constructor without an
     * error listener, so failures do not reach the caller through this method.
     */
    public static void getGroupUserByGroupId(Context context, String groupId
            , Response.Listener<ResponseEntity> listener) {
        String getGroupUsersUrl = "app/im/newGetGroupUserByGroupId";
        Map<String, String> userParams = new HashMap<>();
        userParams.put("groupId", groupId);
        addToRequestQueue(new ResponseEntityRequest(getGroupUsersUrl, userParams, listener, context));
    }

    /**
     * The parameter named orderNo is sent under the key groupId.
     */
    public static void getGroupInfoByGroupId(Context context, String orderNo
            , Response.Listener<ResponseEntity> listener) {
        String getGroupInfoUrl = "app/im/getGroupByGroupId";
        Map<String, String> groupInfoParams = new HashMap<>();
        groupInfoParams.put("groupId", orderNo);
        addToRequestQueue(new ResponseEntityRequest(getGroupInfoUrl, groupInfoParams, listener,context));
    }

    /**
     * The userName argument is sent under the key imUserName.
     */
    public static void getUserInfoByUserName(Context context, String userName
            , Response.Listener<ResponseEntity> listener) {
        String getInfoUrl = "app/im/getImUser";
        Map<String, String> infoParams = new HashMap<>();
        infoParams.put("imUserName", userName);
        addToRequestQueue(new ResponseEntityRequest(getInfoUrl, infoParams, listener, context));
    }

    /**
     * Sends orderNo as orderNo and the imUserName argument under the key workerNo.
     */
    public static void getCommonLanguage(Context context, String orderNo
            , String imUserName, Response.Listener<ResponseEntity> listener) {
        String getComWordsUrl = "app/im/getCommonLanguage";
        Map<String, String> comWordsParams = new HashMap<>();
        comWordsParams.put("orderNo", orderNo);
        comWordsParams.put("workerNo", imUserName);
        addToRequestQueue(new ResponseEntityRequest(getComWordsUrl, comWordsParams, listener, context));
    }

    /**
     * The int isShow is converted to text and sent as type; for example, 1 becomes "1".
     */
    public static void getMyGroupsList(Context context, String imUserName
            , int isShow, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String getMyGroupsUrl = "app/im/getMyGroup";
        Map<String, String> myGroupParams = new HashMap<>();
        myGroupParams.put("userName", imUserName);
        myGroupParams.put("type", String.valueOf(isShow));
        addToRequestQueue(new ResponseEntityRequest(getMyGroupsUrl, myGroupParams,
                listener, errorListener, context));
    }

    /**
     * Sends orderNo as groupId and num, which is already text, as pageNo, so the caller chooses
     * the page number format.
     */
    public static void getChatMessage(Context context, String orderNo, String num
            , Response.Listener<ResponseEntity> listener) {
        String getMyGroupsUrl = "app/im/getChatMessage";
        Map<String, String> myGroupParams = new HashMap<>();
        myGroupParams.put("groupId", orderNo);
        myGroupParams.put("pageNo", num);
        addToRequestQueue(new ResponseEntityRequest(getMyGroupsUrl, myGroupParams, listener, context));
    }

    /**
     * The caller supplies the complete parameter map, and the callback is typed to a list of
     * BroadcastManagerEntity. searchBroadcastManagerList posts to the same path through a
     * different request class.
     */
    public static void getProjectStatusList(Context context, Map<String, String> params
            , HttpCallBack<List<BroadcastManagerEntity>> callBack) {
        String getBroadcastListUrl = "broad/imHomeBroadCastList";
        addToRequestQueue(new VolleyHttpRequest(getBroadcastListUrl,
                params, callBack,context));
    }

    /**
     * deviceType is fixed to "1", and the loginName argument is sent as versionCode.
     */
    public static void getVersionUpgradeInfo(Context context, String loginName
            , Response.Listener<ResponseEntity> listener) {
        String versionUpgradeUrl = "app/im/updateIm";
        Map<String, String> versionParams = new HashMap<>();
        versionParams.put("deviceType", "1");
        versionParams.put("versionCode", loginName);
        addToRequestQueue(new ResponseEntityRequest(versionUpgradeUrl, versionParams, listener, context));
    }

    /**
     * pageNum is converted to text; for example, page 3 is sent as "3".
     */
    public static void getBroadcastList(Context context, int pageNum, HttpCallBack callBack) {
        String getBroadcastListUrl = "broad/imBroadCastList";
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        addToRequestQueue(new VolleyHttpRequest(getBroadcastListUrl, params, callBack,context));
    }

    /**
     * The workerNo argument is sent under the key name, together with groupId.
     */
    public static void searchUser(Context context, String workerNo
            , String groupId, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String searchUserUrl = "app/imGroup/searchUser";
        Map<String, String> searchUserParams = new HashMap<>();
        searchUserParams.put("name", workerNo);
        searchUserParams.put("groupId", groupId);
        addToRequestQueue(new ResponseEntityRequest(searchUserUrl, searchUserParams, listener, errorListener, context));
    }

    /**
     * Maps the arguments to keys that differ from their names: inviter goes as groupId, workerNos
     * as names, ordersNo as nickName and shortName as workerNo. Keep this mapping in mind when
     * changing callers.
     */
    public static void addMembers(Context context, String inviter, String workerNos
            , String ordersNo, String shortName, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String addMembersUrl = "app/imGroup/addUser";
        Map<String, String> addMembersParams = new HashMap<>();
        addMembersParams.put("groupId", inviter);
        addMembersParams.put("names", workerNos);
        addMembersParams.put("nickName", ordersNo);
        addMembersParams.put("workerNo", shortName);
        addToRequestQueue(new ResponseEntityRequest(addMembersUrl, addMembersParams, listener, errorListener, context));
    }

    /**
     * Sends the loginName argument as userName to app/imGroup/imUserPersonalInfo.
     */
    public static void getImUserProfileInfo(Context context, String loginName
            , Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String getProfileUrl = "app/imGroup/imUserPersonalInfo";
        Map<String, String> getProfileParams = new HashMap<>();
        getProfileParams.put("userName", loginName);
        addToRequestQueue(new ResponseEntityRequest(getProfileUrl, getProfileParams, listener, errorListener, context));
    }

    /**
     * Sends workerNo as userId together with the signature text.
     */
    public static void saveSignature(Context context, String workerNo
            , String signature, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String signatureUrl = "app/imGroup/addSignature";
        Map<String, String> signatureParams = new HashMap<>();
        signatureParams.put("userId", workerNo);
        signatureParams.put("signature", signature);
        addToRequestQueue(new ResponseEntityRequest(signatureUrl, signatureParams, listener, errorListener, context));
    }

    /**
     * Multipart variant for broadcasts that carry files. The two string lists and two file lists
     * are handed to NewMultipartRequest in this order, next to the plain form params.
     */
    public static void sendBroadcast(Context context, Map<String, String> params
            , List<String> strings1, List<File> files1, List<String> strings2
            , List<File> files2, HttpCallBack callBack) {
        String sendBroadcastUrl = "broad/broadCastSave";
        addToRequestQueue(new NewMultipartRequest(sendBroadcastUrl, params, callBack,
                strings1, files1, strings2, files2, context));
    }

    /**
     * Overload without attachments: the same broad/broadCastSave path, sent through
     * VolleyHttpRequest with only the form map.
     */
    public static void sendBroadcast(Context context, Map<String, String> params
            , HttpCallBack callBack) {
        String sendBroadcastUrl = "broad/broadCastSave";
        addToRequestQueue(new VolleyHttpRequest(sendBroadcastUrl,
                params, callBack, context));
    }

    /**
     * Sends inviter as groupId and workerNo as userName for the member to remove.
     */
    public static void deleteGroupUser(Context context, String inviter, String workerNo
            , Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String deleteMemberUrl = "app/imGroup/deleteUser";
        Map<String, String> deleteMemberParams = new HashMap<>();
        deleteMemberParams.put("groupId", inviter);
        deleteMemberParams.put("userName", workerNo);
        addToRequestQueue(new ResponseEntityRequest(deleteMemberUrl, deleteMemberParams, listener, errorListener, context));
    }

    /**
     * Builds the update from whichever fields are present. workerNo is always sent; mobile and
     * gender are added only when tel or sex is non-null. A call with both null sends workerNo
     * alone.
     */
    public static void updateUserInfo(Context context, String workId, String tel
            , Integer sex, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String updateUserInfoUrl = "app/im/updateImUserInfo";
        Map<String, String> userInfoParams = new HashMap<>();
        userInfoParams.put("workerNo", workId);
        if (tel != null) {
            userInfoParams.put("mobile", tel);
        }
        if (sex != null) {
            // The Integer sex is sent as its decimal text; for example, 2 becomes "2".
            userInfoParams.put("gender", String.valueOf(sex));
        }
        addToRequestQueue(new ResponseEntityRequest(updateUserInfoUrl, userInfoParams,
                listener, errorListener, context));
    }

    /**
     * Multipart upload. The form params, the imageKeys list and the imagePaths file list are
     * passed unchanged to MultipartRequest, which builds the body.
     */
    public static void updateUserAvatar(Context context, Map<String, String> params
            , Response.Listener<ResponseEntity> listener
            , List<String> imageKeys, List<File> imagePaths
            , Response.ErrorListener errorListener) {
        String updateUserAvatarUrl = "app/im/updateImUserImg";
        addToRequestQueue(new MultipartRequest(updateUserAvatarUrl, params, listener
                , imageKeys, imagePaths
                , errorListener, context));
    }

    /**
     * 质检照片上传（内部浏览器 gallery.selectImages）：checkId、memberCode 与 imgfile 文件，multipart。
     */
    public static void uploadQualityCheckImages(Context context, Map<String, String> params
            , Response.Listener<ResponseEntity> listener
            , List<String> imageKeys, List<File> imagePaths
            , Response.ErrorListener errorListener) {
        // Relative path for the quality-check image upload; the request is built the same way as
        // in updateUserAvatar, through MultipartRequest.
        String uploadUrl = "app/qualityCheck/uploadImg";
        addToRequestQueue(new MultipartRequest(uploadUrl, params, listener
                , imageKeys, imagePaths, errorListener, context));
    }

    /**
     * Asks broad/checkBroadCast whether a broadcast exists for the given orderNo and newsSegment
     * pair.
     */
    public static void checkBroadcastExisted(Context context, String orderNo, String newsSegment, HttpCallBack callBack) {
        String checkBroadUrl = "broad/checkBroadCast";
        Map<String, String> checkBroadParams = new HashMap<>();
        checkBroadParams.put("orderNo", orderNo);
        checkBroadParams.put("newsSegment", newsSegment);
        addToRequestQueue(new VolleyHttpRequest(checkBroadUrl,
                checkBroadParams, callBack,context));
    }

    /**
     * Sends orderNo as groupId, shortName as imUserName and the new groupName.
     */
    public static void updateGroupName(Context context, String orderNo, String groupName
            , String shortName, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String updateNameUrl = "app/imGroup/updateGroupName";
        Map<String, String> updateNameParams = new HashMap<>();
        updateNameParams.put("groupId", orderNo);
        updateNameParams.put("imUserName", shortName);
        updateNameParams.put("groupName", groupName);
        addToRequestQueue(new ResponseEntityRequest(updateNameUrl, updateNameParams,
                listener, errorListener, context));
    }

    /**
     * Sends loginName as imUserName together with the new nickName.
     */
    public static void updateNickName(Context context, String loginName, String nickName
            , Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String updateNameUrl = "app/imGroup/updateNickName";
        Map<String, String> updateNameParams = new HashMap<>();
        updateNameParams.put("imUserName", loginName);
        updateNameParams.put("nickName", nickName);
        addToRequestQueue(new ResponseEntityRequest(updateNameUrl, updateNameParams, listener, errorListener, context));
    }

    /**
     * Uses the constructor that takes an explicit method, here Request.Method.GET, unlike most
     * VolleyHttpRequest calls in this class.
     */
    public static void getDecorateLog(Context context, String orderNo, HttpCallBack callBack){
        String url = "decorateLog/getDecorateLogView";
        Map<String,String> map = new HashMap<>();
        map.put("orderNo",orderNo);
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET,url,map,callBack,context));
    }

    /**
     * pageNum is turned into text by concatenating it with an empty string; for example, 2 becomes
     * "2".
     */
    public static void getDecorateLogList(Context context, String orderNo, int pageNum,HttpCallBack callBack){
        String url = "decorateLog/getDecorateLogList";
        Map<String,String> map = new HashMap<>();
        map.put("orderNo",orderNo);
        map.put("pageNum",pageNum+"");
        addToRequestQueue(new VolleyHttpRequest(url,map,callBack,context));
    }

    /**
     * Same orderNo and newsSegment pair as checkBroadcastExisted, sent to the detail endpoint.
     */
    public static void getBroadcastInfo(Context context, String orderNo, String newsSegment, HttpCallBack callBack) {
        String getBroadcastInfoUrl = "broad/getImBroadCastDetail";
        Map<String, String> getBroadcastInfoParams = new HashMap<>();
        getBroadcastInfoParams.put("orderNo", orderNo);
        getBroadcastInfoParams.put("newsSegment", newsSegment);
        addToRequestQueue(new VolleyHttpRequest(getBroadcastInfoUrl,
                getBroadcastInfoParams, callBack, context));
    }

    /**
     * Sends only orderNo to process/getProcessDetail.
     */
    public static void getProgressDetail(Context context, String orderNo, HttpCallBack callBack) {
        String getProgressUrl = "process/getProcessDetail";
        Map<String, String> getProgressParams = new HashMap<>();
        getProgressParams.put("orderNo", orderNo);
        addToRequestQueue(new VolleyHttpRequest(getProgressUrl,
                getProgressParams, callBack,context));
    }

    /**
     * Sends workerNo as imUserName, status as pointType and tab as overDays. page goes as pageNum.
     * searchProgressManagerList posts to the same path with searchStr instead of the two filter
     * keys.
     */
    public static void getProgressManagerList(Context context, String workerNo, String status
            , String tab, String page, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "app/projectProcess/progressList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("imUserName", workerNo);
        getProParams.put("pointType", status);
        getProParams.put("overDays", tab);
        getProParams.put("pageNum", page);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, errorListener, context));
    }

    /**
     * Search variant of getProgressManagerList: the same path, with s sent as searchStr and no
     * pointType or overDays.
     */
    public static void searchProgressManagerList(Context context, String workerNo, String s, String page
            , Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
        String getProUrl = "app/projectProcess/progressList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("imUserName", workerNo);
        getProParams.put("searchStr", s);
        getProParams.put("pageNum", page);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, errorListener, context));
    }

    /**
     * Adds a fixed orderStatus value of "-10" to the search text and page. It uses
     * ResponseEntityRequest rather than VolleyHttpRequest, as getProjectStatusList does for the
     * same path.
     */
    public static void searchBroadcastManagerList(Context context, String workerNo
            , String s, String num, Response.Listener<ResponseEntity> listener) {
        String getProUrl = "broad/imHomeBroadCastList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("userName", workerNo);
        getProParams.put("searchStr", s);
        getProParams.put("pageNum", num);
        getProParams.put("orderStatus", "-10");
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, context));
    }

    /**
     * Sends the id of the message to remove to app/im/addDeleteImChatMsg. There is no error
     * listener.
     */
    public static void revokeMessageForService(Context context, String msgId
            , Response.Listener<ResponseEntity> listener) {
        String getProUrl = "app/im/addDeleteImChatMsg";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("msgId", msgId);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, context));
    }

    /**
     * Requests the system message count for one workerNo. getNbearSystemMsgList and
     * getNbearSystemMsg below use the same key.
     */
    public static void getNbearSystemMsgCount(Context context, String workerNo
            , Response.Listener<ResponseEntity> listener) {
        String getProUrl = "app/im/getNbearSystemMsgCount";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("workerNo", workerNo);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, context));
    }

    /**
     * Paged list for the same workerNo; pageNum is passed through as text.
     */
    public static void getNbearSystemMsgList(Context context, String workerNo, String pageNum
            , Response.Listener<ResponseEntity> listener) {
        String getProUrl = "app/im/getNbearSystemMsgList";
        HashMap<String, String> map = new HashMap<>();
        map.put("workerNo", workerNo);
        map.put("pageNum", pageNum);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, map, listener, context));
    }

    /**
     * Fetches one system message, identified by workerNo together with msgId.
     */
    public static void getNbearSystemMsg(Context context, String workerNo, String msgId
            , Response.Listener<ResponseEntity> listener) {
        String getProUrl = "app/im/getNbearSystemMsg";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("workerNo", workerNo);
        getProParams.put("msgId", msgId);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, context));
    }

    /**
     * Sends all three password fields as given: oldPassWord, newPassWord and rNewPassWord for the
     * confirmation. Any match check between new and confirm values does not happen here.
     */
    public static void editPassword(Context context, String workerNo, String oldPass
            , String newPass, String confirmPass, Response.Listener<ResponseEntity> listener) {
        String getProUrl = "app/im/updatePassWord";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("workerNo", workerNo);
        getProParams.put("oldPassWord", oldPass);
        getProParams.put("newPassWord", newPass);
        getProParams.put("rNewPassWord", confirmPass);
        addToRequestQueue(new ResponseEntityRequest(getProUrl, getProParams, listener, context));
    }

    /**
     * The endpoint takes no arguments, so a single body parameter holding the text "{}" is sent.
     * Many argument-free calls below follow the same pattern.
     */
    public static void getShutdownCategoryReasonItem(Context context, HttpCallBack callBack) {
        String getProUrl = "im/getProjectDelayChildDictByDictId";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new VolleyHttpRequest(getProUrl, getProParams, callBack,context));
    }

    /**
     * Prefixes RemoteAPI.WORKER_HOST, so the request goes to that host instead of being passed as
     * a bare relative path.
     */
    public static void getOrderPkgDict(Context context, Response.Listener<ResponseEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgChange/getOrderPkgDict";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new ResponseEntityRequest(RemoteAPI.WORKER_HOST + getProUrl
                , getProParams, listener, errorListener, context));
    }

    /**
     * Multipart upload to WORKER_HOST; params, imageKeys and imagePaths go to MultipartRequest in
     * the same order as in updateUserAvatar.
     */
    public static void addPkgModify(Context context, Map<String, String> params
            , Response.Listener<ResponseEntity> listener, List<String> imageKeys
            , List<File> imagePaths, Response.ErrorListener errorListener) {
        String getProUrl = "pkgChange/addPkgModify";
        addToRequestQueue(new MultipartRequest(RemoteAPI.WORKER_HOST + getProUrl
                , params, listener, imageKeys, imagePaths, errorListener,context));
    }

    /**
     * GET to IPM_HOST. This path starts with '/', while getOrderCompleteFlag appends a path
     * without one to the same host, so the joined URL depends on whether IPM_HOST ends in a slash.
     */
    public static void getOrderCompleteList(Context context, String memberCode, int status, HttpCallBack callBack) {
        String getCompleteListUrl = "/orderComplete/complateList";
        Map<String,String> getCompleteListParams = new HashMap<>();
        getCompleteListParams.put("memberCode",memberCode);
        // status is converted to text; for example, 0 becomes "0".
        getCompleteListParams.put("status",String.valueOf(status));
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, RemoteAPI.IPM_HOST + getCompleteListUrl,
                getCompleteListParams,callBack,context));
    }

    /**
     * The map is created with capacity 16, which is HashMap's default anyway. The response arrives
     * as a raw String for the caller to parse.
     */
    public static void getOrderApplyComplateInfo(Context context, String orderNo, Response.Listener<String> listener) {
        String getProUrl = "/orderComplete/orderApplyComplateInfo";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener,context));
    }

    /**
     * Sends beginTime under the key begin, plus orderNo, and returns the raw response String.
     */
    public static void getWorkDays(Context context, String beginTime
            , String orderNo, Response.Listener<String> listener) {
        String getProUrl = "/orderComplete/getWorkDays";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("begin", beginTime);
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener,context));
    }

    /**
     * The caller serialises the whole submission itself; it travels as one form field, jsonStr.
     */
    public static void submitApplyComplete(Context context, String data
            , Response.Listener<String> listener) {
        String getProUrl = "/orderComplete/submitApplyComplete";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("jsonStr", data);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener,context));
    }

    /**
     * The flag argument is sent under the key sure, next to orderNo.
     */
    public static void getOrderCompleteFlag(Context context, String orderNo
            , String flag, Response.Listener<String> listener) {
        String getCompleteFlagUrl = "orderComplete/orderCompleteflag";
        Map<String, String> getCompleteFlagParams = new HashMap<>();
        getCompleteFlagParams.put("orderNo", orderNo);
        getCompleteFlagParams.put("sure", flag);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getCompleteFlagUrl
                , getCompleteFlagParams, listener,context));
    }

    /**
     * The managerNo argument is sent under the key managerCode.
     */
    public static void createDelayBill(Context context, String orderNo
            , String managerNo, Response.Listener<String> listener) {
        String createBillUrl = "orderComplete/createDelayBill";
        Map<String, String> createBillParams = new HashMap<>();
        createBillParams.put("orderNo", orderNo);
        createBillParams.put("managerCode", managerNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + createBillUrl
                , createBillParams, listener,context));
    }

    /**
     * The suppLyNo argument is sent as managerCode. The error listener is forwarded, unlike in the
     * earlier IPM_HOST calls.
     */
    public static void getMaterialList(Context context,String orderNo, String suppLyNo
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "material/getFLMaterialDetail";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("orderNo",orderNo);
        getProParams.put("managerCode", suppLyNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener, context));
    }

    /**
     * Same parameters as getMaterialList, posted to the Bh detail path instead of the FL one.
     */
    public static void getBHMaterialList(Context context, String orderNo
            , String suppLyNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "material/getBhMaterialDetail";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("orderNo", orderNo);
        getProParams.put("managerCode", suppLyNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener, context));
    }

    /**
     * The caller's JSON text goes as a single json form field to material/saveFl.
     */
    public static void saveFL(Context context, String jsonObject
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "material/saveFl";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("json", jsonObject);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Same shape as saveFL, posted to material/saveFh.
     */
    public static void saveFH(Context context, String jsonObject
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "material/saveFh";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("json", jsonObject);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * Sends only orderNo to material/getSpeType.
     */
    public static void getSpeType(Context context, String orderNo
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "material/getSpeType";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * Unlike the two material detail calls above, supplyNo keeps its own key here instead of
     * becoming managerCode.
     */
    public static void getAskSpeDetail(Context context, String orderNo, String spetype, String supplyNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "material/getAskSpeDetail";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("orderNo", orderNo);
        getProParams.put("spetype", spetype);
        getProParams.put("supplyNo", supplyNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * No real arguments: sends body "{}" to material/getScmSendReason on IPM_HOST.
     */
    public static void getReson(Context context, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "material/getScmSendReason";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * Same single json field pattern as saveFL, posted to material/saveSpe.
     */
    public static void saveSpec(Context context, String jsonObject
            , Response.Listener<String> listener , Response.ErrorListener errorListener) {
        String getProUrl = "material/saveSpe";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("json", jsonObject);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * First of the IDESIGN_HOST calls. loginName is sent as userLoginName.
     */
    public static void getDesignHomeList(Context context
            , String loginName, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/app/menu";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("userLoginName", loginName);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends workerNo as userLoginName and contractNo as userCode.
     */
    public static void measureRoomQuery(Context context
            , String workerNo, String contractNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/app/measureRoom/query";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("userLoginName", workerNo);
        getProParams.put("userCode", contractNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Same two keys as measureRoomQuery, with the arguments already named after them.
     */
    public static void practiceQuery(Context context
            , String userLoginName, String userCode
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "design/app/measureRoom/practiceQuery";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("userLoginName", userLoginName);
        getProParams.put("userCode", userCode);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends the five house-survey fields under keys matching the argument names.
     */
    public static void saveMeaRoom(Context context
            , String community, String houseNumber, String houseType
            , String userLoginName, String orderNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/app/measureRoom/save";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("userLoginName", userLoginName);
        getProParams.put("community", community);
        getProParams.put("houseNumber", houseNumber);
        getProParams.put("houseType", houseType);
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends room counts and houseType as text exactly as given, keyed by contractNo.
     */
    public static void updateHouseType(Context context
            , String beddingRooms, String livingRooms, String washingRooms
            , String contractNo, String houseType, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/app/measureRoom/updateHouseType";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("beddingRooms", beddingRooms);
        getProParams.put("livingRooms", livingRooms);
        getProParams.put("washingRooms", washingRooms);
        getProParams.put("houseType", houseType);
        getProParams.put("contractNo", contractNo);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * Sends both telephone numbers with the order and login name to
     * design/app/measureRoom/insertBind.
     */
    public static void instertBindCallPhone(Context context
            , String ordersNo, String userLoginName, String telA
            , String telB
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "design/app/measureRoom/insertBind";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("telA", telA);
        getProParams.put("telB", telB);
        getProParams.put("ordersNo", ordersNo);
        getProParams.put("userLoginName", userLoginName);
        addToRequestQueue(new ResponseStringRequest(RemoteAPI.IDESIGN_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }


    /**
     * First of the IAPPM_HOST calls. It uses NewResponseEntityRequest with an explicit POST and
     * the empty-object body field, and the result arrives as a RespEntity.
     */
    public static void getHomeToolList(Context context, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "appm/toolkit/selectIndexList";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("body", "{}");
        addToRequestQueue(new NewResponseEntityRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }
    /**
     * Same empty body as getHomeToolList, but NewRespStringRequest delivers the raw String.
     */
    public static void getHomeGtasksList(Context context, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "appm/toolkit/selectUnList";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("body", "{}");
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Same request shape as getHomeToolList, posted to appm/toolkit/selectMyList.
     */
    public static void getMyList(Context context, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "appm/toolkit/selectMyList";
        Map<String, String> getProParams = new HashMap<>(16);
        getProParams.put("body", "{}");
        addToRequestQueue(new NewResponseEntityRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Same request shape as getHomeToolList, posted to appm/redbook/appList.
     */
    public static void getLittleRedBook(Context context, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "appm/redbook/appList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new NewResponseEntityRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Uses the NewRespStringRequest constructor that takes only a URL, so no method is given and
     * only the bare path is sent.
     */
    public static void getTaskPacManList(Context context
            , Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/orderList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl
                , listener, errorListener,context));
    }
    /**
     * The pkgNo argument is sent as orderNo in the query string; for example, "P1" yields the path
     * "pkgManage/pkgList?orderNo=P1".
     */
    public static void getTaskPacList(Context context
            , String pkgNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/pkgList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("orderNo", pkgNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * Query-string request: pkgNo goes through addGetParam and is appended to the URL, and no form
     * map is passed.
     */
    public static void getTaskPackageDelayConfirm(Context context
            , String pkgNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/delayConfirm";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * URL-only NewResponseEntityRequest with pkgNo in the query string and no error listener.
     */
    public static void getTaskPackageDelayAdjust(Context context
            , String pkgNo, Response.Listener<RespEntity> listener) {
        String getProUrl = "pkgManage/delayAdjust";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        addToRequestQueue(new NewResponseEntityRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, context));
    }

    /**
     * Passes inspectOrUpdate through addGetParam into the query string.
     */
    public static void getTaskPackageAgendaList(Context context
            , String inspectOrUpdate, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/toBeDonePkgList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("inspectOrUpdate", inspectOrUpdate);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * Two keys go into the query string, so their order follows the HashMap, for example
     * "?pkgNo=..&pkgTypeNo=.." or the reverse.
     */
    public static void getTaskPacProjectJudge(Context context
            , String pkgNo, String pkgTypeNo, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/projectJudge";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        getProParams.put("pkgTypeNo", pkgTypeNo);
        addToRequestQueue(new NewResponseEntityRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * Unlike the query-string calls nearby, it uses explicit POST with a form map, because reqJson
     * carries a JSON payload.
     */
    public static void saveTaskPacDelayAdjust(Context context
            , String pkgNo, String reqJson, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/saveDelayAdjust";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        getProParams.put("reqJson", reqJson);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Same POST form shape as saveTaskPacDelayAdjust, sent to pkgManage/saveProjectJudge.
     */
    public static void saveTaskPacProjectJudge(Context context
            , String pkgNo, String reqJson, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/saveProjectJudge";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        getProParams.put("reqJson", reqJson);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Query-string request with pkgNo, answered as a RespEntity.
     */
    public static void taskPacPaymentConfirm(Context context
            , String pkgNo, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/paymentConfirm";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        addToRequestQueue(new NewResponseEntityRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * imgUrls is optional and is added only when non-null; the other three fields are always sent,
     * even when null.
     */
    public static void savePaymentConfirm(Context context
            , String pkgNo, String reqJson, String confirmOrRevise
            , String imgUrls, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/savePaymentConfirm";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        getProParams.put("reqJson", reqJson);
        getProParams.put("confirmOrRevise", confirmOrRevise);
        if (imgUrls != null) {
            getProParams.put("imgUrls", imgUrls);
        }
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Both pkgNo and orderNo go into the query string built by addGetParam.
     */
    public static void taskPackageSignIn(Context context
            , String pkgNo, String orderNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/pkgInspectSign";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * Query-string request with pkgNo, answered as a RespEntity.
     */
    public static void requestReviseInspect(Context context
            , String pkgNo, Response.Listener<RespEntity> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/reviseInspect";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgNo", pkgNo);
        addToRequestQueue(new NewResponseEntityRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * offset is sent as lastId and type as flag in the query string.
     */
    public static void requestApprovalList(Context context
            , String offset, String type, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "modifyCheck/modifyList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("lastId", offset);
        getProParams.put("flag", type);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * The int arguments are converted to text: i becomes pageNum and offset becomes pageSize. For
     * example, (1, 20) yields pageNum=1 and pageSize=20.
     */
    public static void getDeductionList(Context context, int i, int offset
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "pkgManage/dutyList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pageNum", String.valueOf(i));
        getProParams.put("pageSize", String.valueOf(offset));
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * checkState is always sent; name is added only when keyWord is non-null.
     */
    public static void getCheckDateList(Context context, String type
            , String keyWord, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/selectCheckTimeList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("checkState", type);
        if (keyWord != null) {
            getProParams.put("name", keyWord);
        }
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Like getCheckDateList, but it also sends data as checkTime; name stays optional.
     */
    public static void getCheckList(Context context, String status
            , String data, String keyWord, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/selectCheckList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("checkState", status);
        getProParams.put("checkTime", data);
        if (keyWord != null) {
            getProParams.put("name", keyWord);
        }
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * The keyWord argument is sent as checkNos, next to checkTime and checkState.
     */
    public static void getCheckSiteMap(Context context
            , String time, String keyWord, String status, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/selectCheckDistList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("checkTime", time);
        getProParams.put("checkNos", keyWord);
        getProParams.put("checkState", status);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends checkNo by POST to checkChange/selectChangeListByCheckNo.
     */
    public static void getCheckRectifyList(Context context, String checkNo
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/selectChangeListByCheckNo";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("checkNo", checkNo);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Query-string request; detailNo is sent as pkgDocumentDetailNo.
     */
    public static void getCheckRectifyDetail(Context context
            , String detailNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/getByDetailNo";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgDocumentDetailNo", detailNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST
                + getProUrl + addGetParam(getProParams), listener, errorListener,context));
    }

    /**
     * Sends checkNo by POST to check/getCheckInfo.
     */
    public static void getCheckDetailInfo(Context context
            , String checkNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/getCheckInfo";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("checkNo", checkNo);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends detailNo by POST to check/deleteChangeBycheckNo.
     */
    public static void deleteRectifyBill(Context context
            , String detailNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/deleteChangeBycheckNo";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("detailNo", detailNo);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * The caller builds the whole parameter map. This overload is chosen when the third argument
     * is a Response.Listener; the HttpCallBack overload below goes to a different endpoint.
     */
    public static void submitCheck(Context context
            , HashMap<String, String> params, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/saveCheckDetail";
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , params, listener, errorListener,context));
    }

    /**
     * Sends pkgDetailNo by POST to checkChange/selectChargeUserList.
     */
    public static void getCheckChargeUserList(Context context
            , String pkgDetailNo, Response.Listener<String> listener
            ,Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/selectChargeUserList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("pkgDetailNo", pkgDetailNo);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Writes comeFrom into the caller's own map before sending, so the caller's map keeps that
     * entry after the call.
     */
    public static void submitRectifyReview(Context context
            , HashMap<String, String> params, Response.Listener<String> listener
            ,  Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/saveCheckChange";
        // Any comeFrom value the caller already set is overwritten by this fixed value.
        params.put("comeFrom", "iliaoer");
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , params, listener, errorListener,context));
    }

    /**
     * No real arguments: sends body "{}" by POST to checkChange/getChangeCount.
     */
    public static void getRectifyListCount(Context context,
                                           Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/getChangeCount";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends type by POST to checkChange/selectChangeListByMemberNo.
     */
    public static void getRectifyList(Context context,
                                      String type, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "checkChange/selectChangeListByMemberNo";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("type", type);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }


    /**
     * Forwards the caller's map unchanged to check/saveSign.
     */
    public static void checkSignIn(Context context
            , HashMap<String, String> params, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "check/saveSign";
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , params, listener, errorListener,context));
    }

    /**
     * Maps the arguments to differently named keys: msgId goes as signBusinessNo, code as
     * outsideSignType and isDelay as outsideSignContent, plus type.
     */
    public static void updateCheckSign(Context context
            , String msgId, String code, String isDelay, String type
            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String getProUrl = "check/updateSign";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("signBusinessNo", msgId);
        getProParams.put("outsideSignType", code);
        getProParams.put("outsideSignContent", isDelay);
        getProParams.put("type", type);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * No real arguments: sends body "{}" by POST to app/checkVersion.
     */
    public static void newCheckUpdate(Context context,
                                      Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "app/checkVersion";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Sends a JSON body instead of form fields. Despite its name, projectManagerNo travels as
     * state. With ("1", 2, 10), Gson produces an object whose three values are all strings: "1",
     * "2" and "10".
     */
    public static void getSettlementList(Context context, String projectManagerNo, int pageNum, int pageSize, HttpCallBack callBack) {
        String getProUrl = "settle/listSettle";
        HashMap<String, String> map = new HashMap<>();
        map.put("state", projectManagerNo);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        addToRequestQueue(new VolleyBodyParamsRequest(getProUrl, new Gson().toJson(map), callBack,
                context));
    }

    /**
     * Same body shape as getSettlementList, posted to settle/listPaySettle.
     */
    public static void getPaidInList(Context context, String projectManagerNo, int pageNum, int pageSize, HttpCallBack callBack) {
        String getProUrl = "settle/listPaySettle";
        HashMap<String, String> map = new HashMap<>();
        map.put("state", projectManagerNo);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        addToRequestQueue(new VolleyBodyParamsRequest(getProUrl, new Gson().toJson(map), callBack, context));
    }

    /**
     * POST with the empty body field; this constructor has no error listener.
     */
    public static void isShowWaitConfirm(Context context,
                                         Response.Listener<String> listener) {
        String getProUrl = "settle/isHaveConfirm";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("body", "{}");
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, context));
    }

    /**
     * URL-only request with no parameters and no error listener.
     */
    public static void getManagerCheckScaleCount(Context context,
                                                 Response.Listener<String> listener) {
        String getProUrl = "pm/checkScale/getCheckScaleCount";
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl
                , listener, context));
    }

    /**
     * Query-string request with type sent as flag, to the pm checkScale list.
     */
    public static void getManagerCheckScaleList(Context context,
                                                String type, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pm/checkScale/getCheckScaleList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("flag", type);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl + addGetParam(getProParams)
                , listener, errorListener, context));
    }

    /**
     * Designer counterpart of getManagerCheckScaleCount: the same shape under the design prefix.
     */
    public static void getDesignerCheckScaleCount(Context context,
                                                  Response.Listener<String> listener) {
        String getProUrl = "design/checkScale/getCheckScaleCount";
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl
                , listener, context));
    }

    /**
     * Designer counterpart of getManagerCheckScaleList, with flag in the query string.
     */
    public static void getDesignerCheckScaleList(Context context,
                                                 String type, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/checkScale/getCheckScaleList";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("flag", type);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl + addGetParam(getProParams)
                , listener, errorListener, context));
    }

    /**
     * The orderNo argument goes into the query string as contractNo.
     */
    public static void getDesignerCheckScaleDetails(Context context,
                                                    String orderNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/checkScale/getCheckScaleDetail";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("contractNo", orderNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl + addGetParam(getProParams)
                , listener, errorListener, context));
    }

    /**
     * Manager counterpart of getDesignerCheckScaleDetails, with the same contractNo key under the
     * pm prefix.
     */
    public static void getManagerCheckScaleDetails(Context context,
                                                    String orderNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pm/checkScale/getCheckScaleDetail";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("contractNo", orderNo);
        addToRequestQueue(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + getProUrl + addGetParam(getProParams)
                , listener, errorListener, context));
    }

    /**
     * Forwards the caller's map unchanged by POST to design/checkScale/saveScaleReject.
     */
    public static void checkScaleReject(Context context
            , HashMap<String, String> data, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/checkScale/saveScaleReject";
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , data, listener, errorListener,context));
    }

    /**
     * Sends orderNo as contractNo by POST to design/checkScale/saveScalePass.
     */
    public static void checkScaleReceive(Context context
            , String orderNo, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "design/checkScale/saveScalePass";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("contractNo", orderNo);
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , getProParams, listener, errorListener,context));
    }

    /**
     * Forwards the caller's map unchanged by POST to pm/checkScale/saveCheckScale.
     */
    public static void addCheckScale(Context context
            , HashMap<String, String> data, Response.Listener<String> listener
            , Response.ErrorListener errorListener) {
        String getProUrl = "pm/checkScale/saveCheckScale";
        addToRequestQueue(new NewRespStringRequest(Request.Method.POST, RemoteAPI.IAPPM_HOST + getProUrl
                , data, listener, errorListener,context));
    }

    /**
     * Sends groupNo as scheduleNo with orderNo to IPM_HOST, answered as a ResponseEntity with no
     * error listener.
     */
    public static void selectExpectDate(Context context
            , String groupNo, String orderNo, Response.Listener<ResponseEntity> listener) {
        String getProUrl = "material/selectExpectDateApp";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("scheduleNo",groupNo);
        getProParams.put("orderNo",orderNo);
        addToRequestQueue(new ResponseEntityRequest(RemoteAPI.IPM_HOST + getProUrl
                , getProParams, listener, context));
    }

    /**
     * No real arguments: sends body "{}" through VolleyHttpRequest to broad/getSelect.
     */
    public static void getBroadSelect(Context context, HttpCallBack callBack){
        String getProUrl = "broad/getSelect";
        Map<String,String> getProParams = new HashMap<>();
        getProParams.put("body","{}");
        addToRequestQueue(new VolleyHttpRequest(getProUrl,getProParams, callBack,context));
    }

    /**
     * GET through VolleyHttpRequest with the caller's date text as currentDate.
     */
    public static void checkIsHealthy(Context context, String currentDate, HttpCallBack callBack){
        String url = "user/health/current";
        Map<String,String> map = new HashMap<>();
        map.put("currentDate",currentDate);
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET,url,map,callBack,context));
    }

    /**
     * GET whose only parameter is body "{}".
     */
    public static void getHealthyDateNum(Context context, HttpCallBack callBack) {
        String url = "user/health/wait-handler";
        Map<String, String> map = new HashMap<>();
        map.put("body", "{}");
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, url, map, callBack, context));
    }

    /**
     * GET for the users listed under one date.
     */
    public static void getHealthyDate(Context context, String date, HttpCallBack callBack) {
        String url = "user/health/wait-handler/users";
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, url, map, callBack, context));
    }

    /**
     * Forwards the caller's map unchanged to user/health.
     */
    public static void submitHealthy(Context context, HashMap<String, String> params, HttpCallBack callBack) {
        String getProUrl = "user/health";
        addToRequestQueue(new VolleyHttpRequest(getProUrl, params, callBack, context));
    }

    /**
     * Overload of submitCheck picked when the third argument is an HttpCallBack. It goes to
     * user/health/check, not to check/saveCheckDetail.
     */
    public static void submitCheck(Context context, HashMap<String, String> params, HttpCallBack callBack) {
        String getProUrl = "user/health/check";
        addToRequestQueue(new VolleyHttpRequest(getProUrl, params, callBack, context));
    }

    /**
     * GET to the absolute IPM_HOST URL, with orderNo as the only parameter.
     */
    public static void getCompleteCheckDetail(Context context, String orderNo, HttpCallBack callBack) {
        String getProUrl = "orderComplete/getCheckProjectInspect";
        Map<String, String> getProParams = new HashMap<>();
        getProParams.put("orderNo", orderNo);
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, RemoteAPI.IPM_HOST + getProUrl, getProParams, callBack, context));
    }

    /**
     * orderNo becomes the last path segment, after the trailing slash; for example, "A1" yields
     * ".../saveCheckProjectInspect/A1". condition is sent as the raw request body.
     */
    public static void saveCompleteCheck(Context context, String orderNo, String condition, HttpCallBack<ApiResponse> callBack) {
        String getProUrl = "orderComplete/saveCheckProjectInspect/";
        addToRequestQueue(new VolleyBodyParamsRequest(RemoteAPI.IPM_HOST + getProUrl + orderNo,
                condition, callBack, context));
    }

    /**
     * Uses the VolleyHttpRequest constructor without a parameter map.
     */
    public static void labourDialog(Context context, HttpCallBack callBack) {
        String url = "app/check/sign/agree";
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, url, callBack, context));
    }

    /**
     * GET with no parameters, built like labourDialog.
     */
    public static void getIdentityInfo(Context context, HttpCallBack callBack) {
        String url = "app/check/memberInfo";
        addToRequestQueue(new VolleyHttpRequest(Request.Method.GET, url, callBack, context));
    }

    /**
     * Serialises the caller's map with Gson and sends it as the JSON request body.
     */
    public static void uploadIdentity(Context context, HashMap<String, String> param, HttpCallBack callBack) {
        String url = "app/check/pm/auth";
        addToRequestQueue(new VolleyBodyParamsRequest(url, new Gson().toJson(param),
                callBack, context));
    }

    /**
     * Sends body "{}" through VolleyHttpRequest to app/check/save/agree.
     */
    public static void signLabour(Context context, HttpCallBack callBack){
        String url = "app/check/save/agree";
        HashMap<String,String> map = new HashMap<>();
        map.put("body","{}");
        addToRequestQueue(new VolleyHttpRequest(url,map,callBack,context));
    }

    /**
     * Sends checkNo to check/getCheckDocumentInfo.
     */
    public static void parentCheckList(Context context, String checkNo, HttpCallBack callBack) {
        String url = "check/getCheckDocumentInfo";
        HashMap<String,String> map = new HashMap<>();
        map.put("checkNo",checkNo);
        addToRequestQueue(new VolleyHttpRequest(url,map,callBack,context));
    }

    /**
     * Sends pkgDetailNo to check/getCheckPkgDocumentInfo.
     */
    public static void parentCheckPkgDetails(Context context, String pkgDetailNo, HttpCallBack callBack) {
        String url = "check/getCheckPkgDocumentInfo";
        HashMap<String,String> map = new HashMap<>();
        map.put("pkgDetailNo",pkgDetailNo);
        addToRequestQueue(new VolleyHttpRequest(url,map,callBack,context));
    }

    /**
     * Same path text as submitCheck(Context, HashMap, Listener, ErrorListener), but sent as a
     * relative path through VolleyHttpRequest rather than to IAPPM_HOST.
     */
    public static void saveParentCheckPkg(Context context, HashMap<String, String> params, HttpCallBack callback) {
        String url = "check/saveCheckDetail";
        addToRequestQueue(new VolleyHttpRequest(url, params, callback, context));
    }

    /**
     * Sends pkgDocumentDetailNo to check/deleteChangeByPkgDocumentDetailNo.
     */
    public static void deleteChange(Context context, String pkgDocumentDetailNo, HttpCallBack callback) {
        String url = "check/deleteChangeByPkgDocumentDetailNo";
        HashMap<String,String> map = new HashMap<>();
        map.put("pkgDocumentDetailNo",pkgDocumentDetailNo);
        addToRequestQueue(new VolleyHttpRequest(url, map, callback, context));
    }

    /**
     * The caller supplies the complete JSON text, which is sent unchanged as the request body.
     */
    public static void checkAcceptance(Context context, String body, HttpCallBack callback) {
        String url = "check/checkAcceptance";
        addToRequestQueue(new VolleyBodyParamsRequest(url,body,callback,context));
    }

    /**
     * Sends pkgNo to checkChange/selectChangeList.
     */
    public static void getPkgRectifyList(Context context, String pkgNo, HttpCallBack callback) {
        String url = "checkChange/selectChangeList";
        HashMap<String,String> map = new HashMap<>();
        map.put("pkgNo",pkgNo);
        addToRequestQueue(new VolleyHttpRequest(url, map, callback, context));
    }
}
