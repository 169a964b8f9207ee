/*
 * Shows a list of image paths or URLs as swipeable, pinch-zoomable pages inside a
 * PinchImageViewPager inflated from a layout. setImageResources builds an ImageCycleAdapter over
 * the list. The adapter recycles page views and loads each page either from a local file through a
 * background task or from the network through ImageLoader. One ProgressDialog, created in
 * setImageResources, is shared by all network loads, and load failures are reported through
 * OnBigImageLoadingListener. GuidePageChangeListener forwards page changes to the scroll listener,
 * so setImageResources must run before any page is selected.
 */
package com.valmetor.im.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmetor.im.R;
import com.valmetor.im.task.ChatLoadLocalBigImgTask;
import com.valmetor.im.util.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class BigPictureView extends LinearLayout {
	
	private PinchImageViewPager mAdvPager = null; 
	private ImageCycleAdapter mAdvAdapter; 
	private Context mContext; 
	private int mCurrentPosition;
	
	/**
	 * Edge-glow effects read out of the pager's private fields in the constructor; both stay null
	 * if the field lookup throws.
	 */
	public EdgeEffectCompat leftEdge;
	public EdgeEffectCompat rightEdge;
	
	private ProgressDialog pd;

	/**
	 * Callback fired when a network image load fails, just before the shared progress dialog is
	 * dismissed.
	 */
	public interface OnBigImageLoadingListener{
		void onLoadingFailed();
	}
	public OnBigImageLoadingListener onBigImageLoadingListener;
	
	public void setOnBigImageLoadingListener(OnBigImageLoadingListener onBigImageLoadingListener) {
		this.onBigImageLoadingListener = onBigImageLoadingListener;
	}

	public BigPictureView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout and wires up the pager, so the view is built from
	 * XML through it.
	 */
	public BigPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ikj_case_detail_image_cycle_view, this, true);
		
		mAdvPager = (PinchImageViewPager) findViewById(R.id.case_adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener()); 
		
		// grab the pager's edge effects via reflection
		Field mLeftEdge;
		Field mRightEdge;
		try {
			// getDeclaredField searches only fields declared by PinchImageViewPager's own class,
			// not its superclasses; a NoSuchFieldException skips both assignments.
			mLeftEdge = mAdvPager.getClass().getDeclaredField("mLeftEdge");
			mRightEdge = mAdvPager.getClass().getDeclaredField("mRightEdge");
			if(mLeftEdge != null && mRightEdge != null ){
				mLeftEdge.setAccessible(true);
				mRightEdge.setAccessible(true);
				try {
					leftEdge = (EdgeEffectCompat) mLeftEdge.get(mAdvPager);
					rightEdge = (EdgeEffectCompat)mRightEdge.get(mAdvPager);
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
	
	public void setImageResources(
			ArrayList<String> imageList,
			int currentPosition,
			ImageCycleViewListener imageCycleViewListener,
			ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener,
			ImageCycleViewSrollListener imageCycleViewSrollListener) {
		
		// A null or empty list returns here, before the dialog, the scroll listener and the
		// adapter are set.
		if (imageList == null || imageList.size() == 0) {
			return;
		}
		pd = new ProgressDialog(mContext); 
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside does not cancel it, so the spinner stays up until a load callback
		// dismisses it.
		pd.setCanceledOnTouchOutside(false);
	
		this.imageCycleViewSrollListener = imageCycleViewSrollListener;
		
		mAdvPager.setAdapter(mAdvAdapter = new ImageCycleAdapter(mContext, imageList, imageCycleViewListener, imageCycleViewOnLongClickListener)); 
		// The adapter must be attached before setCurrentItem, or there is no page to move to.
		mAdvPager.setCurrentItem(currentPosition);  
		
		mCurrentPosition = currentPosition;
	}
	
	public static interface ImageCycleViewListener { 
		public void onImageClick(int position, View imageView); 
	} 
	
	public static interface ImageCycleViewOnLongClickListener { 
		public void onImageLongClick(int position, View imageView);
	} 
	
	public static interface ImageCycleViewSrollListener { 
		public void onSroll(int position); 
	} 
	
	private class ImageCycleAdapter extends PagerAdapter{ 
		
		private ArrayList<String> mAdList = new ArrayList<String>();
		private ArrayList<ImageView> mImageViewCacheList;
		private Context mContext;
		private ImageCycleViewListener mImageCycleViewListener;
		private ImageCycleViewOnLongClickListener mImageCycleViewOnLongClickListener;


		
		public ImageCycleAdapter(Context context, ArrayList<String> adList, ImageCycleViewListener imageCycleViewListener, ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener){
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageCycleViewOnLongClickListener = imageCycleViewOnLongClickListener;
			mImageViewCacheList = new ArrayList<ImageView>();
		}

		public void changeData(ArrayList<String> adList) {
			mAdList = adList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mAdList.size();
		}

		/**
		 * Pool of page views handed back by destroyItem; instantiateItem takes from its head and
		 * calls reset so zoom state from an earlier page does not carry over.
		 */
		private LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>(); 
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PinchImageView bigImageView = null ;
			String url = mAdList.get(position);
			
			if (viewCache.size() > 0) {
				bigImageView = viewCache.remove();
				bigImageView.reset();
				
			} else {
				bigImageView = new PinchImageView(mContext) ;
			}
			
			// A null entry shows the default banner drawable instead of starting a load.
			if (url != null) {
				loadImg(position, url, bigImageView);
			}else{
				bigImageView.setImageResource(R.drawable.case_banner_default);
			}
			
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
			// Tags the page view with its source string; entries without a URL get a null tag.
			bigImageView.setTag(url);
			container.addView(bigImageView);
			return bigImageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PinchImageView imageview = (PinchImageView)object;
			container.removeView(imageview);
			// Removed views go back into viewCache rather than being discarded, so later pages
			// reuse them.
			viewCache.add(imageview);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Tells the pager which page view is the one currently shown.
			mAdvPager.setMainPinchImageView((PinchImageView)object);
		}
		
		private void loadImg(int position, String url, PinchImageView bigImageView){
			File file = new File(url);
			// A string that names an existing file is treated as a local path; anything else is
			// handed to ImageLoader as a URI.
			if (file.exists()) {
				ChatLoadLocalBigImgTask baseLoadLocalImageTask = new ChatLoadLocalBigImgTask(
						mContext, url, bigImageView, 640, 960);
				// From API 11, AsyncTask.execute runs tasks one at a time, so executeOnExecutor
				// with the thread pool lets several pages decode in parallel; older versions fall
				// back to plain execute.
				if (Build.VERSION.SDK_INT > 10) {
					baseLoadLocalImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					baseLoadLocalImageTask.execute();
				}
			} else {
				ImageLoader.getInstance().displayImage(url, bigImageView, ImageLoadingConfig.getCaseBannerImageOptions(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The dialog is shared by every page, so a load starting while another is
						// in progress leaves the existing dialog up.
						if(pd.isShowing()){
							return;
						}
						pd.setMessage("正在预加载图片...");
						pd.show();
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if(null!=onBigImageLoadingListener){
							onBigImageLoadingListener.onLoadingFailed();
						}
						// Because the dialog is shared, whichever load finishes, fails or is
						// cancelled first dismisses it.
						dismiss();
					}

					private void dismiss() {
						if(pd!=null){
							pd.dismiss();
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						dismiss();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismiss();
					}
				});
			}
			
		}
		
	} 
	
	
	private final class GuidePageChangeListener implements PinchImageViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			if ((leftEdge == null || leftEdge.isFinished()) && rightEdge != null) {
				rightEdge.isFinished();
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int pos) {
			// Relays the newly selected index to the listener given to setImageResources.
			imageCycleViewSrollListener.onSroll(pos);
		}
	}

	
	public ImageCycleViewSrollListener imageCycleViewSrollListener;
}
