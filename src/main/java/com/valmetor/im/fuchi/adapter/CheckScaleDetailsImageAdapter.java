/*
 * Renders one image group of a flow record entry. Picture groups show as a titled or untitled
 * three-column grid. A CAD group shows only a button that opens the drawing. The button first
 * searches for an already saved file by name and hands it to the listener. Otherwise it downloads
 * the group's first URL into the public Downloads folder and calls the listener when the download
 * completes.
 */
package com.valmetor.im.fuchi.adapter;

import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.NetPicListAdapter;
import com.valmetor.im.entity.NetPicEntity;
import com.valmetor.im.fuchi.entity.CheckScaleImageEntity;
import com.valmetor.im.util.DownloadUtils;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.GridItemDivider;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;

/**
 * 复尺详情流转记录中图片列表
 */
public class CheckScaleDetailsImageAdapter extends BaseQuickAdapter<CheckScaleImageEntity, BaseViewHolder> {

    /**
     * May be null; each callback checks it before use.
     */
    CheckScaleDetailsAdapter.OnDwgOverListener mOnDwgOverListener;

    public CheckScaleDetailsImageAdapter(CheckScaleDetailsAdapter.OnDwgOverListener onDwgOverListener) {
        super(R.layout.item_check_scale_details_imges);
        mOnDwgOverListener = onDwgOverListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckScaleImageEntity item) {
        RecyclerView rlv_img = helper.getView(R.id.rlv_img);
        // The grid is reset to three columns on every bind. The divider is added only once, marked
        // by a tag on the view, so a recycled view does not stack dividers.
        rlv_img.setLayoutManager(new GridLayoutManager(mContext, 3));
        if (rlv_img.getTag(R.id.rlv_img) == null) {
            rlv_img.addItemDecoration(new GridItemDivider(10, mContext.getResources().getColor(R.color.white)));
            rlv_img.setTag(R.id.rlv_img, Boolean.TRUE);
        }

        // Display type 1 shows the title row. Type 2 hides it. Type 3 hides it and shows the DWG
        // button in place of the grid.
        if (item.imgType == 1) {
            helper.setGone(R.id.rl_name, true)
                    .setText(R.id.tv_name, item.name)
                    .setGone(R.id.tv_showDwg, false);
        } else if (item.imgType == 2) {
            helper.setGone(R.id.rl_name, false)
                    .setGone(R.id.tv_showDwg, false);
        } else if (item.imgType == 3) {
            helper.setGone(R.id.rl_name, false)
                    .setGone(R.id.tv_showDwg, true);

            TextView tvShowDwg = helper.getView(R.id.tv_showDwg);
            tvShowDwg.setOnClickListener(v -> {
                // The download target is built under external storage. For example, name
                // "C-Approve-100" gives <storage>/Download/C-Approve-100.dwg.
                StringBuffer sbPath = new StringBuffer();
                sbPath.append(Environment.getExternalStorageDirectory().getPath())
                        .append("/")
                        .append(Environment.DIRECTORY_DOWNLOADS)
                        .append("/")
                        .append(item.name)
                        .append(".dwg");

                //查询下载图纸文件是否存在
                String dwgPath = FileUtil.searchDrawingExist(item.name + ".dwg");

                // 已下载过：打开找到的文件
                if (!TextUtils.isEmpty(dwgPath)) {
                    // The listener gets the path that was found, which may differ from the
                    // download target built above.
                    if (mOnDwgOverListener != null) {
                        mOnDwgOverListener.onDwgOver(dwgPath, new StringBuffer(item.name).append(".dwg").toString());
                    }
                } else {
                    // Only the group's first URL is downloaded. A CAD group built by
                    // CheckScaleDetailsAdapter always has at least one image.
                    if (!TextUtils.isEmpty(item.imgs.get(0).bigUrl)) {
                        //开始下载DWG文件
                        ToastUtils.show("正在下载图纸，请稍等...");
                        // The file is written to the target path, and the same path is reported on
                        // completion.
                        DownloadUtils.getInstance().download(item.imgs.get(0).bigUrl, sbPath.toString(), new DownloadUtils.IDownloadListener() {
                            // Clicks are disabled once progress is reported and re-enabled on
                            // completion or error, so a second download of the same file cannot
                            // start meanwhile.
                            @Override
                            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                //防止下载时重复点击下载
                                tvShowDwg.setClickable(false);
                            }

                            @Override
                            public void completed(BaseDownloadTask task) {
                                tvShowDwg.setClickable(true);
                                if (mOnDwgOverListener != null) {
                                    mOnDwgOverListener.onDwgOver(sbPath.toString(), new StringBuffer(item.name).append(".dwg").toString());
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                tvShowDwg.setClickable(true);
                            }
                        });
                    } else {
                        ToastUtils.show("下载地址不可为空");
                    }
                }
            });
            // Returns early, so CAD groups never get a picture grid adapter.
            return;
        }

        //显示最终展示图片
        ArrayList<String> smalls = new ArrayList<>();
        // Thumbnail and full-size URLs are collected in parallel lists, so index i in one matches
        // index i in the other for the picture adapter.
        ArrayList<String> bigs = new ArrayList<>();
        for (NetPicEntity entity : item.imgs) {
            smalls.add(entity.thumbnailUrl);
            bigs.add(entity.bigUrl);
        }
        rlv_img.setAdapter(new NetPicListAdapter(mContext, R.layout.item_pic_108, smalls, bigs));
    }

}
