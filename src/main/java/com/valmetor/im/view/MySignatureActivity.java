/*
 * Lets the current user edit a signature: the saved text is loaded from the server into the text
 * box, a label tracks the character count, and confirming sends the URL-encoded text to be saved.
 * On a successful save the decoded text is returned to the caller as the "sigContent" result extra
 * and the screen closes. onCreate calls the BaseActivity hooks in order, and loadViewLayout also
 * starts the profile request. The ProgressDialog field pd is shown by the confirm click and
 * dismissed by either save callback.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.IMUserProfileInfoEntity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 签名/动态 界面
 */
public class MySignatureActivity extends BaseActivity {
    private EditText mContent;
    private TextView length;
    private TextView mConfirmBtn;

    /**
     * Worker number from shared preferences, sent as the owner of the saved signature; empty if
     * nothing is stored.
     */
    private String userId;
    /**
     * One dialog shared by the confirm click and the save callbacks.
     */
    private ProgressDialog pd;
    private IMUserProfileInfoEntity mUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before findViews looks views up, and views before
        // setListener attaches to them.
        loadViewLayout();
        findViews();
        setListener();
        userId = SharedPreferenceUtil.getStringSPAttrs(MySignatureActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_my_signature);
        // The profile response writes to mContent and length, which findViews assigns afterwards,
        // so it relies on the response arriving after onCreate returns.
        loadUserProfile(EMClient.getInstance().getCurrentUser());
    }

    @Override
    public void findViews() {
        mContent = (EditText) findViewById(R.id.content);
        length = (TextView) findViewById(R.id.content_length_number);
        mConfirmBtn = (TextView) findViewById(R.id.confirm);
    }

    @Override
    public void setListener() {
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 characters, so "你好a" shows 3.
                length.setText(s.length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The server receives percent-encoded text, e.g. a space becomes "+"; UTF-8 is
                    // a required charset, so the catch is not expected to run.
                    String sigContent = URLEncoder.encode(mContent.getText().toString(), "UTF-8");
                    System.out.println("sigContent=> " + sigContent);
                    saveSignature(sigContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Any earlier dialog is dismissed first so pd refers to only one open dialog.
                if (pd != null) {
                    pd.dismiss();
                }
                pd = new ProgressDialog(MySignatureActivity.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage(getString(R.string.saveing));
                pd.show();
            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.my_signature_title);
    }

    /**
     * 保存个性签名
     */
    public void saveSignature(final String sigContent) {
        RequestService.saveSignature(getApplicationContext(), this.userId,
                sigContent, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity entity) {
                        // Success is judged by modelData's "state" read as the string "200", not
                        // by entity.code; the key must be present or toString throws.
                        String state = entity.modelData.get("state").toString();
                        if ("200".equals(state)) { // 保存成功
                            Intent intent = new Intent();
                            try {
                                // Decodes the same text that was sent, so the caller gets what the
                                // user typed, e.g. "+" back to a space.
                                String sigContentDecode = URLDecoder.decode(sigContent, "UTF-8");
                                intent.putExtra("sigContent", sigContentDecode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // finish comes before the dismiss below, which still closes the
                            // dialog.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else { // 保存失败
                            String error = entity.modelData.get("result").toString();
                            // Shows the server's "result" text and keeps the screen open for
                            // another attempt.
                            DialogUtil.ToastMessage(MySignatureActivity.this, "个性签名失败！, " + error);
                        }

                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the dialog; no message is shown.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });

    }

    /**
     * 加载IM个人信息
     */
    private void loadUserProfile(String loginName) {
        RequestService.getImUserProfileInfo(this, loginName, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity entity) {
                //IMUserProfileInfo(个人信息)
                //imUserInfos
                mUserProfile = JSON.parseObject(JSON.toJSONString(entity.modelData.get("imUserInfos")),
                        IMUserProfileInfoEntity.class);
                if (mUserProfile != null) {
                    // An empty or missing signature leaves the box and the count untouched.
                    if (!TextUtils.isEmpty(mUserProfile.getSignature())) {
                        mContent.setText(mUserProfile.getSignature());
                        // setText above already fires the watcher, which writes this same count.
                        length.setText(mUserProfile.getSignature().length() + "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
