/*
 * Static fields only, with no methods: string keys, integer state and request codes, string type
 * codes, upload prefixes and local directory paths. The paths are not compile-time constants. They
 * are built when the class first loads, starting from the external storage directory. Each derived
 * path must therefore stay declared below the field it concatenates, or javac rejects the forward
 * reference.
 */
package com.valmetor.im.constant;

import android.os.Environment;

public class Constance {

    public static final String DESIGN_ISHIS = "history";
    //新房
    public static final int NEW_HOUSE = 0;

    public static final int BROADCAST_IMAGE = 3;

    public static final int CHAT_HISTORY = 1;
    /**
     * TYPE_LEVEL_1 is the default itemViewType of ConstructionBroadcast; the levels 0, 1 and 2 are
     * plain ints, so item kinds are told apart by these exact values.
     */
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;
    public static final int TYPE_LEVEL_0 = 0;
    public static final int OPEN_HOUSE = 1;
    public static final String DESIGN_HISTORY_TYPE = "未";
    public static final String TAG_KEY_DOWNLOAD_URL = "download_url";
    public static final String TAG_KEY_LABOUR = "labour";
    /**
     * Android's Activity.RESULT_OK is -1 while this is 200, so the two are not interchangeable
     * when checking a result.
     */
    public static final int RESULT_OK = 200;
    public static final int FORCE_UPGRADE_APP = 1;
    public static final int UPDATE_PROMPT_NUMBER = 1;
    public static final String NOT_GROUP = "-1";
    public static final String NOT_IN_GROUP = "2";
    public static final int PROJECT_DESIGNER_TYPE = 2;
    public static final int PROJECT_MANAGER_TYPE = 3;
    public static final int NOT_ADD_GROUP = 2;
    public static final String BROADCAST_ENTER_SIGN = "group_detail";
    public static final int CON_CHECK_RECTIFY_DETAILS = 1;//  点击待我发起的打开整改详情
    /**
     * Shares the value 1 with CON_CHECK_RECTIFY_DETAILS, just as CHECK_LOG shares 6 with
     * CON_WAIT_WORKER_RECTIFY, so neither pair can be case labels in one switch.
     */
    public static final int CON_CHECK_TASK_SUBMIT_REPORT = 1;//  点击待我发起的关闭了
    public static final int CON_REVIEW_CHECK_RECTIFY = 2;//  点击待我审核的整改

    public static final String CON_KEY_PAGE_NUM = "pageNum";
    //施工单点击状态
    public static final int CON_CHECK_WAIT_RECTIFY = 3;//  点击待超人整改状态

    public static final int CON_CHECK_SITE_MAP = 4;//  打开现场照片
    public static final int CON_RECTIFY_DETAILS = 5;//   点击待我发起跳转详情
    public static final int CON_WAIT_WORKER_RECTIFY = 6;//   待上传整改状态
    public static final int CHECK_LOG = 6;//   日志
    public static final int CON_WAIT_ME_RECTIFY = 7;//   待我发起
    public static final int CON_WAIT_ME_REVIEW_RECTIFY = 8;//   待我审核
    public static final int CON_CHECK_SIGN_IN = 9;//   点击待我发起的打开签到详情
    //----质检节点
    public static final String TAG_TASK_PACKAGE = "task_package";//  任务包清单
    public static final String TAG_LIST_TYPE = "task_list_type";// 清单任务包展示列表类型
    /**
     * Not final, so callers read it at run time instead of having it inlined, and an assignment
     * anywhere changes the key for every later reader.
     */
    public static String ARG_KEY_ORDER_NO = "orderNo";


    /**
     * Broadcast type codes are strings, so matching needs equals(); BROADCAST_IMAGE is also 3 but
     * an int, so it never equals this value.
     */
    public static final String SHUTDOWN_BROADCAST = "3";
    //跳转到H5标识
    public static final String TAG_WEB_URL = "web_url";


    public static final String TASK_PACKAGE_ADDRESS = "task_address";
    public static final String TASK_PACKAGE_ORDERNO = "task_order_no";
    public static final String TASK_PACKAGE_AGENDA = "task_agenda_list";
    public static final String TASK_PACKAGE_LIST = "task_list";
    public static final String TASK_PACKAGE_USER_NAME = "task_title";
    public static final int CON_PKG_RECTIFY = 10;//   待整改

