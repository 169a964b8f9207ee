/*
 * Stand-in for the survey SDK's cn.jalreza.lib.MJSdk (the house-survey engine's Java entry). The
 * engine itself (cocos2d-x, native) is not rebuilt. This keeps what the engine keeps for the app:
 * the app config, each house's room counts and edit state (one JSON file per contract under the
 * configured storage path), the last laser-meter value and status (shown on the engine's screen,
 * SurveyActivity, through BluetoothDisplay), and the registered listeners that the engine's
 * messages (commands such as "bluetooth_start") go to.
 * Execute takes one JSON command with a "cmd" field (see MJReqBean) and answers
 * {"code":0,"msg":"ok",...} or {"code":1,"msg":"<reason>"}.
 */
package cn.jalreza.lib;

import android.content.Context;
import android.util.Log;

import com.example.jmmsdkdemo.MJReqBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MJSdk {
    private static final String TAG = "MJSdk";
    private static MJSdk sInstance;
    private static Context sContext;

    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();
    private File mStorageDir;
    private int mMeasVal;
    private int mBluetoothErrorCode = 2;
    private String mBluetoothMessage;
    private BluetoothDisplay mBluetoothDisplay;

    /** Receives the engine's messages: {"cmd":"...","params":{...}}. */
    public interface MessageListener {
        void onSdkEvent(String json);
    }

    /** The engine's screen: shows the laser meter's last status and reading (mm). */
    public interface BluetoothDisplay {
        void showBluetooth(String statusMessage, int measVal);
    }

    /** A laser-meter reading in millimetres, sent to the engine. */
    public class BluetoothMeasVal {
        public String cmd = MJReqBean.CMD_BLUETOOTH_MEAS_VAL;
        public int val;
    }

    /** The laser meter's connection state (0 connected, 1 not found, 2 disconnected). */
    public class BluetoothStatus {
        public String cmd = MJReqBean.CMD_BLUETOOTH_STATUS;
        public int errorCode;
        public String errorMessage;
    }

    public static synchronized MJSdk getInstance() {
        if (sInstance == null) {
            sInstance = new MJSdk();
        }
        return sInstance;
    }

    public static void InitEnv(Context context) {
        sContext = context.getApplicationContext();
    }

    public void regMessageListener(MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregMessageListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    /** Engine side: the screen that shows the laser meter (null when it closes). */
    public void setBluetoothDisplay(BluetoothDisplay display) {
        mBluetoothDisplay = display;
    }

    /** Engine side: hands one engine message to every registered listener. */
    public void sendSdkEvent(String json) {
        for (MessageListener listener : mListeners) {
            listener.onSdkEvent(json);
        }
    }

    public synchronized String Execute(String json) {
        try {
            if (sContext == null) {
                return reply(1, "InitEnv not called");
            }
            JSONObject req = new JSONObject(json);
            String cmd = req.optString("cmd");
            switch (cmd) {
                case MJReqBean.CMD_APP_CONFIG:
                    return appConfig(req);
                case MJReqBean.CMD_BLUETOOTH_MEAS_VAL:
                    mMeasVal = req.getInt("val");
                    showBluetooth();
                    return reply(0, "ok");
                case MJReqBean.CMD_BLUETOOTH_STATUS:
                    mBluetoothErrorCode = req.getInt("errorCode");
                    mBluetoothMessage = req.optString("errorMessage");
                    showBluetooth();
                    return reply(0, "ok");
            }
            if (mStorageDir == null) {
                return reply(1, "app config not set");
            }
            String contractNo = req.optString("contractNo");
            if (contractNo.isEmpty()) {
                return reply(1, "contractNo missing");
            }
            File file = new File(mStorageDir, contractNo + ".json");
            JSONObject house = file.exists() ? new JSONObject(read(file)) : null;
            switch (cmd) {
                case MJReqBean.CMD_OPEN_HOUSE:
                    if (house == null) {
                        if (!req.optBoolean("newHouse")) {
                            return reply(1, "house not found: " + contractNo);
                        }
                        house = new JSONObject().put("contractNo", contractNo)
                                .put("village", req.optString("village"))
                                .put("buildingNo", req.optString("buildingNo"))
                                .put("employeeNo", req.optString("employeeNo"))
                                .put("beddingRooms", 0).put("livingRooms", 0).put("washingRooms", 0)
                                .put("editState", true);
                        write(file, house.toString());
                    }
                    return new JSONObject(reply(0, "ok")).put("house", house).toString();
                case MJReqBean.CMD_CHANGE_HOUSE_EDIT_STATE:
                    if (house == null) {
                        return reply(1, "house not found: " + contractNo);
                    }
                    house.put("editState", req.getBoolean("editState"));
                    write(file, house.toString());
                    return reply(0, "ok");
                case MJReqBean.CMD_UPDATE_HOUSE_LAYOUT:
                    if (house == null) {
                        return reply(1, "house not found: " + contractNo);
                    }
                    house.put("beddingRooms", Integer.parseInt(req.getString("beddingRooms").trim()))
                            .put("livingRooms", Integer.parseInt(req.getString("livingRooms").trim()))
                            .put("washingRooms", Integer.parseInt(req.getString("washingRooms").trim()));
                    write(file, house.toString());
                    return reply(0, "ok");
                default:
                    return reply(1, "unknown cmd: " + cmd);
            }
        } catch (JSONException | NumberFormatException | IOException e) {
            Log.e(TAG, "Execute " + json, e);
            return reply(1, String.valueOf(e.getMessage()));
        }
    }

    private void showBluetooth() {
        if (mBluetoothDisplay != null) {
            mBluetoothDisplay.showBluetooth(mBluetoothMessage, mMeasVal);
        }
    }

    private String appConfig(JSONObject req) throws JSONException {
        MJReqBean.SdkAppConfig config = new MJReqBean.SdkAppConfig();
        config.packageName = req.optString("packageName");
        config.apiUrl = req.optString("apiUrl");
        config.storagePath = req.optString("storagePath");
        config.timeStamp = req.optString("timeStamp");
        config.generateSign();
        if (!config.sign.equals(req.optString("sign"))) {
            return reply(1, "sign mismatch");
        }
        if (!sContext.getPackageName().equals(config.packageName)) {
            return reply(1, "packageName mismatch");
        }
        File dir = new File(config.storagePath);
        if (config.storagePath.isEmpty() || !(dir.isDirectory() || dir.mkdirs())) {
            return reply(1, "storagePath not writable: " + config.storagePath);
        }
        mStorageDir = dir;
        return reply(0, "ok");
    }

    private static String reply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        }
    }

    private static void write(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
