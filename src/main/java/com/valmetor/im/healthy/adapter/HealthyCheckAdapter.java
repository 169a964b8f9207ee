/*
 * Binds a questionnaire of HealthyCheckEntity rows: every row except the last is a yes/no radio
 * pair, and the last row is a temperature field. Answers are written straight back into the
 * entities, so the owner reads them from the list it passed in. While the field is typed into, the
 * temperature is kept to at most one decimal place and loses a leading zero that is not followed
 * by a point.
 */
package com.valmetor.im.healthy.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.healthy.entity.HealthyCheckEntity;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/**
 * 健康
 */
public class HealthyCheckAdapter extends BaseQuickAdapter<HealthyCheckEntity, BaseViewHolder> {

    public HealthyCheckAdapter(List<HealthyCheckEntity> datas) {
        super(R.layout.item_healthy_submit,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyCheckEntity item) {
        helper.setText(R.id.tv_content,item.content);

        int position = helper.getLayoutPosition();
        // The setGone flag means visible, so the last row shows ll_tem and hides the radios, and
        // every other row does the reverse.
        if (position == mData.size()-1){
            helper.setGone(R.id.ll_tem,true).setGone(R.id.radio,false);
        }else {
            helper.setGone(R.id.ll_tem,false).setGone(R.id.radio,true);
        }

        RadioGroup radioGroup = helper.getView(R.id.radio);
        EditText editText = helper.getView(R.id.et_temperature);
        editText.setText(item.temperature);
        RadioButton btnYes = helper.getView(R.id.rb_yes);
        RadioButton btnNo = helper.getView(R.id.rb_no);
        // yesNo 1 means yes and 2 means no. A value of 0 or less leaves the buttons unchanged.
        if (item.yesNo>0) {
            btnYes.setChecked(item.yesNo == 1);
            btnNo.setChecked(item.yesNo == 2);
        }
        // Checking rb_yes stores 1, rb_no stores 2, and any other id stores -1.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_yes:
                    item.yesNo = 1;
                    break;
                case R.id.rb_no:
                    item.yesNo = 2;
                    break;
                default:
                    item.yesNo = -1;
                    break;
            }
        });


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //删除“.”后面超过1位后的数据
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        editText.setText(s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2));
                        editText.setSelection(s.toString().trim().length() - 1);
                        return;
                    }
                }

                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    editText.setText("0" + s);
                    editText.setSelection(2);
                    return;
                }

                // A leading zero that is not followed by a point is cut back to just the zero; for
                // example, "07" becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
                String tem = s.toString();
                // An empty field is not stored, so clearing it keeps the last temperature in the
                // item.
                if (!StringUtils.isEmpty(tem)){
                    item.temperature = tem;
                }
            }
        };
        // The watcher is attached only while the field has focus. As a result, the setText during
        // binding is neither filtered nor written back into the item.
        editText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                editText.addTextChangedListener(textWatcher);

            } else {
                editText.removeTextChangedListener(textWatcher);
            }
        });
    }
}