    public static final String TAG_PKG_INSPECT_OR_UPDATE = "inspect_or_update";//  质检图片列表界面标题
    //应用在外部存储上的根目录
    public static final String APP_SD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/ValmeTorIM";
    // 上传激光笔标尺图片
    public static final String OSS_PATH_CHECK_SCALE = "designer/scale/";
    // 上传质检图片到==按照距离上传
    public static final String OSS_PATH_CHECK_SUBMIT = "pm/check/";
    // 上传质检图片到== 不按距离上传
    public static final String OSS_PATH_SUBMIT_RECTIFY = "pm/checkChange/";
    //上传健康申报图片
    public static final String OSS_PATH_HEALTHY = "healthy/";
    /**
     * Like the other upload prefixes this ends in "/", so a file name appended directly forms the
     * full key, e.g. "memberIdentityAuth/" + "a.jpg" gives "memberIdentityAuth/a.jpg".
     */
    public static final String OSS_PATH_LABOUR = "memberIdentityAuth/";
    public static final String OSS_PATH_TPKG_INSPECT = "iappm/inspect/";

    /**
     * Ends with "/", yet the morning, night and pkg directories below add their own leading "/",
     * giving paths such as APP_SD_ROOT_DIR + "/broadcast_images//night/sg/".
     */
    public static final String BROADCAST_IMAGES_DIR = APP_SD_ROOT_DIR + "/broadcast_images/";
    /**
     * 裁剪后用户头像图片存放的目录
     */
    public static final String CLIP_HEAD_IMAGES_PATH = APP_SD_ROOT_DIR + "/user_head/";
    /**
     * 表情包
     */
    public static final String EMOJIMG_DIR = APP_SD_ROOT_DIR + "/emojimg/";
    /**
     * Unlike the other directories this has no trailing "/", so a separator must be added before a
     * file name.
     */
    public static final String TASK_PACKAGE_CHECK_ACCEPT = APP_SD_ROOT_DIR + "/taskPackage_check";

    /**
     * 生成早广播图片目录
     * 生成晚广播图片目录
     * 生成工程包延期图片目录
     */

    public static final String MORNING_BROADCAST_IMAGES_DIR = BROADCAST_IMAGES_DIR + "/morning/";
    public static final String SG_NIGHT_BROADCAST_IMAGES_DIR = BROADCAST_IMAGES_DIR + "/night/sg/";
    public static final String WL_NIGHT_BROADCAST_IMAGES_DIR = BROADCAST_IMAGES_DIR + "/night/wl/";
    public static final String ORDER_PKG_BROADCAST_IMAGES_DIR = BROADCAST_IMAGES_DIR + "/pkg/";
    public static final int USER_PROFILE_AVATAR = 4;//点击顶部头像去用户详情修改头像
    public static final String MORNING_BROADCAST = "1";//早广播
    public static final String NIGHT_BROADCAST = "2";//晚广播


    public static final int USER_SETTING_AVATAR = 5;//点击顶部头像去用户详情修改头像
    public static final int UPDATE_AVATAR_REQUEST_CODE = 2;

    /**
     * 主材收费、辅材自购、辅材收费参数限制
     */
    public static final String MATERIALS_STRING_LIMIT_NUM = "999";//多少元等参数长度限制
    /**
     * Both limits are strings, so a check must parse them first; Double.parseDouble("999.99")
     * gives 999.99 and "999" gives 999.0.
     */
    public static final String MATERIALS_SPEC_LIMIT_NUM = "999.99";//米数等参数长度限制
    public static final String CON_SERVICE_AGREE = "service_agree";//用户协议
    public static final String CON_PRIVACY_AGREE = "privacy_agree";//隐私协议

    public static final String CON_SIGN_AGREEMENT = "native_qianshuxieyi";//h5签收协议
    public static final String CON_IDENTITY = "native_shenfenrenzheng";//h5分享身份证协议
    public static final String COMPLETED_SUBMIT_MSG = "submitApplyMsg";// 子设备首条初始消息，提交时候更新
    public static final String TABLE_MATERIALS_CHECK = "materials_check";
    public static final String TABLE_MATERIALS_BH = "materials_bh";
}
