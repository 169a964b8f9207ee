/*
 * Shows the images of a list of chat image messages as swipeable, pinch-zoomable pages. For each
 * page it resolves a local file path from the message body. It then uses a cached bitmap, decodes
 * the local file in a background task, or downloads the remote image into that path through the
 * chat client. Download results come back on mHandler, which decodes the file to screen size,
 * stores it in ImageCache under the local path and updates the page found by its remote-URL tag. A
 * ProgressDialog created in setImageResources gates downloads, so setImageResources must run
 * before any page loads or is selected.
 */
package com.valmetor.im.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;
import com.valmetor.im.R;
import com.valmetor.im.task.ChatLoadLocalBigImgTask;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageCache;
import com.valmetor.im.util.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatBigPictureView extends LinearLayout {

	private PinchImageViewPager pinchImageViewPager = null;

	private ImageCycleAdapter imageCycleAdapter;

	private Context mContext;

	/**
	 * Edge effects read from the pager's private fields in the constructor; they stay null if the
	 * fields are not found.
	 */
	private EdgeEffectCompat leftEdge;

	private EdgeEffectCompat rightEdge;

	private ProgressDialog pd;

	/**
	 * Index passed to setImageResources; loadImg starts a download only for this page, while other
	 * pages start theirs in onPageSelected.
	 */
	private int mCurrentPosition;

	private ImageCycleViewSrollListener imageCycleViewSrollListener;

	public ChatBigPictureView(Context context) {
		super(context);
	}

	public ChatBigPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ikj_case_detail_image_cycle_view, this, true);
		pinchImageViewPager = (PinchImageViewPager) findViewById(R.id.case_adv_pager);
		pinchImageViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// grab the pager's edge effects via reflection
		Field mLeftEdge;
		Field mRightEdge;
		try {
			// getDeclaredField looks only at fields declared by PinchImageViewPager's own class; a
			// NoSuchFieldException leaves both edges null.
			mLeftEdge = pinchImageViewPager.getClass().getDeclaredField("mLeftEdge");
			mRightEdge = pinchImageViewPager.getClass().getDeclaredField("mRightEdge");
			if (mLeftEdge != null && mRightEdge != null) {
				mLeftEdge.setAccessible(true);
				mRightEdge.setAccessible(true);
				try {
					leftEdge = (EdgeEffectCompat) mLeftEdge.get(pinchImageViewPager);
					rightEdge = (EdgeEffectCompat) mRightEdge.get(pinchImageViewPager);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}

	}

	public void setImageResources(List<EMMessage> messageList, int currentPosition,
	        ImageCycleViewListener imageCycleViewListener,
	        ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener,
	        ImageCycleViewSrollListener imageCycleViewSrollListener) {

		// A null or empty list returns before the dialog, the scroll listener and the adapter are
		// set.
		if (messageList == null || messageList.size() == 0) {
			return;
		}
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);

		this.imageCycleViewSrollListener = imageCycleViewSrollListener;

		pinchImageViewPager.setAdapter(imageCycleAdapter = new ImageCycleAdapter(mContext, messageList,
		        imageCycleViewListener, imageCycleViewOnLongClickListener));
		pinchImageViewPager.setCurrentItem(currentPosition);

		mCurrentPosition = currentPosition;
	}

	private void loadImg(EMMessage message, PinchImageView bigImageView, int position) {
		EMImageMessageBody body = (EMImageMessageBody) message.getBody();
		String filePath = getImagePathByImgBody(message);
		File file = new File(filePath);

		if (file.exists()) {
			// The cache key is the resolved file path, the same key mHandler uses to store a
			// downloaded bitmap; a hit returns before the tag below is set.
			Bitmap bitmap = ImageCache.getInstance().get(file.getPath());
			if (bitmap != null) {
				bigImageView.setImageBitmap(bitmap);
				return;
			}
			ChatLoadLocalBigImgTask baseLoadLocalImageTask = new ChatLoadLocalBigImgTask(mContext,
			        filePath, bigImageView, 640, 960);
			if (Build.VERSION.SDK_INT > 10) {
				baseLoadLocalImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				baseLoadLocalImageTask.execute();
			}
		} else {
			// The resolved path is where the download is written, so the next visit to this page
			// finds the file on disk.
			String localFilePath = filePath;
			String remoteFilePath = body.getRemoteUrl();
			String secrect = body.getSecret();
			// only the currently shown page starts a download
			if (remoteFilePath != null) {
				if (position == mCurrentPosition) {
					Map<String, String> maps = getShareSecretMap(secrect);
					downloadImage(remoteFilePath, localFilePath, maps);
				}
			}
		}
		// Tagging the view with the remote URL lets mHandler find this page with findViewWithTag
		// once its download finishes.
		bigImageView.setTag(body.getRemoteUrl());
	}

	/**
	 * If the body's local file exists, returns the image directory plus that file's last path
	 * segment. With no remote URL it returns the local URL unchanged. Otherwise it returns the
	 * image directory plus the remote URL's last segment.
	 */
	private String getImagePathByImgBody(EMMessage message) {
		EMImageMessageBody body = (EMImageMessageBody) message.getBody();

		File file = new File(body.getLocalUrl());
		if (file.exists()) {
			return getImagePath(body.getLocalUrl());
		} else if (body.getRemoteUrl() == null) {
			return body.getLocalUrl();
		} else {
			return getImagePath(body.getRemoteUrl());
		}

	}

	private String getImagePath(String remoteUrl) {
		// lastIndexOf gives -1 when there is no slash, so the whole string becomes the name; for
		// "a/b/c.jpg" the name is "c.jpg".
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		String picFileFullName = path;
		EMLog.d("msg", "image path:" + picFileFullName);
		return picFileFullName;
	}

	/**
	 * Builds the header map passed to downloadFile; a null or empty secret gives an empty map.
	 */
	private Map<String, String> getShareSecretMap(String secrect) {
		Map<String, String> maps = new HashMap<String, String>();
		if (!TextUtils.isEmpty(secrect)) {
			maps.put("share-secret", secrect);
		}
		return maps;
	}

	public static interface ImageCycleViewListener {
		public void onImageClick(int position, View imageView);
	}

	public static interface ImageCycleViewOnLongClickListener {
		public void onImageLongClick(int position, View imageView);
	}

	public static interface ImageCycleViewSrollListener {
		public void onScroll(int position);
	}

	private class ImageCycleAdapter extends PagerAdapter {

		private List<EMMessage> mMessageList = new ArrayList<EMMessage>();
		private String filePath;
		private ArrayList<ImageView> mImageViewCacheList;
		private Context mContext;
		private ImageCycleViewListener mImageCycleViewListener;
		private ImageCycleViewOnLongClickListener mImageCycleViewOnLongClickListener;

		public ImageCycleAdapter(Context context, List<EMMessage> messageList,
		        ImageCycleViewListener imageCycleViewListener,
		        ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener) {
			mContext = context;
			mMessageList = messageList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageCycleViewOnLongClickListener = imageCycleViewOnLongClickListener;
			mImageViewCacheList = new ArrayList<ImageView>();
		}

		public EMMessage getObject(int position) {
			return mMessageList.get(position);
		}

		@Override
		public int getCount() {
			return mMessageList.size();
		}

		/**
		 * Pool of views returned by destroyItem; instantiateItem reuses its head after reset
		 * before creating a new PinchImageView.
		 */
		private LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PinchImageView bigImageView = null;

			EMMessage message = getObject(position);

			if (viewCache.size() > 0) {
				bigImageView = viewCache.remove();
				bigImageView.reset();

			} else {
				bigImageView = new PinchImageView(mContext);
			}
			// Setting the default drawable first keeps a recycled view from showing its previous
			// image while the real one loads.
			bigImageView.setImageResource(R.drawable.case_banner_default);
			loadImg(message, bigImageView, position);

			bigImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			bigImageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mImageCycleViewOnLongClickListener.onImageLongClick(position, v);
					return true;
				}
			});

			container.addView(bigImageView);

			return bigImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PinchImageView imageview = (PinchImageView) object;
			container.removeView(imageview);
			viewCache.add(imageview);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Tells the pager which page view is the one currently shown.
			pinchImageViewPager.setMainPinchImageView((PinchImageView) object);
		}

	}

	private final class GuidePageChangeListener implements PinchImageViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			imageCycleViewSrollListener.onScroll(pos);
			EMMessage message = imageCycleAdapter.getObject(pos);
			EMImageMessageBody body = (EMImageMessageBody) message.getBody();
			String remoteUrl = body.getRemoteUrl();
			String localFilePath = getImagePathByImgBody(message);
			Bitmap cache = ImageCache.getInstance().get(localFilePath);
			File file = new File(localFilePath);
			// Downloads only when the resolved path has no cached bitmap and no file, and the
			// message has a remote URL.
			if (null==cache && !file.exists() && !StringUtil.isEmpty(remoteUrl)) {
				tempRemoteUrl = remoteUrl;
				Map<String, String> maps = getShareSecretMap(body.getSecret());
				downloadImage(remoteUrl, localFilePath, maps);
			}
		}
	}

	private String tempRemoteUrl;
	private String localFilePath;

	public void downloadImage(final String remoteFilePath, String localFilePath,
	        Map<String, String> map) {
		// A showing dialog means a download is in progress, so this request is dropped and only
		// one download runs at a time.
		if (pd.isShowing()) {
			return;
		}
		String str2 = getResources().getString(R.string.Download_the_pictures);
		pd.setMessage(str2);
		pd.show();
		// mHandler reads these two fields to find the page to update and the file to decode.
		this.tempRemoteUrl = remoteFilePath;
		this.localFilePath = localFilePath;

		EMCallBack callback = new EMCallBack() {

			@Override
			public void onSuccess() {
				CommonUtils.SendMessage(SUCCESS, mHandler);
			}

			@Override
			public void onError(int code, String message) {
				// Here localFilePath is the method parameter, which shadows the field; a failed
				// download deletes any partial file at that path.
				File file = new File(localFilePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				CommonUtils.SendMessage(ERROR, mHandler);
			}

			@Override
			public void onProgress(int progress, String status) {
				CommonUtils.SendobtainMessage(PROGRESS, mHandler, String.valueOf(progress));
			}

		};
		EMClient.getInstance().chatManager().downloadFile(remoteFilePath, localFilePath, map, callback);
	}

	private static final int SUCCESS = 1;
	private static final int ERROR = 2;
	private static final int PROGRESS = 3;

	/**
	 * Built with the no-argument constructor, this Handler runs handleMessage on the looper of the
	 * thread that creates the view, so the download callbacks reach the views through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PinchImageView bigImageView;
			switch (msg.what) {

			case SUCCESS:
				bigImageView = (PinchImageView) pinchImageViewPager.findViewWithTag(tempRemoteUrl);
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				Bitmap bitmap = ImageUtils.decodeScaleImage(localFilePath, screenWidth, screenHeight);
				// A failed decode shows the default drawable and caches nothing; a success is
				// cached under the local path that loadImg and onPageSelected look up.
				if (bitmap == null) {
					if (bigImageView != null) {
						bigImageView.setImageResource(R.drawable.case_banner_default);
					}
				} else {
					if (bigImageView != null) {
						bigImageView.setImageBitmap(bitmap);
					}
					ImageCache.getInstance().put(localFilePath, bitmap);
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case ERROR:
				bigImageView = (PinchImageView) pinchImageViewPager.findViewWithTag(tempRemoteUrl);
				if (bigImageView != null) {
					bigImageView.setImageResource(R.drawable.case_banner_default);
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case PROGRESS:
				String str = getResources().getString(R.string.Download_the_pictures_new);
				// Appends the percentage to the text, so progress 42 gives the string followed by
				// "42%".
				pd.setMessage(str + msg.obj.toString() + "%");
				break;
			}
		}
	};

}
