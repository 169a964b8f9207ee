/*
 * Stand-in for the survey SDK's com.example.jmmsdkdemo.MJReqBean: the JSON commands the app sends
 * to MJSdk.Execute. Each command carries its name in "cmd".
 */
package com.example.jmmsdkdemo;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MJReqBean {
    public static final String CMD_APP_CONFIG = "sdk_app_config";
    public static final String CMD_OPEN_HOUSE = "open_house";
    public static final String CMD_CHANGE_HOUSE_EDIT_STATE = "change_house_edit_state";
    public static final String CMD_UPDATE_HOUSE_LAYOUT = "update_house_layout";
    public static final String CMD_BLUETOOTH_MEAS_VAL = "bluetooth_meas_val";
    public static final String CMD_BLUETOOTH_STATUS = "bluetooth_status";

    /** 应用配置：包名、接口地址、存储目录、时间戳与签名 */
    public static class SdkAppConfig {
        public String cmd = CMD_APP_CONFIG;
        public String packageName;
        public String apiUrl;
        public String storagePath;
        public String timeStamp;
        public String sign;

        /** MD5 (hex) of packageName, apiUrl, storagePath and timeStamp joined by "&". */
        public void generateSign() {
            String text = packageName + "&" + apiUrl + "&" + storagePath + "&" + timeStamp;
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                sign = String.format("%032x", new BigInteger(1, md5));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public String getString() {
            return new Gson().toJson(this);
        }
    }

    /** 沙盘进入/退出编辑态 */
    public static class SdkChangeHouseEditState {
        public String cmd = CMD_CHANGE_HOUSE_EDIT_STATE;
        public String contractNo;
        public boolean editState;

        public String getString() {
            return new Gson().toJson(this);
        }
    }

    /** 更新户型（室、厅、卫数量） */
    public static class SdkUpdateHouseLayout {
        public String cmd = CMD_UPDATE_HOUSE_LAYOUT;
        public String contractNo;
        public String beddingRooms;
        public String livingRooms;
        public String washingRooms;

        public String getString() {
            return new Gson().toJson(this);
        }
    }
}
