/*
 * Links ApplyCompletedFragment's view fields to the views of an inflated layout through
 * ButterKnife's Utils helpers. The constructor looks up each field's view by id under the source
 * view and casts it to the field's type. Later, unbind drops the target and sets the same fields
 * back to null, so the fragment stops holding its views. The two must run in that order, and
 * unbind works only once per binding.
 */
package com.valmetor.im.complete.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.CustomSwitch;
import com.valmetor.im.widget.UnScrollListView;

public class ApplyCompletedFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; null marks the binding as already
     * cleared.
     */
    private ApplyCompletedFragment target;

    public ApplyCompletedFragment_ViewBinding(ApplyCompletedFragment target, View source) {
        // Every lookup is required. findRequiredViewAsType throws if the id is missing under
        // source or the view is not of the expected class, and the quoted field name appears in
        // that error. So the layout must contain each of these ids with a matching widget type.
        this.target = target;

        target.txtProjectName = Utils.findRequiredViewAsType(source, R.id.txt_project_name, "field 'txtProjectName'", TextView.class);
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
        target.imgHadCheckProjectTip = Utils.findRequiredViewAsType(source, R.id.img_had_check_project_tip, "field 'imgHadCheckProjectTip'", ImageView.class);
        // lv_acceptances is cast to the app's UnScrollListView, so the layout must use that widget
        // class for this id.
        target.lv_acceptances = Utils.findRequiredViewAsType(source, R.id.lv_acceptances, "field 'lv_acceptances'", UnScrollListView.class);
        target.txtHetongKaigong = Utils.findRequiredViewAsType(source, R.id.txt_hetong_kaigong, "field 'txtHetongKaigong'", TextView.class);
        target.txtHetongJungong = Utils.findRequiredViewAsType(source, R.id.txt_hetong_jungong, "field 'txtHetongJungong'", TextView.class);
        target.txtEngineeringCompletionDate = Utils.findRequiredViewAsType(source, R.id.txt_engineering_completion_date, "field 'txtEngineeringCompletionDate'", TextView.class);
        target.txtShijiKaigong = Utils.findRequiredViewAsType(source, R.id.txt_shiji_kaigong, "field 'txtShijiKaigong'", TextView.class);
        target.txtAlertDate = Utils.findRequiredViewAsType(source, R.id.txt_alert_date, "field 'txtAlertDate'", TextView.class);
        target.imgApplyCanup = Utils.findRequiredViewAsType(source, R.id.img_apply_canup, "field 'imgApplyCanup'", ImageView.class);
        // The field llApplyCanup takes the view with id ll_alert_data, not an id matching its own
        // name, so renaming either the field or the id must keep this pairing.
        target.llApplyCanup = Utils.findRequiredViewAsType(source, R.id.ll_alert_data, "field 'llApplyCanup'", LinearLayout.class);
        target.txtValmetorYanwuTianshu = Utils.findRequiredViewAsType(source, R.id.txt_valmetor_yanwu_tianshu, "field 'txtValmetorYanwuTianshu'", TextView.class);
        target.companyDelayCauseTv = Utils.findRequiredViewAsType(source, R.id.company_delay_cause_tv, "field 'companyDelayCauseTv'", TextView.class);
        target.companyDelayCauseEdt = Utils.findRequiredViewAsType(source, R.id.company_delay_cause_edt, "field 'companyDelayCauseEdt'", EditText.class);
        target.companyDelayCauseLayout = Utils.findRequiredViewAsType(source, R.id.company_delay_cause_layout, "field 'companyDelayCauseLayout'", RelativeLayout.class);
        target.imgCustomDelayTip = Utils.findRequiredViewAsType(source, R.id.img_customer_delay_tip, "field 'imgCustomDelayTip'", ImageView.class);
        target.txtKehuYanwuTianshu = Utils.findRequiredViewAsType(source, R.id.txt_kehu_yanwu_tianshu, "field 'txtKehuYanwuTianshu'", TextView.class);
        target.txtHejiYanwuTianshu = Utils.findRequiredViewAsType(source, R.id.txt_heji_yanwu_tianshu, "field 'txtHejiYanwuTianshu'", TextView.class);
        target.crPullDownImg = Utils.findRequiredViewAsType(source, R.id.cr_pull_down_img, "field 'crPullDownImg'", ImageView.class);
        target.crDaysTv = Utils.findRequiredViewAsType(source, R.id.cr_days_tv, "field 'crDaysTv'", TextView.class);
        target.crDaysTitle = Utils.findRequiredViewAsType(source, R.id.cr_days_title, "field 'crDaysTitle'", TextView.class);
        target.crRlLayout = Utils.findRequiredViewAsType(source, R.id.cr_rl_layout, "field 'crRlLayout'", RelativeLayout.class);
        // The class passed here must match both the layout widget and the field type; for example,
        // switch_notification must be a CustomSwitch.
        target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", CustomSwitch.class);
        target.llContanor = Utils.findRequiredViewAsType(source, R.id.ll_contanor, "field 'llContanor'", LinearLayout.class);
        target.imgQuestionAddTwo = Utils.findRequiredViewAsType(source, R.id.img_question_add_two, "field 'imgQuestionAddTwo'", ImageView.class);
        target.imgQuestionAddOne = Utils.findRequiredViewAsType(source, R.id.img_question_add_one, "field 'imgQuestionAddOne'", ImageView.class);
        target.imgQuestionPlus = Utils.findRequiredViewAsType(source, R.id.img_question_plus, "field 'imgQuestionPlus'", ImageView.class);
        target.llQuestionAdd = Utils.findRequiredViewAsType(source, R.id.ll_question_add_plus, "field 'llQuestionAdd'", RelativeLayout.class);
        target.txtCommitApply = Utils.findRequiredViewAsType(source, R.id.txt_commit_apply, "field 'txtCommitApply'", TextView.class);
    }

    @Override
    public void unbind() {
        // The stored target is cleared before the fields are reset, so a second call finds null
        // and throws IllegalStateException instead of clearing twice.
        ApplyCompletedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Resets exactly the fields the constructor bound; a field added there must also be
        // cleared here, or the fragment keeps a reference to that view after unbind.
        target.txtProjectName = null;
        target.txtUserName = null;
        target.imgHadCheckProjectTip = null;
        target.lv_acceptances = null;
        target.txtHetongKaigong = null;
        target.txtHetongJungong = null;
        target.txtEngineeringCompletionDate = null;
        target.txtShijiKaigong = null;
        target.txtAlertDate = null;
        target.imgApplyCanup = null;
        target.llApplyCanup = null;
        target.txtValmetorYanwuTianshu = null;
        target.companyDelayCauseTv = null;
        target.companyDelayCauseEdt = null;
        target.companyDelayCauseLayout = null;
        target.imgCustomDelayTip = null;
        target.txtKehuYanwuTianshu = null;
        target.txtHejiYanwuTianshu = null;
        target.crPullDownImg = null;
        target.crDaysTv = null;
        target.crDaysTitle = null;
        target.crRlLayout = null;
        target.switchNotification = null;
        target.llContanor = null;
        target.imgQuestionAddTwo = null;
        target.imgQuestionAddOne = null;
        target.imgQuestionPlus = null;
        target.llQuestionAdd = null;
        target.txtCommitApply = null;
    }
}
