/*
 * Stand-in for the survey SDK's com.example.jmmsdkdemo.SurveyActivity, the engine's own screen
 * where a house is drawn. The 3-D engine is not rebuilt: this plain screen opens the house through
 * MJSdk (a new one from the extras "newhouse", "village", "buildingNo", "orderNo", "employeeNo", or
 * the stored one for "orderNo"), lets the user enter the room counts (read-only when the house is
 * out of edit state), stores them in MJSdk and returns them as the callers read them: int extras
 * "beddingRooms", "livingRooms", "washingRooms" and the contract number as "orderNo" (the key it was opened with).
 * It hosts the engine's view (JMMView, as a JMMViewBaseActivity) with the engine's two laser-meter
 * buttons, which send the engine messages "bluetooth_start" and "bluetooth_read", and shows the
 * meter's status and reading that come back to the engine.
 */
package com.example.jmmsdkdemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.im.R;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jalreza.lib.JMMView;
import cn.jalreza.lib.JMMViewBaseActivity;
import cn.jalreza.lib.MJSdk;

public class SurveyActivity extends JMMViewBaseActivity implements MJSdk.BluetoothDisplay {
    private String mContractNo;
    private EditText mBeddingEdit;
    private EditText mLivingEdit;
    private EditText mWashingEdit;
    private TextView mHintView;
    private boolean mOpened;
    private TextView mLaserStatusView;
    private TextView mLaserValueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_activity_survey);
        setJMMView((JMMView) findViewById(R.id.survey_engine));
        mLaserStatusView = (TextView) findViewById(R.id.survey_laser_status);
        mLaserValueView = (TextView) findViewById(R.id.survey_laser_value);
        MJSdk.getInstance().setBluetoothDisplay(this);
        findViewById(R.id.survey_laser_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJSdk.getInstance().sendSdkEvent("{\"cmd\":\"bluetooth_start\"}");
            }
        });
        findViewById(R.id.survey_laser_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJSdk.getInstance().sendSdkEvent("{\"cmd\":\"bluetooth_read\"}");
            }
        });
        TextView titleView = (TextView) findViewById(R.id.survey_title);
        mHintView = (TextView) findViewById(R.id.survey_hint);
        mBeddingEdit = (EditText) findViewById(R.id.survey_bedding);
        mLivingEdit = (EditText) findViewById(R.id.survey_living);
        mWashingEdit = (EditText) findViewById(R.id.survey_washing);
        findViewById(R.id.survey_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });

        Intent intent = getIntent();
        mContractNo = intent.getStringExtra("orderNo");
        String village = intent.getStringExtra("village");
        String buildingNo = intent.getStringExtra("buildingNo");
        titleView.setText(TextUtils.isEmpty(village) ? String.valueOf(mContractNo)
                : village + " " + (buildingNo == null ? "" : buildingNo));
        try {
            JSONObject req = new JSONObject().put("cmd", MJReqBean.CMD_OPEN_HOUSE)
                    .put("contractNo", mContractNo)
                    .put("newHouse", intent.getBooleanExtra("newhouse", false))
                    .put("village", village).put("buildingNo", buildingNo)
                    .put("employeeNo", intent.getStringExtra("employeeNo"));
            JSONObject reply = new JSONObject(MJSdk.getInstance().Execute(req.toString()));
            JSONObject house = reply.optJSONObject("house");
            if (house == null) {
                mHintView.setText(getString(R.string.stub_survey_open_failed, reply.optString("msg")));
                setEditable(false);
                return;
            }
            mOpened = true;
            mBeddingEdit.setText(String.valueOf(house.optInt("beddingRooms")));
            mLivingEdit.setText(String.valueOf(house.optInt("livingRooms")));
            mWashingEdit.setText(String.valueOf(house.optInt("washingRooms")));
            boolean editable = house.optBoolean("editState", true);
            setEditable(editable);
            mHintView.setText(editable ? R.string.stub_survey_editing : R.string.stub_survey_read_only);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void showBluetooth(String statusMessage, int measVal) {
        mLaserStatusView.setText(statusMessage);
        mLaserValueView.setText(measVal > 0 ? getString(R.string.stub_survey_laser_value, measVal) : "");
    }

    @Override
    protected void onDestroy() {
        MJSdk.getInstance().setBluetoothDisplay(null);
        super.onDestroy();
    }

    private void setEditable(boolean editable) {
        mBeddingEdit.setEnabled(editable);
        mLivingEdit.setEnabled(editable);
        mWashingEdit.setEnabled(editable);
    }

    private void onDone() {
        if (!mOpened) {
            finish();
            return;
        }
        int bedding = count(mBeddingEdit);
        int living = count(mLivingEdit);
        int washing = count(mWashingEdit);
        if (mBeddingEdit.isEnabled()) {
            MJReqBean.SdkUpdateHouseLayout req = new MJReqBean.SdkUpdateHouseLayout();
            req.contractNo = mContractNo;
            req.beddingRooms = String.valueOf(bedding);
            req.livingRooms = String.valueOf(living);
            req.washingRooms = String.valueOf(washing);
            MJSdk.getInstance().Execute(req.getString());
        }
        Intent data = new Intent();
        data.putExtra("beddingRooms", bedding);
        data.putExtra("livingRooms", living);
        data.putExtra("washingRooms", washing);
        data.putExtra("orderNo", mContractNo);
        setResult(RESULT_OK, data);
        finish();
    }

    /** An empty field counts as 0. */
    private static int count(EditText edit) {
        String text = edit.getText().toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
