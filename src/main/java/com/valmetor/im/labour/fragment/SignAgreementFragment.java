/*
 * Downloads an agreement PDF from the URL given to newInstance, shows it in a PDF view, and lets
 * the user sign once a checkbox is ticked. FileDownloader writes the file to a fixed path under
 * the app's storage root. On completion it posts that path to a Handler, which opens the file in
 * the viewer and hides the progress view. Page changes update the title with the page count and
 * remember the current page. Signing sends a request and closes the fragment on success, and
 * onDestroy deletes the downloaded file.
 */
package com.valmetor.im.labour.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hyphenate.easeui.http.ApiResponse;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.FileUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class SignAgreementFragment extends BaseFragment implements OnPageChangeListener,
          OnLoadCompleteListener, OnPageErrorListener {

      /**
       * Key under which newInstance stores the URL and onCreate reads it back.
       */
      private static final String ARG_PARAM1 = "param1";
      TextView tvTitle;
      PDFView pdfView;
      LinearLayout progressView;
      CheckBox cbSelected;
      Button btSign;
      private String mName = "服务协议";
      /**
       * The PDF URL. It stays null when no arguments were set, and initView then skips the
       * download.
       */
      String pathUrl;
      // 这里表示由用户自己定义的处理消息
      private Handler mHandler;
      /**
       * Starts with a slash so it can be appended straight to the storage root. It is set in
       * initView and used for both the download and the delete.
       */
      private String mFileName;
      /**
       * Zero-based page last shown, used as the default page when the document loads.
       */
      private Integer mPageNumber = 0;
      /**
       * Message code the download callback uses to ask the handler to display the file.
       */
      private static int H_MSG_DISPLAY = 1;


      /**
       * The URL goes into the argument bundle, which Android keeps when the fragment is recreated.
       */
      public static SignAgreementFragment newInstance(String pathUrl) {
            SignAgreementFragment fragment = new SignAgreementFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, pathUrl);
            fragment.setArguments(args);
            return fragment;
      }

      {
            // Runs in the instance initializer, so each fragment gets its own handler bound to the
            // Looper of the thread that constructs it. The download callback posts here so the
            // display work runs on that thread.
            mHandler = new Handler() {

                  @Override
                  public void handleMessage(Message msg) {

                        if (msg.what == H_MSG_DISPLAY) {
                              // msg.obj is the downloaded file's path string that completed() put
                              // in.
                              File targetFile = new File((String)msg.obj);
                              displayFromFile(targetFile);
                        }
                  }
            };
      }


      @Override
      protected int getViewId() {
            return R.layout.fragment_sign_agreement;
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                  pathUrl = getArguments().getString(ARG_PARAM1);
            }
      }

      @Override
      protected void initView() {
            setTitle(mName);
            mFileName = "/" + mName + ".pdf";
            // Without a URL no download starts; only the progress view is hidden, and the viewer
            // stays empty.
            if (TextUtils.isEmpty(pathUrl)) {
                  if (progressView == null) return;
                  progressView.setVisibility(View.GONE);
            } else {
                  downloadPDF();
            }
            // The sign button is darkened and made clickable only while the box is ticked.
            // onViewClicked checks the box again before sending.
            cbSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
                  if (isChecked) {
                        btSign.setBackgroundColor(mActivity.getResources().getColor(R.color.color_4C4B5A));
                        btSign.setClickable(true);
                  } else {
                        btSign.setBackgroundColor(mActivity.getResources().getColor(R.color.color_604C4B5A));
                        btSign.setClickable(false);
                  }
            });
      }

      @Override
      protected void setUpView() {


      }

      private void downloadPDF() {
            // The file is written to the storage root plus mFileName, the same path onDestroy
            // deletes.
            FileDownloader.getImpl().create(pathUrl)
                      .setPath(Constance.APP_SD_ROOT_DIR + mFileName)
                      .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                  // Hands the path to mHandler instead of touching views here;
                                  // handleMessage acts only on the H_MSG_DISPLAY code.
                                  Message msg = new Message();
                                  msg.what = H_MSG_DISPLAY;
                                  msg.obj = task.getPath();
                                  mHandler.sendMessage(msg);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                  // On failure the progress view is hidden and the error logged,
                                  // leaving the viewer empty.
                                  if (progressView == null) return;
                                  progressView.setVisibility(View.GONE);
                                  LogUtils.e(e.getMessage());
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }
                      }).start();
      }

      private void displayFromFile(File targetFile) {
            // Returns early if the views are already unbound, which can happen when the download
            // finishes after the views are gone.
            if (progressView == null) return;
            progressView.setVisibility(View.GONE);
            if (pdfView == null) return;
            // Opens at mPageNumber and routes page changes, load completion and page errors to
            // this fragment's listener methods.
            pdfView.fromFile(targetFile)
                      .defaultPage(mPageNumber)
                      .onPageChange(this)
                      .enableAnnotationRendering(true)
                      .onLoad(this)
                      .scrollHandle(new DefaultScrollHandle(mActivity))
                      .spacing(10) // in dp
                      .onPageError(this)
                      .load();
      }


      @Override
      public void loadComplete(int nbPages) {
            // Runs once loading finishes, reading the document metadata and walking its bookmark
            // tree.
            PdfDocument.Meta meta = pdfView.getDocumentMeta();
            printBookmarksTree(pdfView.getTableOfContents(), "-");
      }

      @Override
      public void onPageChanged(int page, int pageCount) {
            // page is zero-based, so the title shows page + 1. On the first of 5 pages it reads
            // the name followed by "1 / 5".
            this.mPageNumber = page;
            setTitle(String.format("%s %s / %s", mName, page + 1, pageCount));
      }

      private void setTitle(String title) {
            tvTitle.setText(title);
      }

      @Override
      public void onPageError(int page, Throwable t) {
            LogUtils.e("Cannot load page " + page);
      }

      /**
       * Recurses into each bookmark that has children and adds one dash to sep per level. A child
       * of a top-level bookmark is visited with "--".
       */
      public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
            for (PdfDocument.Bookmark b : tree) {
                  if (b.hasChildren()) {
                        printBookmarksTree(b.getChildren(), sep + "-");
                  }
            }
      }

      public void onViewClicked() {
            // Quick repeated taps are ignored, and nothing is sent unless the box is ticked.
            if (ButtonUtils.isFastDoubleClick()) return;
            if (cbSelected.isChecked()) {
                  showLoading("请稍等...");
                  RequestService.signLabour(mActivity, new HttpCallBack<ApiResponse>() {
                        @Override
                        public void onFail(String msg) {
                              dismissLoading();
                        }

                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                              dismissLoading();
                              // On success the fragment closes; on failure only the loading dialog
                              // is dismissed.
                              back();
                        }
                  });
            }
      }

      @Override
      public void onDestroy() {
            super.onDestroy();
            // Deletes the file at the same path downloadPDF wrote to.
            FileUtil.delete(Constance.APP_SD_ROOT_DIR + mFileName);
      }

      @Override
      protected String getFragmentTitle() {
            return null;
      }
}
