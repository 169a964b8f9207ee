/*
 * Collects the front and back images of an identity card, plus a name and card number, and submits
 * them. On start it fills the two text fields from the server. Tapping either image records which
 * side is being chosen in mIsIdentityPic and opens a single-image picker through the host
 * activity, whose result returns via setIdentityPic. Submitting first validates all four inputs.
 * It then uploads the front image, then the back image, to object storage, and finally sends both
 * returned URLs with the names to the server; each failure callback dismisses the loading dialog.
 */
package com.valmetor.im.labour.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.http.ApiResponse;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.labour.entity.IdentityInfoEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ToastUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdentityAuthenticationFragment extends BaseFragment {

      /**
       * These view fields are package-private so the binding class can assign them; they are null
       * again after unbind.
       */
      TextView pageTitleText;
      ImageView ivIdentityFront;
      ImageView ivIdentityBack;
      EditText etName;
      EditText etIdentityId;
      Button btSubmit;
      /**
       * Sent to the picker as its "outputList" extra; nothing in this class adds to it.
       */
      private ArrayList<String> mSelectedImages = new ArrayList<>(1);
      /**
       * Local file paths of the chosen front and back images; checkContent requires both to be
       * non-empty.
       */
      private String mFrontPath;
      private String mBackPath;
      /**
       * Values last loaded from the server, sent back as oldName and oldCard; null until that
       * request succeeds.
       */
      private IdentityInfoEntity infoEntity;
      /**
       * Shared across the two async uploads. It is filled with the names first, then pathFront,
       * then pathBack, and a later submit overwrites the same keys.
       */
      private HashMap<String, String> params = new HashMap<>();
      /**
       * The side the next picked image belongs to. 1 means front and any other value means back;
       * the back click sets 2, and the starting value 0 would also be treated as back.
       */
      private int mIsIdentityPic;

      @Override
      protected int getViewId() {
            return R.layout.fragment_identity_authentication;
      }

      @Override
      protected void initView() {
            pageTitleText.setText("上传合同资料");
            // Called on the object-storage service before any upload in onSubmit can run.
            OssService.getInstance().initList(mActivity);
      }

      @Override
      protected void setUpView() {
            RequestService.getIdentityInfo(mActivity, new HttpCallBack<IdentityInfoEntity>() {
                  @Override
                  public void onSuccess(IdentityInfoEntity entity) {
                        // The text fields are null if the response arrives after the views were
                        // unbound, so the result is dropped in that case.
                        if (entity == null || etName == null || etIdentityId == null) return;
                        infoEntity = entity;
                        etName.setText(entity.name);
                        etIdentityId.setText(entity.card);
                  }

                  @Override
                  public void onFail(String s) {

                  }
            });
      }

      @Override
      protected String getFragmentTitle() {
            return null;
      }

      /**
       * Asks for storage and camera permissions first. The picker opens only after they are
       * granted, and a denial does nothing.
       */
      private void onSelectedPic() {
            requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new EaseBaseFragment.OnRuntimePermissionListener() {
                              @Override
                              public void onGranted() {
                                    Intent intent = new Intent(mActivity, ImageSelectorActivity.class);
                                    // Allows one image per pick, offers the camera, turns preview
                                    // on and cropping off.
                                    intent.putExtra("MaxSelectNum", 1);
                                    intent.putExtra("SelectMode", 1);
                                    intent.putExtra("ShowCamera", true);
                                    intent.putExtra("EnablePreview", true);
                                    intent.putExtra("EnableCrop", false);
                                    intent.putStringArrayListExtra("outputList", mSelectedImages);
                                    // Started from the activity rather than this fragment, so the
                                    // result lands in the host's onActivityResult under code 66,
                                    // which calls setIdentityPic.
                                    mActivity.startActivityForResult(intent, 66);
                              }

                              @Override
                              public void onDenied(List<String> permissions) {
                              }
                        });
      }

      /**
       * Shows the first picked path in the view for the current side and stores it as that side's
       * path. For example, after tapping the back image mIsIdentityPic is 2, so the file goes into
       * ivIdentityBack and mBackPath.
       */
      public void setIdentityPic(ArrayList<String> list) {
            if (list == null || list.isEmpty()) {
                  return;
            }
            Glide.with(getContext()).load(new File(list.get(0))).centerCrop()
                        .thumbnail(0.5f)
                        .dontAnimate()
                        .into(mIsIdentityPic == 1 ? ivIdentityFront : ivIdentityBack);
            if (mIsIdentityPic == 1) {
                  mFrontPath = list.get(0);
            } else {
                  mBackPath = list.get(0);
            }
            // Empties the caller's list once its first path has been used.
            list.clear();
      }

      /**
       * Click handler wired by the binding class, switching on the tapped view's id.
       */
      public void onViewClicked(View view) {
            switch (view.getId()) {
                  case R.id.iv_identityFront:
                        mIsIdentityPic = 1;
                        onSelectedPic();
                        break;
                  case R.id.iv_identityBack:
                        mIsIdentityPic = 2;
                        onSelectedPic();
                        break;
                  case R.id.bt_submit:
                        onSubmit();
                        break;
            }
      }

      private void onSubmit() {
            if (!checkContent()) {
                  return;
            }
            params.put("authName", etName.getText().toString());
            params.put("authCard", etIdentityId.getText().toString());
            // If the earlier load failed or returned blanks, the old values are sent as empty
            // strings.
            params.put("oldName", infoEntity == null || TextUtils.isEmpty(infoEntity.name) ? "" : infoEntity.name);
            params.put("oldCard", infoEntity == null || TextUtils.isEmpty(infoEntity.card) ? "" : infoEntity.card);
            // The dialog stays up through both uploads and the final request; only the failure and
            // success callbacks below dismiss it.
            showLoading("上传中...");
            // The back upload starts only from this success callback, so the two uploads run one
            // after the other.
            OssService.getInstance().asyncOnePutImage("memberIdentityAuth/", mFrontPath, new OssService.IOneOssListener() {
                  @Override
                  public void onStart() {

                  }

                  @Override
                  public void onFailure() {
                        dismissLoading();
                  }

                  @Override
                  public void onPutSuccess(String url) {
                        params.put("pathFront", url);
                        onUpload();
                  }
            });
      }

      /**
       * Second stage of submission, reached only after the front upload succeeded and pathFront is
       * in params.
       */
      private void onUpload() {
            ArrayList<String> path = new ArrayList<>(1);
            path.add(mBackPath);
            OssService.getInstance().asyncOnePutImage("memberIdentityAuth/", mBackPath, new OssService.IOneOssListener() {
                  @Override
                  public void onStart() {

                  }

                  @Override
                  public void onFailure() {
                        dismissLoading();
                  }

                  @Override
                  public void onPutSuccess(String url) {
                        params.put("pathBack", url);
                        // Last step: sends the names, the old values and both URLs, and closes the
                        // fragment via back() on success.
                        RequestService.uploadIdentity(mActivity, params, new HttpCallBack<ApiResponse>() {
                              @Override
                              public void onSuccess(ApiResponse apiResponse) {
                                    dismissLoading();
                                    back();
                              }

                              @Override
                              public void onFail(String s) {
                                    dismissLoading();
                              }
                        });
                  }
            });
      }

      /**
       * Checks front image, back image, name and card number in that order. It shows a toast for
       * the first one missing and stops there.
       */
      private boolean checkContent() {
            if (TextUtils.isEmpty(mFrontPath)) {
                  ToastUtils.show("请上传身份证正面");
                  return false;
            }
            if (TextUtils.isEmpty(mBackPath)) {
                  ToastUtils.show("请上传身份证反面");
                  return false;
            }
            if (TextUtils.isEmpty(etName.getText().toString())) {
                  ToastUtils.show("请填写姓名");
                  return false;
            }
            if (TextUtils.isEmpty(etIdentityId.getText().toString())) {
                  ToastUtils.show("请填写身份证号");
                  return false;
            }
            return true;
      }
}
