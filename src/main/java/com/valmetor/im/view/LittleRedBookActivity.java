/*
 * Shows a screen with a paging banner on top and a grid of documents below, both filled from one
 * request. findViews binds the widgets, styles the banner's pager and then calls initData. The
 * response from initData hands the banner list to the banner and the grid list to a new adapter.
 * Tapping a grid cell asks for storage permission and then opens the item as a PDF. Tapping a
 * banner opens a PDF viewer when its link contains .pdf, and the in-app browser otherwise.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.RespEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.LittleRedBookGirdAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.LitReBoBannerEntity;
import com.valmetor.im.entity.LitReBookGridEntity;
import com.valmetor.im.util.ImageLoadingConfig;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.widget.CardTransformer;
import com.valmetor.im.widget.ExpandGridView;
import com.valmetor.im.widget.bannerview.BannerView;

import java.util.List;

/**
 * 小红书列表
 *
 */
public class LittleRedBookActivity extends BaseActivity{
    private BannerView mBanner;
    private ExpandGridView mGridView;
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_little_red_book);
    }

    @Override
    public void findViews() {
        TextView title = (TextView) findViewById(R.id.page_title_text);
        // The title is set directly here, because getPageTitle returns null.
        title.setText(getResources().getString(R.string.little_red_book));
        mBanner = (BannerView)findViewById(R.id.banner);
        mBanner.setViewFactory(new BannerViewFactory());
        mGridView = (ExpandGridView) findViewById(R.id.grid_layout);
        // Equal left and right padding with clipToPadding turned off lets the neighbouring pages
        // show at the edges, 15dip on each side.
        ViewPager viewPager = mBanner.getViewPager();
        viewPager.setClipToPadding(false);
        viewPager.setPadding(getResources().getDimensionPixelOffset(R.dimen.dimen_15_dip),0, getResources().getDimensionPixelOffset(R.dimen.dimen_15_dip),0);
        viewPager.setPageTransformer(true, new CardTransformer());
        // initData is called last, so the response callbacks find mBanner and mGridView already
        // bound.
        initData();
    }

    @Override
    public void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The PDF opens only after the storage permission is granted; on denial nothing
                // happens.
                requestRuntimePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        new BaseActivity.OnRuntimePermissionListener() {
                            @Override
                            public void onGranted() {
                                // The item is looked up in the adapter by position when the
                                // permission result comes in; position is final so the callback
                                // can capture it.
                                LitReBookGridEntity  entity = (LitReBookGridEntity ) parent.getAdapter().getItem(position);
                                StartJumpUtils.openPdf(getBaseContext(), entity.toUrl, entity.name, entity.createTimeStamp);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermission) {
                            }
                        });
            }
        });
    }

    private void initData(){
        RequestService.getLittleRedBook(this, new Response.Listener<RespEntity>() {
            @Override
            public void onResponse(RespEntity response) {
                // Each key is optional. A missing key, a null value, or a null or empty parsed
                // list leaves that part untouched, so the banner starts only when it has data.
                if(response.redata.containsKey("banner") && response.redata.get("banner") != null){
                    // The value is turned back into text with toString and then re-parsed as an
                    // array of entities.
                    String bannerInfos = response.redata.get("banner").toString();
                    List<LitReBoBannerEntity> bannerList = JSONUtils.parseArray(bannerInfos, LitReBoBannerEntity.class);
                    if(bannerList != null && !bannerList.isEmpty()){
                        mBanner.setDataList(bannerList);
                        mBanner.start();
                    }
                }

                if(response.redata.containsKey("redBook") && response.redata.get("redBook") != null){
                    String bannerInfos = response.redata.get("redBook").toString();
                    List<LitReBookGridEntity> list = JSONUtils.parseArray(bannerInfos, LitReBookGridEntity.class);
                    if(list != null && !list.isEmpty()){
                        // Each response that carries grid items sets a new adapter, replacing the
                        // grid's content.
                        LittleRedBookGirdAdapter adapter = new LittleRedBookGirdAdapter(getBaseContext(), R.layout.item_process_method_grid, list);
                        mGridView.setAdapter(adapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    /**
     * Opens a URL in the in-app browser, passing it under the web_url bundle key.
     */
    public void startWebView(String url){
        Intent intent = new Intent(this, InternalBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url",url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds one ImageView per banner entry; the entry is final, so each click handler keeps its
     * own entry.
     */
    private class BannerViewFactory implements BannerView.ViewFactory<LitReBoBannerEntity> {
        @Override
        public View create(final LitReBoBannerEntity entity, int position, ViewGroup container) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The test is a substring match, so a link such as files/guide.pdf?v=2 also
                    // goes to the PDF viewer. A null link falls through to the browser.
                    if (entity.toUrl != null && entity.toUrl.contains(".pdf")) {
                        Intent intent = new Intent();
                        intent.putExtra("path", entity.toUrl);
                        intent.putExtra("name", entity.name);
                        intent.putExtra("time_stamp", entity.createTimeStamp);
                        intent.setClass(getBaseContext(), PDFViewActivity.class);
                        startActivity(intent);
                        return;
                    }
                    startWebView(entity.toUrl);
                }
            });
            // The entry's icon URL is loaded into the view through the shared image helper before
            // the view is returned to the banner.
            ImageLoadingConfig.displayImage(entity.iconUrl, iv, 0);

            return iv;
        }
    }
}
