// Stand-in for the image selector's ImagePreviewActivity (com.yongchun.library, not served); only
// startPreview(Context, List<LocalMedia>, int, int), which AndroidJavaScript calls to show local
// pictures or picture URLs full screen, starting at the given position.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetor.im.R;
import com.yongchun.library.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览：左右滑动查看，标题显示“当前/总数”。只看图，不再选择（maxSelectNum 不用）。
 */
public class ImagePreviewActivity extends Activity {

    /**
     * startPreview copies the list into a Serializable ArrayList extra together with the start
     * position. onCreate reads both back, gives the pager one Glide-loaded ImageView per
     * LocalMedia path and clamps the position into the list before showing it. Because the screen
     * is opened with startActivity, nothing is returned to the caller.
     */
    private static final String EXTRA_PREVIEW_LIST = "previewList";
    private static final String EXTRA_POSITION = "position";

    private List<LocalMedia> mImages;
    private TextView mTitleView;

    public static void startPreview(Context context, List<LocalMedia> images, int maxSelectNum, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PREVIEW_LIST, new ArrayList<>(images));
        intent.putExtra(EXTRA_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_activity_image_preview);
        mImages = (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_PREVIEW_LIST);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mTitleView = (TextView) findViewById(R.id.selector_preview_title);
        findViewById(R.id.selector_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.selector_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // 路径或网络地址都交给 Glide
                Glide.with(ImagePreviewActivity.this).load(mImages.get(position).getPath()).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), mImages.size() - 1));
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        mTitleView.setText(mImages.isEmpty() ? ""
                : getString(R.string.selector_preview_index, position + 1, mImages.size()));
    }
}
