/*
 * Downloads a PDF from the intent's "path" URL through the system DownloadManager into the public
 * Downloads directory and shows it in a PDFView once the download finishes. onCreate registers a
 * receiver for download-complete broadcasts and then enqueues the download. The receiver queries
 * the stored download id to learn the outcome. On success the file at the download's local URI is
 * loaded; page changes update the title with the current page, and load completion logs the
 * document metadata and bookmarks. onDestroy unregisters the receiver and removes the download.
 */
package com.valmetor.im.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.common.LogUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.valmetor.im.R;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

/**
 * 下载并显示 PDF 文件
 */

public class PDFViewActivity extends EaseBaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private static final String TAG = PDFViewActivity.class.getSimpleName();
    private TextView mTitleView;
    private LinearLayout mProgressView;
    private PDFView mPDFView;
    private String mFileName;
    /**
     * Zero-based page used as the default page when the document is loaded; updated on each page
     * change.
     */
    private Integer mPageNumber = 0;

    /**
     * These belong to this instance. onDestroy removes the download and resets both
     * fields.
     */
    private long mDownloadId;
    private DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        mPDFView = (PDFView) findViewById(R.id.pdfView);
        mProgressView = (LinearLayout) findViewById(R.id.progress_view);
        mTitleView = (TextView) findViewById(R.id.title);

        mPDFView.setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        mFileName = intent.getStringExtra("name");
        String filePath = intent.getStringExtra("path");

        // setTitle is overridden to write into the layout's title view, so it must run after that
        // view has been found.
        setTitle(mFileName);

        // 注册下载完成广播
        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // The receiver was registered just above, so it is already in place when the completion
        // broadcast arrives.
        downloadPDF(filePath);
    }

    private void displayFromFile(File file) {
        // The progress view is hidden only here and on download failure; while the download is
        // pending or running it stays visible.
        mProgressView.setVisibility(View.GONE);
        mPDFView.fromFile(file)
                .defaultPage(mPageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The title shows the page one-based; for example, page 0 of a 12-page file reads "name 1
        // / 12".
        mPageNumber = page;
        setTitle(String.format("%s %s / %s", mFileName, (page + 1), pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs once the document has loaded and only logs its metadata and table of contents.
        PdfDocument.Meta meta = mPDFView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());
        printBookmarksTree(mPDFView.getTableOfContents(), "-");
    }

    /**
     * Recursive; each level adds one "-" to the prefix, so a top-level bookmark logs with "-" and
     * its children with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Page errors are only logged; the other pages stay viewable.
        Log.e(TAG, "Cannot load page " + page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, or the receiver would outlive the activity.
        unregisterReceiver(mDownloadReceiver);

        if (mDownloadManager != null) {
            // DownloadManager.remove cancels a download still running and deletes its file,
            // partial or complete.
            mDownloadManager.remove(mDownloadId);
        }
        mDownloadManager = null;
        mDownloadId = 0;
    }

    /**
     * 使用系统的 DownloadManager 将 PDF 下载到公共下载目录的 pdf 子目录下。
     *
     * @param url
     */
    private void downloadPDF(String url) {
        // 创建DownloadManager.Request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 设置保存地址
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/pdf/" + getLocalFileName());

        // 使用系统的 DownloadManager 进行下载。
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what links this activity to its download; checkDownloadStatus and
        // onDestroy both use it.
        mDownloadId = mDownloadManager.enqueue(request);
    }

    /**
     * 保存到本地时使用的文件名（仅取最后一级名称）
     */
    private String getLocalFileName() {
        if (mFileName == null) {
            return null;
        }
        // getName drops any directory part; for example, "docs/a.pdf" becomes "a.pdf".
        return new File(mFileName).getName();
    }

    /**
     * 接受下载完成广播
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any completion broadcast triggers a query, and that query looks only at mDownloadId,
            // so another download finishing just re-reads this one's state.
            checkDownloadStatus();
        }
    };

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        // If the id is unknown to the manager, the cursor is empty and moveToFirst skips all
        // handling.
        Cursor cursor = mDownloadManager.query(query);
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtil.i(">>>下载完成");
                        // The path is read from the download's local URI, because the download
                        // manager may save under a different name than the one requested.
                        String mFilePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        displayFromFile(new File(mFilePath));
                        // Only success displays the file. Failed hides the progress view and shows a
                        // message. Paused, pending and running are logged only. The finally block
                        // closes the cursor on every path.
                        return;
                    case DownloadManager.STATUS_FAILED:
                        LogUtil.i(">>>下载失败");
                        // On failure the progress view is hidden and a toast is shown; the PDF
                        // view stays empty.
                        mProgressView.setVisibility(View.GONE);
                        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        LogUtil.i(">>>下载暂停");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        LogUtil.i(">>>下载延迟");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        LogUtil.i(">>>正在下载");
                        break;
                }
            }
        } finally {
            cursor.close();
        }
    }
}
