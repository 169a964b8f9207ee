/*
 * Hosts the designer's measurement screens and handles what comes back from the survey.
 * setListener sets up the measuring SDK, then shows either the practice history list or the new
 * practice form, chosen by the "history" extra. When a survey returns with request code 0 or 1, an
 * upload dialog shows the room counts and a house-type picker. Confirming splits the chosen type
 * into bedroom, living room and washing room counts and sends them to the server. A 200 reply
 * opens the sweep-area web page for the order and, on a background thread, passes the same counts
 * to CommonUtils.updateHouseLayout.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.jmmsdkdemo.MJReqBean;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.MeaRoomPickerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignerActivity extends BaseActivity {
    private MeaRoomPickerView mMeaPvOptions;
    private List<String> optionsDiaItems = new ArrayList<String>();
    /**
     * mOrderNo and the three room counts are set in onActivityResult and in the confirm click.
     * updateHouseType and, later, the background update thread read them.
     */
    private String mOrderNo;
    private String mSelectType;
    private String mBeddingRooms;
    private String mLivingRooms;
    private String mWashingRooms;
    /**
     * Points at the content view of the most recent upload dialog. The picker writes its choice
     * here and the confirm click reads it back.
     */
    private TextView tv_dialogContent;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0 || requestCode == 1) {
            // A result without data is ignored. Missing count extras read as 0 through getInt, so
            // a missing "livingRooms" gives "0".
            if(data == null) return;
            String bedNum = String.valueOf(data.getExtras().getInt("beddingRooms"));
            String livingNum = String.valueOf(data.getExtras().getInt("livingRooms"));
            String kitchenNum = String.valueOf(data.getExtras().getInt("washingRooms"));
            mOrderNo = data.getExtras().getString(Constance.ARG_KEY_ORDER_NO);

            // The picker is rebuilt for every result and must exist before the dialog, which
            // receives it as an argument.
            initMeaOptionPicker();
            final AlertDialog dialog = CommonUtils.showUploadDialog(DesignerActivity.this, mMeaPvOptions, bedNum, livingNum, kitchenNum);
            Window window = dialog.getWindow();
            tv_dialogContent = (TextView) window.findViewById(R.id.tv_content);
            // The dialog starts on the first house type in the array, so confirming without
            // touching the picker sends that entry.
            tv_dialogContent.setText(optionsDiaItems.get(0));
            View tv_ensure = window.findViewById(R.id.tv_ensure);
            tv_ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String houseType = tv_dialogContent.getText().toString().trim();
                    if(houseType != null) {
                        // Splits the label at 室 and 厅. The bedroom count is before 室, the living
                        // room count lies between 室 and 厅, and the washing room count runs from
                        // after 厅 up to but not including the last character. For "3室2厅1卫" this
                        // gives "3", "2" and "1". A label without 室 or 厅 makes substring throw.
                        mBeddingRooms = houseType.substring(0,houseType.indexOf("室"));
                        mLivingRooms = houseType.substring(houseType.indexOf("室")+1,houseType.indexOf("厅"));
                        mWashingRooms = houseType.substring(houseType.indexOf("厅")+1,houseType.length()-1);
                        updateHouseType(houseType);
                    }
                }
            });
        }
    }

    /**
     * Builds the house-type picker for the upload dialog. Its select listener reads
     * optionsDiaItems at selection time, so it indexes the array assigned below, and writes the
     * choice into tv_dialogContent.
     */
    private void initMeaOptionPicker() {
        //带选项的dialog
        mMeaPvOptions = new MeaRoomPickerView.Builder(DesignerActivity.this, new MeaRoomPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View view) {
                //返回的分别是三个级别的选中位置
                mSelectType = optionsDiaItems.get(option1);
                tv_dialogContent.setText(mSelectType);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)
                .setCancelText("取消")
                .setSubmitText("完成")
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.LTGRAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x00000000)  //设置外部遮罩颜色
                .build();

        optionsDiaItems = Arrays.asList(DesignerActivity.this.getResources().getStringArray(R.array.design_house_type));

        mMeaPvOptions.setPicker(optionsDiaItems);//条件选择器
    }

    private void updateHouseType(String houseType) {
        RequestService.updateHouseType(DesignerActivity.this, mBeddingRooms, mLivingRooms, mWashingRooms, mOrderNo, houseType,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null response is ignored. Text that is not JSON is logged and dropped,
                        // with no message to the user.
                        if(response != null) {
                            JSONObject obj;
                            try {
                                obj = JSON.parseObject(response);
                            } catch (Exception e) {
                                Log.e("response", "json 格式不正确");
                                return;
                            }
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if("200".equals(code)) {
                                // The web page is addressed by the order number, passed as its
                                // contractNo parameter.
                                String sweepUrl = RemoteAPI.IDESIGN_HOST + "design/measureRoom/sweepArea?contractNo=" + mOrderNo;
                                Intent intent = new Intent(DesignerActivity.this, IkjWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", sweepUrl);
                                Log.e("uuurl", sweepUrl);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The layout update starts on its own thread after the web view is
                                // launched. On any non-200 code, the server's msg is shown and
                                // nothing else happens.
                                new UpdateThread(DesignerActivity.this).start();
                            }else {
                                ToastUtils.show(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show("户型保存失败，请重试");
                    }
                });
    }

    /**
     * Runs on UpdateThread, off the main thread, using the counts and order number left by the
     * confirm click.
     */
    private void onUpdateMJHouseType() {
        CommonUtils.updateHouseLayout(mOrderNo, mBeddingRooms, mLivingRooms, mWashingRooms);
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_flayout);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setListener() {
        initJmmEnvConfig();
        // A missing "history" extra reads as false, so the new practice form is the default.
        boolean isHistory = getIntent().getBooleanExtra("history", false);
        if(isHistory) {
            replaceFragNoBack(R.id.fl, DesignHisPracFragment.newInstance());
        }else {
            replaceFragNoBack(R.id.fl, DesignPracticeMeaFragment.newInstance());
        }
    }

    /**
     * Initialises the SDK environment, then fills an app config with this package, the API
     * address, a "jmm" folder under the app's files directory and the current time. The config is
     * signed after all fields are set and passed to Execute. The result is only logged, so a
     * failed setup does not stop the screen from opening.
     */
    private void initJmmEnvConfig() {
        MJSdk mjsdk = MJSdk.getInstance();
        MJSdk.InitEnv(DesignerActivity.this);
        MJReqBean.SdkAppConfig config = new MJReqBean.SdkAppConfig();
        config.packageName = "com.valmetor.im";
        config.apiUrl = "http://api.jalreza.cn/jalreza";
        config.storagePath = getFilesDir().getPath() + "/jmm";
        config.timeStamp = String.valueOf(System.currentTimeMillis());
        config.generateSign();
        Log.d("demo", "config ret:" + MJSdk.getInstance().Execute(config.getString()));
    }

    /**
     * Holds the activity weakly, so a finished activity can be collected while the thread is
     * pending. If it already has been, run does nothing.
     */
    private static class UpdateThread extends Thread {
        WeakReference<DesignerActivity> mThreadActivityRef;

        public UpdateThread(DesignerActivity activity) {
            mThreadActivityRef = new WeakReference<DesignerActivity>(activity);
        }

        @Override
        public void run() {
            super.run();
            if(mThreadActivityRef == null) {
                return;
            }
            if(mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().onUpdateMJHouseType();
            }
        }
    }
}
