/*
 * Binds each entry of a detail screen's flow record: status, user, time, an optional memo and a
 * nested list of image groups. During binding the entry's images are sorted by imgType into four
 * groups. Empty groups are dropped, and the rest go to a fresh CheckScaleDetailsImageAdapter. Call
 * setName and setOnDwgOverListener before rows are bound, because both values are read at bind
 * time and passed down to the nested adapter.
 */
package com.valmetor.im.fuchi.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.entity.NetPicEntity;
import com.valmetor.im.fuchi.entity.CheckScaleDetailsScheduleEntity;
import com.valmetor.im.fuchi.entity.CheckScaleImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 复尺详情中流转记录
 */
public class CheckScaleDetailsAdapter extends BaseQuickAdapter<CheckScaleDetailsScheduleEntity, BaseViewHolder> {

    //保存客户的name(主要为了给复制DWG文件命名使用)
    private String mCustomerName;
    //下载DWG文件监听
    private OnDwgOverListener mOnDwgOverListener;

    /**
     * Receives a local file path and a file name ending in .dwg once a CAD drawing is found on
     * disk or has finished downloading.
     */
    public interface OnDwgOverListener {
        void onDwgOver(String path, String name);
    }


    public CheckScaleDetailsAdapter() {
        super(R.layout.item_check_scale_details_schedule);
    }

    //保存客户的name(主要为了给复制DWG文件命名使用)
    public void setName(String name) {
        // The name is read inside convert to name the CAD group, so rows bound before this call
        // keep the old value until they are rebound.
        mCustomerName = name;
    }

    public void setOnDwgOverListener(OnDwgOverListener onDwgOverListener) {
        mOnDwgOverListener = onDwgOverListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckScaleDetailsScheduleEntity item) {
        //图片分类重新构建列表展示
        CheckScaleImageEntity siteEntity = new CheckScaleImageEntity();
        // Four fresh groups are built on each bind. Each group's imgType tells the nested adapter
        // how to render it: 1 a titled grid, 2 an untitled grid, 3 only the DWG button.
        siteEntity.imgs = new ArrayList<>();
        CheckScaleImageEntity drawingEntity = new CheckScaleImageEntity();
        drawingEntity.imgs = new ArrayList<>();
        CheckScaleImageEntity photoEntity = new CheckScaleImageEntity();
        photoEntity.imgs = new ArrayList<>();
        CheckScaleImageEntity dwgEntity = new CheckScaleImageEntity();
        dwgEntity.imgs = new ArrayList<>();

        // Images whose type is outside 1–4 are skipped. Example: types [1, 4, 1] give a site group
        // of two pictures and a CAD group of one.
        for (CheckScaleDetailsScheduleEntity.Images images : item.imgs) {
            NetPicEntity netimg;
            switch (images.imgType) {
                //现场图片
                case 1:
                    siteEntity.imgType = 1;
                    siteEntity.name = "现场图片";
                    netimg = new NetPicEntity();
                    netimg.bigUrl = images.url;
                    netimg.thumbnailUrl = images.urlSuffix;
                    siteEntity.imgs.add(netimg);
                    break;
                //复尺图纸
                case 2:
                    drawingEntity.imgType = 1;
                    drawingEntity.name = "复尺图纸";
                    netimg = new NetPicEntity();
                    netimg.bigUrl = images.url;
                    netimg.thumbnailUrl = images.urlSuffix;
                    drawingEntity.imgs.add(netimg);
                    break;
                // Type 3 gets no title because its display type 2 hides the title row.
                case 3:
                    photoEntity.imgType = 2;
                    netimg = new NetPicEntity();
                    netimg.bigUrl = images.url;
                    netimg.thumbnailUrl = images.urlSuffix;
                    photoEntity.imgs.add(netimg);
                    break;
                //CAD图纸
                case 4:
                    dwgEntity.imgType = 3;
                    // This also serves as the DWG file name: the customer name, a dash, then the
                    // operation and contract number run together.
                    dwgEntity.name = mCustomerName + "-" + item.operation + item.contractNo;
                    netimg = new NetPicEntity();
                    netimg.bigUrl = images.url;
                    netimg.thumbnailUrl = images.urlSuffix;
                    dwgEntity.imgs.add(netimg);
                    break;
            }
        }

        // Groups are added in a fixed order (drawing, site, photo, CAD) whatever the order of the
        // incoming images. Only non-empty groups are kept, so the CAD group always has a first
        // image for the download code.
        List<CheckScaleImageEntity> allImgs = new ArrayList<>();
        if (!drawingEntity.imgs.isEmpty()) {
            allImgs.add(drawingEntity);
        }
        if (!siteEntity.imgs.isEmpty()) {
            allImgs.add(siteEntity);
        }
        if (!photoEntity.imgs.isEmpty()) {
            allImgs.add(photoEntity);
        }
        if (!dwgEntity.imgs.isEmpty()) {
            allImgs.add(dwgEntity);
        }

        // Any exception during binding is printed and swallowed, so the row may be left partly
        // filled.
        try {
            // The memo view is shown only when the memo is non-empty, since setGone treats true as
            // visible.
            helper.setText(R.id.tv_status, item.operation)
                    .setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_time, item.approveTimeStr)
                    .setGone(R.id.tv_explain, !TextUtils.isEmpty(item.memo))
                    .setText(R.id.tv_explain, item.memo);

            RecyclerView rlv_img = helper.getView(R.id.rlv_img);
            // A new layout manager and nested adapter are built on every bind, so a recycled row
            // never shows the previous entry's groups.
            rlv_img.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            CheckScaleDetailsImageAdapter mAdapter = new CheckScaleDetailsImageAdapter(mOnDwgOverListener);
            rlv_img.setAdapter(mAdapter);
            mAdapter.setNewData(allImgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
