// Stand-in for the image selector's ImageSelectorActivity (com.yongchun.library, not served), as the
// app calls it: started by Intent with the extras "MaxSelectNum", "SelectMode" (1 多选, 2 单选),
// "ShowCamera", "EnablePreview", "EnableCrop" and the current selection in "outputList", or by
// start(...) with request code 66; returns the chosen file paths as an ArrayList<String> in the
// result extra "outputList" (every caller reads it with getSerializableExtra). Crop is not offered:
// every caller passes EnableCrop false.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmetor.im.R;
import com.yongchun.library.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：列出设备上的图片（MediaStore），勾选后点“完成”返回；可拍照。
 */
public class ImageSelectorActivity extends Activity {

    /**
     * onCreate reads the extras, or the saved state after recreation, and fills mImages
     * newest-first from MediaStore, putting selected paths that are missing from it in front. When
     * ShowCamera is set, grid position 0 is the camera tile, so imageIndex shifts every other
     * position down by one. Taps, or the check box when preview is on, toggle mSelected up to
     * mMaxSelectNum; in single mode a tap returns that one path at once. A camera shot goes into a
     * MediaStore entry made beforehand, and its file path is added and returned as RESULT_OK under
     * "outputList"; the back button only finishes, so the caller gets RESULT_CANCELED.
     */
    private static final int REQUEST_IMAGE = 66;
    private static final int MODE_MULTIPLE = 1;
    private static final int MODE_SINGLE = 2;

    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private static final String EXTRA_SELECT_MODE = "SelectMode";
    private static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    private static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    private static final String EXTRA_ENABLE_CROP = "EnableCrop";
    private static final String REQUEST_OUTPUT = "outputList";

    private static final int REQUEST_CAMERA = 67;
    private static final String STATE_CAMERA_URI = "cameraUri";

    private int mMaxSelectNum;
    private int mSelectMode;
    private boolean mShowCamera;
    private boolean mEnablePreview;

    /** 网格中的图片路径（不含拍照格） */
    private final ArrayList<String> mImages = new ArrayList<>();
    /** 已选路径，按选择顺序 */
    private ArrayList<String> mSelected = new ArrayList<>();
    private Uri mCameraUri;

    private Button mDoneButton;
    private ImageAdapter mAdapter;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_activity_image_selector);
        Intent intent = getIntent();
        mMaxSelectNum = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9));
        mSelectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mEnablePreview = intent.getBooleanExtra(EXTRA_ENABLE_PREVIEW, false);
        ArrayList<String> initial = intent.getStringArrayListExtra(REQUEST_OUTPUT);
        if (savedInstanceState != null) {
            initial = savedInstanceState.getStringArrayList(REQUEST_OUTPUT);
            mCameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        if (initial != null) {
            mSelected.addAll(initial);
        }

        loadImages();
        // 已选但不在图库里的图片（如之前拍的）放在最前，好取消勾选
        for (int i = mSelected.size() - 1; i >= 0; i--) {
            if (!mImages.contains(mSelected.get(i))) {
                mImages.add(0, mSelected.get(i));
            }
        }

        mDoneButton = (Button) findViewById(R.id.selector_done);
        mDoneButton.setVisibility(mSelectMode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        findViewById(R.id.selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.selector_empty).setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = (GridView) findViewById(R.id.selector_grid);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    startCamera();
                } else if (mEnablePreview && mSelectMode != MODE_SINGLE) {
                    ArrayList<LocalMedia> medias = new ArrayList<>();
                    for (String path : mImages) medias.add(new LocalMedia(path));
                    ImagePreviewActivity.startPreview(ImageSelectorActivity.this, medias, mMaxSelectNum, imageIndex(position));
                } else {
                    toggle(mImages.get(imageIndex(position)));
                }
            }
        });
        updateDoneButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(REQUEST_OUTPUT, mSelected);
        outState.putParcelable(STATE_CAMERA_URI, mCameraUri);
    }

    /** 查询设备上的图片，最新的在前 */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && path.length() > 0) {
                    mImages.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private int imageIndex(int position) {
        return mShowCamera ? position - 1 : position;
    }

    private void toggle(String path) {
        if (mSelectMode == MODE_SINGLE) {
            mSelected.clear();
            mSelected.add(path);
            finishWithResult();
            return;
        }
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxSelectNum) {
            Toast.makeText(this, getString(R.string.selector_max_num, mMaxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        mDoneButton.setText(getString(R.string.selector_done, mSelected.size(), mMaxSelectNum));
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(REQUEST_OUTPUT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 拍照：先在 MediaStore 建一条记录，相机把照片写进去 */
    private void startCamera() {
        if (mSelectMode != MODE_SINGLE && mSelected.size() >= mMaxSelectNum) {
            Toast.makeText(this, getString(R.string.selector_max_num, mMaxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.selector_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mCameraUri == null) {
            Toast.makeText(this, R.string.selector_camera_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) {
            return;
        }
        Uri uri = mCameraUri;
        mCameraUri = null;
        String path = resultCode == RESULT_OK ? pathOf(uri) : null;
        if (path == null || !new File(path).exists()) {
            getContentResolver().delete(uri, null, null);
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.selector_camera_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // 拍的照片直接加入已选并返回
        if (mSelectMode == MODE_SINGLE) {
            mSelected.clear();
        }
        mSelected.add(path);
        finishWithResult();
    }

    private String pathOf(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return mShowCamera && position == 0 ? null : mImages.get(imageIndex(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                return convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.selector_item_camera, parent, false);
            }
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.selector_item_image, parent, false);
            final String path = mImages.get(imageIndex(position));
            ImageView thumb = (ImageView) view.findViewById(R.id.selector_thumb);
            Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(thumb);
            CheckBox check = (CheckBox) view.findViewById(R.id.selector_check);
            check.setChecked(mSelected.contains(path));
            check.setVisibility(mSelectMode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            // 开了预览时点图片看大图，点勾选框才勾选
            check.setOnClickListener(mEnablePreview ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            } : null);
            check.setClickable(mEnablePreview);
            return view;
        }
    }
}
