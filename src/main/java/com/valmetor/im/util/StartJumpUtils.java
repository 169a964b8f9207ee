/*
 * Routes a path string from elsewhere in the app to a destination screen or message. Paths
 * starting with "http" open a web view, paths starting with "alert" show a toast, and any other
 * path is matched by substring against a chain of "native_" keys that each start a native screen.
 * goNext comes in two forms: one takes a browser-choice flag and reads query parameters out of the
 * path itself, the other takes an explicit parameter map. startOperation turns the operation codes
 * built by TaskPkgOperationUtils.getButtonList into web pages under RemoteHost.IAPPM_HOST, a
 * native change screen, a choice dialog, or the generic operation screen.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.ActivityManager;
import com.valmetor.im.R;
import com.valmetor.im.RemoteHost;
import com.valmetor.im.approve.activity.ApprovalActivity;
import com.valmetor.im.complete.activity.CompletedActivity;
import com.valmetor.im.fuchi.activity.CheckScaleListActivity;
import com.valmetor.im.healthy.activity.HealthyActivity;
import com.valmetor.im.kuake.activity.CheckTaskListActivity;
import com.valmetor.im.kuake.activity.RectificationListActivity;
import com.valmetor.im.settlement.activity.ManagerSettlementActivity;
import com.valmetor.im.taskpackage.activity.TaskPackageActivity;
import com.valmetor.im.taskpackage.activity.TaskPackageManageActivity;
import com.valmetor.im.taskpackage.activity.TaskPkgOperationActivity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.view.BroadcastListActivity;
import com.valmetor.im.view.DecorationLogActivity;
import com.valmetor.im.view.DeductionListActivity;
import com.valmetor.im.view.DesignMeasureActivity;
import com.valmetor.im.view.EditPasswordActivity;
import com.valmetor.im.view.EditUserInfoActivity;
import com.valmetor.im.view.InternalBrowserActivity;
import com.valmetor.im.view.LittleRedBookActivity;
import com.valmetor.im.view.MySignatureActivity;
import com.valmetor.im.view.NewSettingActivity;
import com.valmetor.im.view.NoBarWebViewActivity;
import com.valmetor.im.view.OrderPkgChangeActivity;
import com.valmetor.im.view.PDFViewActivity;
import com.valmetor.im.view.ProgressDetailActivity;
import com.valmetor.im.view.ProgressManagerListActivity;
import com.valmetor.im.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StartJumpUtils {
    /**
     * A null path does nothing. The isInternal flag matters only for http paths, where it picks
     * InternalBrowserActivity over NoBarWebViewActivity.
     */
    public static void goNext(Context context, String path, boolean isInternal) {
        if (path != null) {
            if (path.startsWith("http")) {
                openUrl(context, path, isInternal);
            } else if (path.startsWith("alert")) {
                // "alert" is five characters, so a length above 6 means there is text after a
                // separator. The text after the first "_" is shown, so "alert_Closed" shows
                // "Closed". With no "_", indexOf gives -1 and the whole path is shown, so
                // "alertXYZ" shows "alertXYZ". A bare "alert" or "alert_" falls through to the
                // fixed placeholder message.
                if (path.length() > 6) {
                    ToastUtils.show(path.substring(path.indexOf("_") + 1, path.length()));
                } else {
                    ToastUtils.show("敬请期待");
                }
            } else {
                // 要订单号的页面（装修日志、进度详情）从路径带的参数取，如 "native_zhuangxiurizhi?orderNo=D1"
                startActivity(context, path, pathParams(path));
            }
        }
    }

    /** 路径 "key?a=1&b=2" 的参数；没有 "?" 时为 null */
    private static Map<String, String> pathParams(String path) {
        // Returning null rather than an empty map matters: startActivity treats null as "no
        // parameters", and the order-number screens then start nothing.
        if (!path.contains("?")) {
            return null;
        }
        // A path such as "native_jinduxiangqing?orderNo=D1" has no ":" scheme, so Uri treats it as
        // hierarchical, which getQueryParameterNames needs. For a repeated name, getQueryParameter
        // returns only the first value, so only that value is kept.
        Uri uri = Uri.parse(path);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * Unlike the other goNext, params go straight through. For http paths the map must be
     * non-null, because openUrl reads its keySet. For native paths null is allowed.
     */
    public static void goNext(Context context, String path, Map<String, String> params) {
        if (path != null) {
            if (path.startsWith("http")) {
                openUrl(context, path, params);
            } else if (path.startsWith("alert")) {
                if (path.length() > 6) {
                    ToastUtils.show(path.substring(path.indexOf("_") + 1, path.length()));
                } else {
                    ToastUtils.show("敬请期待");
                }
            } else {
                startActivity(context, path, params);
            }
        }
    }

    /**
     * The three values travel as the extras "path", "name" and "time_stamp", which PDFViewActivity
     * reads.
     */
    public static void openPdf(Context context, String url, String name, String timeStamp) {
        Intent intent = new Intent();
        intent.putExtra("path", url);
        intent.putExtra("name", name);
        intent.putExtra("time_stamp", timeStamp);
        intent.setClass(context, PDFViewActivity.class);
        // 调用方也会传 getBaseContext()：Activity 之外启动需要新任务
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private static void openUrl(Context context, String url, boolean isInteranl) {
        String memberCode = SharedPreferenceUtil.getStringSPAttrs(context, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        if (url.contains("?")) {
            url += "&memberCode=" + memberCode + "&managerCode=" + memberCode;
        } else {
            url += "?memberCode=" + memberCode + "&managerCode=" + memberCode;
        }
        Intent intent;
        if (isInteranl) {
            intent = new Intent(context, InternalBrowserActivity.class);
        } else {
            intent = new Intent(context, NoBarWebViewActivity.class);
        }
        // The target screens read the address from the "web_url" extra.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * A url without "http" gets RemoteAPI.IAPPM_HOST in front. A "?" is always appended, then one
     * key=value& pair per map entry, and the last character is cut. For example, "/page" with
     * {a=1} becomes IAPPM_HOST + "/page?a=1". With an empty map, the cut removes the lone "?". No
     * memberCode is added on this path.
     */
    private static void openUrl(Context context, String url, Map<String, String> map) {
        if (!url.contains("http")) {
            url = RemoteAPI.IAPPM_HOST + url;
        }
        Set<String> keySet = map.keySet();
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        for (String key : keySet) {
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(map.get(key));
            stringBuffer.append("&");
        }
        String editUrl = stringBuffer.substring(0, stringBuffer.length() - 1);//delete the last character
        Intent intent = new Intent(context, NoBarWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", editUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Prefixes RemoteHost.IAPPM_HOST, joins the pairs with "&" and drops the trailing one. For
     * example, "/x" with {pkgNo=P1} gives IAPPM_HOST + "/x?pkgNo=P1". The map must be non-empty,
     * because the final substring cuts one character; the callers in startOperation pass three
     * entries.
     */
    private static String addParam(String path, Map<String, String> param) {
        String href = RemoteHost.IAPPM_HOST;
        href += path;
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = param.entrySet();
        // The pairs come out in HashMap iteration order, so the order of parameters in the URL is
        // not fixed.
        Map.Entry<String, String>[] entryArray = (Map.Entry<String, String>[]) entrys.toArray(new Map.Entry[entrys.size()]);
        for (int i = 0; i < entryArray.length; i++) {
            sb.append(entryArray[i].getKey() + "=" + entryArray[i].getValue() + "&");
        }
        String result = sb.toString();
        result = result.substring(0, result.length() - 1);
        return href + "?" + result;
    }

    /**
     * The first branch whose key appears anywhere in the path wins. A path carrying a query string
     * still matches its key, and a path matching no key starts nothing. Most branches go through
     * ActivityManager. The two order-number screens build their own Intent instead.
     */
    private static void startActivity(Context context, String path, Map<String, String> params) {
        if (path.contains("native_dianziliangfang")) {
//            电子量房
            ActivityManager.getInstance().start(context, DesignMeasureActivity.class);
        } else if (path.contains("native_xiugaimima")) {
//            修改密码
            ActivityManager.getInstance().start(context, EditPasswordActivity.class);
        } else if (path.contains("native_jinduguanli")) {
//            进度管理
            ActivityManager.getInstance().start(context, ProgressManagerListActivity.class);
        } else if (path.contains("native_hongbaoshu")) {
//            红宝书
            ActivityManager.getInstance().start(context, LittleRedBookActivity.class);
        } else if (path.contains("native_shezhi")) {
//            设置
            ActivityManager.getInstance().start(context, NewSettingActivity.class);
        } else if (path.contains("native_shenqingjungong")) {
//            申请竣工
            ActivityManager.getInstance().start(context, CompletedActivity.class);
        } else if (path.contains("native_gexingqianming")) {
//            个性签名
            ActivityManager.getInstance().start(context, MySignatureActivity.class);
        } else if (path.contains("native_gerenziliao")) {
//            个人资料
            ActivityManager.getInstance().start(context, EditUserInfoActivity.class);
        } else if (path.contains("native_xiangmubobao")) {
//            项目播报
            ActivityManager.getInstance().start(context, BroadcastListActivity.class);
        } else if (path.contains("native_biangengshenpi")) {
//            变更审批
            ActivityManager.getInstance().start(context, ApprovalActivity.class);
        } else if (path.contains("native_fanbushenhe")) {
//            返补审核
            Map<String, String> param = new HashMap<>();
            // These three to-do entries all open TaskPackageActivity with the same list type and
            // "task_package" key. Only inspect_or_update differs: "back", "update" or "inspect".
            param.put("task_list_type", "task_agenda_list");
            param.put("inspect_or_update", "back");
            ActivityManager.getInstance().start(context, TaskPackageActivity.class, "task_package", param);
        } else if (path.contains("native_xiugaidaiban")) {
//            修改待办
            Map<String, String> param = new HashMap<>();
            param.put("task_list_type", "task_agenda_list");
            param.put("inspect_or_update", "update");
            ActivityManager.getInstance().start(context, TaskPackageActivity.class, "task_package", param);
        } else if (path.contains("native_yanshoudaiban")) {
//            验收待办
            Map<String, String> param = new HashMap<>();
            param.put("task_list_type", "task_agenda_list");
            param.put("inspect_or_update", "inspect");
            ActivityManager.getInstance().start(context, TaskPackageActivity.class, "task_package", param);
        } else if (path.contains("native_renwubaoguanli")) {
//            任务包管理
            ActivityManager.getInstance().start(context, TaskPackageManageActivity.class);
        }else if(path.contains("native_panzekoukuan")){
            //判责列表
            ActivityManager.getInstance().start(context, DeductionListActivity.class);
        }else if(path.contains("native_jianhe")){
            //检核列表
            ActivityManager.getInstance().start(context, CheckTaskListActivity.class);
        }else if(path.contains("native_zhenggai")){
            //整改列表
            ActivityManager.getInstance().start(context, RectificationListActivity.class);
        }else if(path.contains("native_guanjiajiesuan")){
            //管家结算
            ActivityManager.getInstance().start(context, ManagerSettlementActivity.class);
        } else if (path.contains("native_fuchi")) {
            //复尺列表
            ActivityManager.getInstance().start(context, CheckScaleListActivity.class);
        } else if (path.contains("native_zhuangxiurizhi")) {
            //装修日志
            if (params != null){
                // This runs only when params is non-null, and an orderNo missing from the map is
                // passed as a null extra. The cast means context must be an Activity here, unlike
                // the ActivityManager branches.
                Intent intent=new Intent(context,DecorationLogActivity.class);
                intent.putExtra("orderNo",params.get("orderNo"));
                intent.putExtra("isGroupType", 2);
                ((Activity)context).startActivity(intent);
            }
        }else if (path.contains("native_jinduxiangqing")){
            //进度详情
            if (params!=null){
                // This has the same rules as the decoration-log branch: it needs non-null params
                // and an Activity context.
                Intent intent=new Intent(context, ProgressDetailActivity.class);
                intent.putExtra("orderNo",params.get("orderNo"));
                ((Activity)context).startActivity(intent);
            }
        }else if (path.contains("native_jiankangheshi")){
            ActivityManager.getInstance().start(context, HealthyActivity.class);
        }

    }

    /**
     * 下一步操作
     *
     * @param context   上下文
     * @param type      操作Code
     * @param tkListDto 任务包对象
     * @param orderNo   订单号
     * @param managerCode 经理工号
     */
    public static void startOperation(Context context, String type, TaskPacListEntity tkListDto, String orderNo,String managerCode) {
        // A switch on a String throws NullPointerException for a null type, so type must be
        // non-null. tkListDto must also be non-null for every branch, because each one reads it.
        switch (type) {
            case "0001":
                //确认计划
                Map<String, String> params = new HashMap<>();
                // Builds a URL like IAPPM_HOST +
                // "/pkgManage/confirmOrAdjustPlan?pkgNo=P1&confirmOrAdjustFlag=confirm&orderNo=O1"
                // (pair order varies). Because it already has a "?", openUrl then appends
                // "&memberCode=…&managerCode=…".
                params.put("pkgNo", tkListDto.pkgNo);
                params.put("confirmOrAdjustFlag", "confirm");
                params.put("orderNo",orderNo);
                String href = addParam("/pkgManage/confirmOrAdjustPlan", params);
                openUrl(context, href, false);
                break;
            case "0002":
                //调整计划
                Map<String, String> params1 = new HashMap<>();
                // This uses the same page as 0001, and only confirmOrAdjustFlag changes to
                // "adjust".
                params1.put("pkgNo", tkListDto.pkgNo);
                params1.put("confirmOrAdjustFlag", "adjust");
                params1.put("orderNo",orderNo);
                String href1 = addParam("/pkgManage/confirmOrAdjustPlan",params1);
                openUrl(context, href1, false);

                break;
            case "0003":
                //驳回
                String loadUrl = RemoteHost.IAPPM_HOST + "pkgManage/rejectPkg?pkgNo=" + tkListDto.pkgNo+"&orderNo="+orderNo;
                openUrl(context,loadUrl,false);
                break;
            case "0008":
                //申请新增：工人包变更申请（同网页桥 taskChange）
                Intent addIntent = new Intent(context, OrderPkgChangeActivity.class);
                addIntent.putExtra("pkgNo", tkListDto.pkgNo);
                context.startActivity(addIntent);
                break;
            case "0007":
                //返补审核
                String url=RemoteHost.IAPPM_HOST + "pkgManage/checkBack?pkgNo=" + tkListDto.pkgNo;
                openUrl(context, url, false);
                break;
            case "0009":
                //申请变更
                setModifyGoNext(context,tkListDto);
                break;
            case "0010":
                //返修
                String repairsUrl = RemoteHost.IAPPM_HOST + "pkgManage/applyRepair?pkgNo=" + tkListDto.pkgNo;
                openUrl(context, repairsUrl, false);
                break;
            case "0011"://确认金额
                String addurl = RemoteHost.IAPPM_HOST + "/pkgManage/spareMoney?pkgNo=" + tkListDto.pkgNo;
                openUrl(context, addurl, false);
                break;
            case "0012"://申请补款
                String replenishUrl = RemoteAPI.IAPPM_HOST + "pkgManage/applyReplenishment?pkgNo=" + tkListDto.pkgNo;
                openUrl(context, replenishUrl, false);
                break;
            // All other types, such as 0004, 0005 and 0006 (延期开工) from the button list, open the
            // native operation screen.
            default:
                // managerCode is used only on this path. The web branches take the worker number
                // from preferences inside openUrl instead.
                TaskPkgOperationActivity.startOperationActivity(context, type, tkListDto,managerCode);
                break;
        }

    }

    /**
     * A null or empty list does nothing, and one entry opens directly. Two entries show a dialog:
     * the left button opens entry 0 (second dispatch) and the confirm button opens entry 1
     * (original worker top-up). Three or more entries show nothing. Each entry is a path relative
     * to RemoteHost.IAPPM_HOST.
     */
    private static void setModifyGoNext(Context context,TaskPacListEntity tkListDto) {
        if (tkListDto.modifyUrlList==null||tkListDto.modifyUrlList.isEmpty()){
            return;
        }
        if (tkListDto.modifyUrlList.size()==1){
            openUrl(context,RemoteHost.IAPPM_HOST+tkListDto.modifyUrlList.get(0),false);
        }else if (tkListDto.modifyUrlList.size()==2){
            new CustomDialog.Builder(context,4)
                    .setSureText("原工人补款")
                    .setSureTextColor(context.getResources().getColor(R.color.color_F08300))
                    .setContent("需要二次派工还是原工人补款")
                    .setLeftBtListener("二次派工", view ->
                        openUrl(context,RemoteHost.IAPPM_HOST+tkListDto.modifyUrlList.get(0),false)
                    )
                    .setSureListener(view -> openUrl(context,RemoteHost.IAPPM_HOST+tkListDto.modifyUrlList.get(1),false))
                    .build().show();
        }

    }

}
