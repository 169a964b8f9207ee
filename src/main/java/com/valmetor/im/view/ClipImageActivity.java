/*
 * Lets the user crop a picked photo into a head image. onCreate takes the first path from the
 * selector's list and decodes it off the main thread in ImageHandleTask. That task shrinks and
 * rotates the picture through revitionImageSize and puts it into the clip view. chip, bound to a
 * view click, crops the visible area, saves it as a JPEG named after the current user and returns
 * its path as the result.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.widget.clip.ClipImageLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ClipImageActivity extends BaseActivity {

	private ClipImageLayout mClipImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//getIntent()获取从相册选择出来的图片path
		ArrayList<String> initialSelection = getIntent()
				.getStringArrayListExtra("selector_initial_selected_list");
		// With no selected path nothing is decoded and the clip view stays empty.
		if (null != initialSelection && !initialSelection.isEmpty()) {
			new ImageHandleTask(initialSelection.get(0)).execute();
		}
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.ikj_clip_image);
	}

	@Override
	public void findViews() {
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
	}

	@Override
	public void setListener() {

	}

	/**
	 * 按尺寸压缩选择的图片，并按 EXIF 方向旋转
	 */

	public Bitmap revitionImageSize(String path) throws IOException {
		int degree = CommonUtils.getExifOrientation(path);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and consumes the stream, so the file is opened
		// again for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Picks the smallest power-of-two sample size that brings both sides to at most 1000
			// pixels, e.g. 4000x3000 needs i = 2, giving 1000x750 and inSampleSize 4.
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				if (null == bitmap) {
					return null;
				}
				Matrix matrix = new Matrix();
				// Rotates by the EXIF orientation angle so the picture appears upright in the crop
				// view.
				matrix.postRotate(degree);
				Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				return rotaBitmap;
			}
			i += 1;
		}
	}

	class ImageHandleTask extends AsyncTask<Integer, Integer, Bitmap> {

		private String mPath;

		ImageHandleTask(String path) {
			mPath = path;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// 压缩图片
			Bitmap bm = null;
			try {
				// An IOException leaves bm null, and onPostExecute then sets no image.
				bm = revitionImageSize(mPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			//裁剪的的View中设置图片
			if (null != result) {
				mClipImageLayout.getZoomImageView().setImageBitmap(result);
			}
			super.onPostExecute(result);
		}

	}

	// 裁剪图片，保存到本地
	public void chip(View v) {
		String fileName = EMClient.getInstance().getCurrentUser() + ".jpg";
		Bitmap bm = mClipImageLayout.clip();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The crop is JPEG-encoded at quality 90 and decoded again before FileUtil writes it at
		// quality 100.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] bytes = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		String path = FileUtil.saveLocalImage(Constance.CLIP_HEAD_IMAGES_PATH, bitmap, fileName, 100);
		if (null != path) {
			Intent intent = new Intent();
			// The saved path goes back to the caller under user_head_path with RESULT_OK.
			intent.putExtra("user_head_path", path);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			DialogUtil.ToastMessage(this, "Failed to save local Avatar !");
		}
	}


	@Override
	public String getPageTitle() {
		return "头像";
	}
}
