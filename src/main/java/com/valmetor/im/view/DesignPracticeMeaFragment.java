/*
 * Collects a community name, building number and house type for a practice measurement, then
 * starts the survey screen for it. initView finds the views and builds the house-type picker, and
 * setUpView then wires the text watcher and the picker's dismiss listener to that picker, so
 * initView must run first. On the start tap the input is validated, an order number is made, the
 * record is saved to the local table and SurveyActivity is started on the host activity. When
 * online, the record is also posted to the server. A matching successful reply deletes the local
 * row, so rows left in the table are those the server has not confirmed.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.example.jmmsdkdemo.SurveyActivity;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.easemob.db.DesiNewMeaDao;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.entity.DesignSaveEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.MoreTextWatcherUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomClearEditText;
import com.jalreza.utils.GSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignPracticeMeaFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView tv_startPrac;
    private RelativeLayout rl_houseType;
    private TextView tv_houseType;
    private CustomClearEditText et_community;
    private CustomClearEditText et_buildingNo;
    private ImageView iv_arrow;

    private String mParam2;
    private OptionsPickerView pvOptions;
    private List<String> options1Items = new ArrayList<String>();
    /**
     * Last picker choice. It is also written into tv_houseType, and that label is what the start
     * tap and checkInput actually read.
     */
    private String mSelectHouseType;
    /**
     * mHouseType, mBuildingNO and mOrderNo are refilled on each start tap. saveMeasureRoom and its
     * response callback read them later.
     */
    private String mHouseType;
    private String mWorkerNum;
    private String mBuildingNO;
    private String mOrderNo;
    private DesiNewMeaDao mDao;
    /**
     * Current time from CommonUtils as a string. It is used both as the order number suffix and as
     * the record's createDate, so the two match for each record saved here.
     */
    private String mTimeMillis;

    public DesignPracticeMeaFragment() {
        // Required empty public constructor
    }

    public static DesignPracticeMeaFragment newInstance() {
        DesignPracticeMeaFragment fragment = new DesignPracticeMeaFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentTitle() {
        return "练习量房";
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_design_practice_mea;
    }

    @Override
    protected void initView() {
        ((TextView) mRootView.findViewById(R.id.page_title_text)).setText("练习量房");
        et_community = (CustomClearEditText)mRootView.findViewById(R.id.et_houseEstateName);
        et_buildingNo = (CustomClearEditText)mRootView.findViewById(R.id.et_buildingNo);
        rl_houseType = (RelativeLayout)mRootView.findViewById(R.id.rl_selectHouseType);
        tv_houseType = (TextView)mRootView.findViewById(R.id.tv_houseType);
        iv_arrow = (ImageView)mRootView.findViewById(R.id.iv_arrow);
        tv_startPrac = (TextView)mRootView.findViewById(R.id.tv_startPra);

        rl_houseType.setOnClickListener(this);
        tv_startPrac.setOnClickListener(this);
        initOptionPicker();
    }

    @Override
    protected void setUpView() {
        // The worker number is read once here and goes into the order number and the survey
        // intent. The server request instead gets the login name, which is read on each tap.
        mWorkerNum = SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.USER_WORKERNO,"");
        mDao = new DesiNewMeaDao(mActivity);
        // The watcher follows both edit fields and the house-type label. It only recolors the
        // start button, orange when it reports canGo and gray otherwise. It does not block the
        // tap, so checkInput is what guards the start.
        new MoreTextWatcherUtil.TextChangeListener(tv_startPrac).addAllView(et_community, et_buildingNo, tv_houseType)
                .setChangeListener(new MoreTextWatcherUtil.ITextChangeListener() {
            @Override
            public void textChange(boolean canGo) {
                if(canGo) {
                    tv_startPrac.setTextColor(getResources().getColor(R.color.color_F08300));
                }else {
                    tv_startPrac.setTextColor(getResources().getColor(R.color.gray_8E91A3));
                }
            }
        });

        // Puts the closed arrow back when the picker is dismissed, undoing the open arrow set in
        // onClick.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                iv_arrow.setBackground(getResources().getDrawable(R.drawable.img_apply_canot_up));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_selectHouseType:
                // Shows the picker and hides the soft keyboard so it does not cover the picker.
                // The arrow flips to the open state, and the dismiss listener flips it back.
                if (pvOptions != null) {
                    pvOptions.show();
                    hideKeyboard();
                    iv_arrow.setBackground(getResources().getDrawable(R.drawable.ikj_triangle_arrow));
                }
                break;
            case R.id.tv_startPra:
                // saveMeasureRoom sends the login name as its worker argument, while the order
                // number and the survey intent use mWorkerNum.
                String workerNO = SharedPreferenceUtil.getStringSPAttrs(mActivity, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME,"");
                String community = et_community.getText().toString();
                mBuildingNO = et_buildingNo.getText().toString();
                mHouseType = tv_houseType.getText().toString();
                if(checkInput()){
                    // The order number is the worker number, an underscore and the current time.
                    // For example, worker "W12" at time "123456" gives "W12_123456".
                    mTimeMillis = CommonUtils.getCurrentTimeMillis();
                    mOrderNo = mWorkerNum +"_"+mTimeMillis;
                    //保存新的设计师量房信息
                    DesignHisMeaRoomEntity entity = new DesignHisMeaRoomEntity();
                    // The local row is written before the survey starts and before any network
                    // call, so the order exists locally even if the request never succeeds.
                    entity.ordersNo = mOrderNo;
                    entity.community = community;
                    entity.houseNumber = mBuildingNO;
                    entity.houseType = mHouseType;
                    entity.createDate = mTimeMillis;
                    mDao.saveNewMeaRoom(entity);
                    // Request code 0 sends the survey result to the host activity's
                    // onActivityResult. In DesignerActivity, that opens the house-type upload
                    // dialog.
                    Intent intent=new Intent(mActivity, SurveyActivity.class);
                    intent.putExtra("newhouse",true);
                    intent.putExtra("village", community);//小区名字
                    intent.putExtra("buildingNo",mBuildingNO );//楼幢号 或者楼号
                    intent.putExtra(Constance.ARG_KEY_ORDER_NO, mOrderNo);//订单编号
                    intent.putExtra("employeeNo", mWorkerNum);//员工编号
                    mActivity.startActivityForResult(intent,0);
                    // With no network the record stays only in the local table.
                    if(CommonUtils.isNetWorkConnected(mActivity))
                        saveMeasureRoom(community, mBuildingNO, workerNO);
                    // The fragment closes right away, while DesignerActivity is still in front: back
                    // to the history list when it came from there. DesignerActivity itself stays
                    // open for the survey result.
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Builds the single-column house-type picker from the design_house_type array. On submit, the
     * chosen entry is copied into tv_houseType, which feeds both the watcher and checkInput.
     */
    private void initOptionPicker(){
        //带选项的dialog
        pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View view) {
                //返回的分别是三个级别的选中位置
                mSelectHouseType = options1Items.get(option1);
                tv_houseType.setText(mSelectHouseType);
            }
        })
                .setTitleText("选择量房户型")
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

        // The list is assigned after build, but the select listener reads options1Items at
        // selection time, so option1 indexes this array list.
        options1Items = Arrays.asList(mActivity.getResources().getStringArray(R.array.design_house_type));
        pvOptions.setPicker(options1Items);//条件选择器
    }

    /**
     * Checks the three fields in order and stops at the first empty one, with a toast naming it.
     * It returns true only when all three hold text, and whitespace-only text counts as filled.
     */
    private boolean checkInput() {

        String community = et_community.getText().toString();
        String buildingNo = et_buildingNo.getText().toString();
        String houseType = tv_houseType.getText().toString();

        if(TextUtils.isEmpty(community) || "".equals(community)) {
            ToastUtils.show("请输入小区名称");
            return false;
        }
        if(TextUtils.isEmpty(buildingNo) || "".equals(buildingNo)) {
            ToastUtils.show("请输入楼号");
            return false;
        }
        if(TextUtils.isEmpty(houseType) || "".equals(houseType)) {
            ToastUtils.show("请选择户型");
            return false;
        }
        return true;
    }

    /**
     * Posts the record using the house type stored in mHouseType by the start tap. A 200 code
     * whose ordersNo equals the current mOrderNo removes the local row. Another code, an
     * unparsable body or a different order number leaves the row in place.
     */
    private void saveMeasureRoom(String community, String buildingNo, String workNo) {
        RequestService.saveMeaRoom(mActivity, community, buildingNo, mHouseType, workNo, mOrderNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response keeps the local record.
                        if(!TextUtils.isEmpty(response) && !"".equals(response)) {
                            DesignSaveEntity entity = (DesignSaveEntity) GSONUtil.fromJson(response, DesignSaveEntity.class);
                            if(null != entity) {
                                if("200".equals(entity.getCode())) {
                                    if(entity.getOrdersNo().equals(mOrderNo))
                                        mDao.delete(mOrderNo);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On a request error nothing happens. The local record stays.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }
}
