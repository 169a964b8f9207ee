/*
 * Feeds a construction-log list with two kinds of row: a header with the owner's house details,
 * team and progress grids, and links to chat, progress and broadcast screens; and dated log
 * entries showing work content, photos, workers and a star-rated comment. getItemViewType picks
 * the row kind from each ConstructionBroadcast, and getView inflates or reuses the matching layout
 * and fills it from the shared header state or from the row's own bean. Callers supply rows with
 * setData or addData and the header state with setDecorationLogData. Photo strips use the inner
 * GalleryAdapter, which opens a full-size picture screen on tap.
 */
package com.valmetor.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.domain.ConstructionBroadcast;
import com.valmetor.im.domain.ProgressInfo;
import com.valmetor.im.domain.UserInfo;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.DecorationLogInfoEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.view.BroadcastActivity;
import com.valmetor.im.view.ProgressDetailActivity;
import com.valmetor.im.view.SeeBigPictureActivity;
import com.valmetor.im.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ArrayAdapter is given the same list as broadcastList, but count and items are read from
 * broadcastList directly, so that field decides what is shown.
 */
public class ConstructionLogAdapter extends ArrayAdapter<ConstructionBroadcast> {
    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, here 0 or 1, for the list view's view recycling.
     */
    public static final int TYPE_DECORATE_LOG = 0;
    public static final int TYPE_DECORATE_LOG_LIST = 1;

    /**
     * NORMAL_TYPE and SHUTDOWN_TYPE are values of a bean's newsType; CAN_BROADCAST (1) is compared
     * both with a bean's item view type and with isBroadcast; ORDER_STATES is the orderState below
     * which the progress-detail link is hidden.
     */
    private static final int NORMAL_TYPE = 1, SHUTDOWN_TYPE = 2, CAN_BROADCAST = 1, ORDER_STATES = 170;

    private List<ConstructionBroadcast> broadcastList;

    /**
     * Header state set by setDecorationLogData and read by the header branch of getView.
     */
    private List<UserInfo> projectTeamList = new ArrayList<UserInfo>();
    private String orderNo;
    private int isGroupType;
    private String groupId;
    private DecorationLogInfoEntity.HouseInfo houseInfo;
    private List<ProgressInfo> projectProgressList = new ArrayList<ProgressInfo>();
    private int isBroadcast;

    /**
     * Maps a star rating, as text "0" to "5", to its drawable; filled once by the static block at
     * the end of the class.
     */
    private static Map<String, Integer> starResMap = new HashMap<String, Integer>(6);

    public ConstructionLogAdapter(Context context, int textViewResourceId, String groupId, String orderNo, List<ConstructionBroadcast> broadcastList) {
        super(context, textViewResourceId, broadcastList);
        this.groupId = groupId;
        this.orderNo = orderNo;
        this.broadcastList = broadcastList;
    }

    /**
     * Empties the current list, then switches broadcastList to the given list. If the caller
     * passes the list object already in use, the clear empties it first and nothing is left to
     * show. No notifyDataSetChanged is sent here.
     */
    public void setData(List<ConstructionBroadcast> list) {
        if (broadcastList.size() > 0) {
            broadcastList.clear();
        }
        this.broadcastList = list;
    }

    /**
     * Appends to whichever list broadcastList points to at the time; after setData that is the
     * caller's own list, so that list grows too.
     */
    public void addData(List<ConstructionBroadcast> list) {
        broadcastList.addAll(list);
    }

    /**
     * Stores all header state in one call without refreshing the list; a following
     * notifyDataSetChanged lets getView rebind the header with it.
     */
    public void setDecorationLogData(int isGroupType, int isBroadcast, DecorationLogInfoEntity.HouseInfo houseInfo, List<UserInfo> projectTeamList, List<ProgressInfo> projectProgressList) {
        this.isGroupType = isGroupType;
        this.houseInfo = houseInfo;
        this.projectTeamList = projectTeamList;
        this.projectProgressList = projectProgressList;
        this.isBroadcast = isBroadcast;
    }

    /**
     * One layout for the header (TYPE_DECORATE_LOG) and one for log entries
     * (TYPE_DECORATE_LOG_LIST).
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return broadcastList.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing; the log-entry branch of
     * getView checks for that null.
     */
    @Override
    public ConstructionBroadcast getItem(int position) {
        if (position < broadcastList.size()) {
            return broadcastList.get(position);
        } else {
            return null;
        }
    }

    /**
     * A bean whose own item view type equals CAN_BROADCAST (1) becomes a log-entry row; any other
     * value, e.g. 0, becomes the header row. The position must be inside the list, since the bean
     * is used without a null check.
     */
    @Override
    public int getItemViewType(int position) {
        ConstructionBroadcast bean = getItem(position);
        if (bean.getItemViewType() == CAN_BROADCAST) {
            return TYPE_DECORATE_LOG_LIST;
        } else {
            return TYPE_DECORATE_LOG;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each branch inflates its layout only when no view is offered for reuse, then takes the
     * holder from the view's tag and builds it when the tag is empty; the list view only offers
     * views of the same type, so the holder casts match.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_DECORATE_LOG) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.ikj_adapter_decoration_log_item, parent, false);
            }

            DecorationLogViewHolder holder = (DecorationLogViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new DecorationLogViewHolder();
                holder.mUsername = (TextView) convertView.findViewById(R.id.username);
                holder.mCommunityHouseArea = (TextView) convertView.findViewById(R.id.tv_communityHouseArea);
                holder.mAddress = (TextView) convertView.findViewById(R.id.address);
                holder.mGoProgressDetail = (TextView) convertView.findViewById(R.id.go_progress_detail);
                holder.mProgressArrow = (ImageView) convertView.findViewById(R.id.p_arrow);
                holder.mGoGroup = (TextView) convertView.findViewById(R.id.go_group);
                holder.mGroupArrow = (ImageView) convertView.findViewById(R.id.g_arrow);
                holder.llConstruction = (LinearLayout) convertView.findViewById(R.id.ll_construction);
                holder.tvGoBroadcast = (TextView) convertView.findViewById(R.id.tv_goBroadcast);
                holder.ivBroadcastArrow = (ImageView) convertView.findViewById(R.id.iv_broadcastArrow);
                // The broadcast link and its arrow show only when isBroadcast equals CAN_BROADCAST
                // (1); the construction block shows only when there is at least one progress item.
                holder.tvGoBroadcast.setVisibility(isBroadcast == CAN_BROADCAST ? View.VISIBLE : View.GONE);
                holder.ivBroadcastArrow.setVisibility(isBroadcast == CAN_BROADCAST ? View.VISIBLE : View.GONE);
                holder.llConstruction.setVisibility(projectProgressList != null && !projectProgressList.isEmpty() ? View.VISIBLE : View.GONE);
                // The three link listeners cast the adapter's context to Activity, so the adapter
                // must be created with an Activity context. The broadcast screen receives the
                // owner name, or null when no house info is set, and the order number.
                holder.tvGoBroadcast.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), BroadcastActivity.class);
                    intent.putExtra("name", houseInfo != null ? houseInfo.userName : null);
                    intent.putExtra("orderNo", orderNo);
                    ((Activity) (getContext())).startActivity(intent);
                });
                holder.mGoGroup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the chat screen with chatType 2 and the groupId passed as the
                        // userId extra.
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", groupId);
                        ((Activity) (getContext())).startActivity(intent);
                    }
                });
                holder.mGoProgressDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ProgressDetailActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        ((Activity) (getContext())).startActivity(intent);
                    }
                });
                holder.mProjectTeamGridView = (ExpandGridView) convertView.findViewById(R.id.project_teamer_gridview);
                // Each grid gets its own adapter over the current lists; the binds further down
                // replace their data and notify them.
                holder.mProjectTeamGridView.setAdapter(new ProjectTeamGridAdapter(getContext(), projectTeamList));
                holder.mProjectProgressGridView = (ExpandGridView) convertView.findViewById(R.id.project_progress_grid_view);
                holder.mProjectProgressGridView.setAdapter(new ProjectProgressGridAdapter(getContext(), projectProgressList));
                holder.mProjectProgressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    }
                });

                // isGroupType 2 hides the group link and arrow; INVISIBLE rather than GONE keeps
                // their space in the row.
                if (isGroupType == 2) {
                    holder.mGoGroup.setVisibility(View.INVISIBLE);
                    holder.mGroupArrow.setVisibility(View.INVISIBLE);
                }
                // The progress-detail link is hidden while the order state is below 170, e.g. 160
                // hides it and 170 shows it; with no house info it stays visible.
                if (houseInfo != null && houseInfo.orderState < ORDER_STATES) {
                    holder.mGoProgressDetail.setVisibility(View.INVISIBLE);
                    holder.mProgressArrow.setVisibility(View.INVISIBLE);
                }

            }
            if (houseInfo != null) {
                holder.mUsername.setText(houseInfo.userName);
                // Joins community, house type and area with two spaces each, e.g. "Park  3B  90";
                // StringBuffer.append writes "null" for a missing field.
                StringBuffer sb = new StringBuffer()
                        .append(houseInfo.community)
                        .append("  ")
                        .append(houseInfo.houseType)
                        .append("  ")
                        .append(houseInfo.area);
                holder.mCommunityHouseArea.setText(sb);
                holder.mAddress.setText(houseInfo.address);
            }
            // The grids are refreshed on every bind so a header view built earlier shows lists set
            // later through setDecorationLogData.
            if (projectTeamList != null) {
                ((ProjectTeamGridAdapter) holder.mProjectTeamGridView.getAdapter()).setData(projectTeamList);
                ((ProjectTeamGridAdapter) holder.mProjectTeamGridView.getAdapter()).notifyDataSetChanged();
            }
            if (projectProgressList != null) {
                ((ProjectProgressGridAdapter) holder.mProjectProgressGridView.getAdapter()).setData(projectProgressList);
                ((ProjectProgressGridAdapter) holder.mProjectProgressGridView.getAdapter()).notifyDataSetChanged();
            }
        } else if (type == TYPE_DECORATE_LOG_LIST) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.ikj_adapter_decoration_log_list_item, parent, false);
            }

            DecorationLogListViewHolder holder = (DecorationLogListViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new DecorationLogListViewHolder();
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_icon);
                holder.formatNewsDate = (TextView) convertView.findViewById(R.id.formatNewsDate);
                holder.newsSegment = (TextView) convertView.findViewById(R.id.newsSegment);
                holder.newsInstructions = (TextView) convertView.findViewById(R.id.newsInstructions);
                holder.newsContent = (TextView) convertView.findViewById(R.id.newsContent);
                holder.newsWorkerInfo = (TextView) convertView.findViewById(R.id.newsWorkerInfo);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);
                holder.formatCommentTime = (TextView) convertView.findViewById(R.id.formatCommentTime);
                holder.newsReasonType = (TextView) convertView.findViewById(R.id.newsReasonType);
                holder.star = (ImageView) convertView.findViewById(R.id.star);
                holder.construction_pic_layout = (LinearLayout) convertView.findViewById(R.id.construction_pic_layout);
                holder.shutdown_content_layout = (RelativeLayout) convertView.findViewById(R.id.shutdown_content_layout);
                holder.construction_content_layout = (RelativeLayout) convertView.findViewById(R.id.construction_content_layout);
                holder.construction_personnel_layout = (RelativeLayout) convertView.findViewById(R.id.construction_personnel_layout);
                holder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.pic_recycler_view_horizontal);
                holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                holder.item_title_layout = (RelativeLayout) convertView.findViewById(R.id.item_title_layout);
                holder.item_vertical_line = (ImageView) convertView.findViewById(R.id.item_vertical_line);
                holder.masPicLayout = (LinearLayout) convertView.findViewById(R.id.mas_pic_layout);
                holder.recyclerViewMas = (RecyclerView) convertView.findViewById(R.id.recyclerView_mas);
                holder.recyclerViewWorker = (RecyclerView) convertView.findViewById(R.id.rcl_worker);
                // Both photo strips scroll horizontally, each with its own layout manager because
                // a RecyclerView cannot share one with another.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.mRecyclerView.setLayoutManager(linearLayoutManager);

                LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
                linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerViewMas.setLayoutManager(linearLayoutManager2);

                // Storing the holder lets a recycled log-entry view skip the lookups above.
                convertView.setTag(holder);
            }

            ConstructionBroadcast bean = getItem(position);
            if (bean != null) {
                String preDate;
                // A newsType other than 1 or 2 leaves the icon and the three sections as the
                // recycled view had them.
                if (bean.newsType == NORMAL_TYPE) {//正常施工
                    holder.arrowIcon.setImageResource(R.drawable.d_normal_icon);
                    holder.shutdown_content_layout.setVisibility(View.GONE);
                    holder.construction_content_layout.setVisibility(View.VISIBLE);
                    holder.construction_personnel_layout.setVisibility(View.VISIBLE);
                } else if (bean.newsType == SHUTDOWN_TYPE) {//停工
                    holder.arrowIcon.setImageResource(R.drawable.d_stop_icon);
                    holder.shutdown_content_layout.setVisibility(View.VISIBLE);
                    holder.construction_content_layout.setVisibility(View.GONE);
                    holder.construction_personnel_layout.setVisibility(View.GONE);
                }
                holder.formatNewsDate.setText(bean.newsDateStr);
                // The date title shows only when this row's date differs from the previous row's,
                // so same-day entries group under one title; e.g. dates D1, D1, D2 show titles on
                // rows 0 and 2. Row 0 compares against an empty string, so it shows its title
                // unless its own date is empty.
                if (position > 0) {
                    ConstructionBroadcast preBean = getItem(position - 1);
                    preDate = preBean.newsDateStr;
                } else {
                    preDate = "";
                }

                int newsSegment = bean.newsSegment;
                holder.item_title_layout.setVisibility((preDate != null && preDate.equals(bean.newsDateStr)) ? View.GONE : View.VISIBLE);
                // The vertical line follows the title's visibility.
                holder.item_vertical_line.setVisibility(holder.item_title_layout.getVisibility());
                // Segment 1 gets the morning label; any other value gets the afternoon label.
                holder.newsSegment.setText(newsSegment == 1 ? "上午" : "下午");
                holder.newsContent.setText(bean.newsContent);
                // Reason type 2 gives the company-caused label; any other value gives the other
                // label.
                String reasonType = bean.newsReasonType == 2 ? "示例公司原因" : "非示例公司原因";
                holder.newsReasonType.setText(reasonType);
                // newsInstructions is filled from newsContent as well, so both views show the same
                // text.
                holder.newsInstructions.setText(bean.newsContent);
                try {
                    // The comment is stored URL-encoded, so "+" and "%xx" sequences are decoded
                    // here. UTF-8 is always supported, so the catch is not reached in practice. A
                    // null comment clears the text.
                    if (bean.comtContent != null) {
                        holder.comment.setText(URLDecoder.decode(bean.comtContent, "UTF-8"));
                    } else {
                        holder.comment.setText("");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                holder.formatCommentTime.setText(bean.formatCommentTime);
                // A new GalleryAdapter is set on each bind so a recycled strip shows this row's
                // photos; with no photos the whole block is hidden.
                if (bean.consImgList != null && bean.consImgList.size() > 0) {
                    holder.construction_pic_layout.setVisibility(View.VISIBLE);
                    GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), bean.consImgList);
                    holder.mRecyclerView.setAdapter(galleryAdapter);
                } else {
                    holder.construction_pic_layout.setVisibility(View.GONE);
                }

                // Second photo strip, same rule, for masImgList.
                if (bean.masImgList != null && bean.masImgList.size() > 0) {
                    holder.masPicLayout.setVisibility(View.VISIBLE);
                    GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), bean.masImgList);
                    holder.recyclerViewMas.setAdapter(galleryAdapter);

                } else {
                    holder.masPicLayout.setVisibility(View.GONE);
                }
                // The viewer's worker type comes from shared preferences, -1 when unset.
                int user = SharedPreferenceUtil.getIntSPAttrs(getContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
                // The comment block hides for worker types 2 and 3, for morning entries (segment
                // 1) and when the rating is 0; e.g. an afternoon entry rated 4 seen by a user of
                // type -1 shows it.
                if (user == 3 || user == 2 || newsSegment == 1 || bean.comtStar == 0) {
                    holder.comment_layout.setVisibility(View.GONE);
                } else {
                    holder.comment_layout.setVisibility(View.VISIBLE);
                }
                // star resources are keyed by the rating as a string
                Integer starRes = starResMap.get(String.valueOf(bean.comtStar));
                // Ratings outside 0 to 5 find no drawable and leave the star image as the recycled
                // view had it.
                if (starRes != null) {
                    holder.star.setImageResource(starRes);
                }
                // The worker list gets a fresh vertical layout manager on each bind.
                holder.recyclerViewWorker.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
                // newData 1 uses the structured worker list, hidden when empty, and hides the
                // plain text line; any other value uses the text line, hidden when null, and hides
                // the list.
                if (bean.newData == 1) {
                    holder.newsWorkerInfo.setVisibility(View.GONE);
                    if (bean.workInfoDTOList == null || bean.workInfoDTOList.isEmpty()) {
                        holder.recyclerViewWorker.setVisibility(View.GONE);
                    } else {
                        holder.recyclerViewWorker.setVisibility(View.VISIBLE);
                        WorkerInfoAdapter adapter = new WorkerInfoAdapter(false);
                        holder.recyclerViewWorker.setAdapter(adapter);
                        adapter.setIsUserHealthy(bean.userHealth);
                        adapter.setNewData(bean.workInfoDTOList);
                    }
                } else {
                    holder.recyclerViewWorker.setVisibility(View.GONE);
                    if (bean.newsWorkerInfo == null) {
                        holder.newsWorkerInfo.setVisibility(View.GONE);
                    } else {
                        holder.newsWorkerInfo.setVisibility(View.VISIBLE);
                        holder.newsWorkerInfo.setText(bean.newsWorkerInfo);
                    }
                }

            }
        }
        return convertView;
    }

    /**
     * Views of a log-entry row, looked up once and kept as the view's tag.
     */
    private class DecorationLogListViewHolder {
        public ImageView arrowIcon;
        public TextView formatNewsDate;
        public TextView newsSegment;
        public TextView newsInstructions;
        public TextView newsContent;
        public TextView newsWorkerInfo;
        public RecyclerView recyclerViewWorker;
        public TextView comment;
        public TextView formatCommentTime;
        public ImageView star;
        public LinearLayout comment_layout;
        public LinearLayout construction_pic_layout;
        public RecyclerView mRecyclerView;
        public RelativeLayout shutdown_content_layout;
        public RelativeLayout construction_content_layout;
        public RelativeLayout construction_personnel_layout;
        public RelativeLayout item_title_layout;
        public ImageView item_vertical_line;
        public TextView newsReasonType;
        public LinearLayout masPicLayout;
        public RecyclerView recyclerViewMas;
    }

    /**
     * Views of the header row.
     */
    private class DecorationLogViewHolder {
        public TextView mUsername;
        public TextView mCommunityHouseArea;
        public TextView mAddress;
        public TextView mGoGroup;
        public TextView mGoProgressDetail;
        public ImageView mGroupArrow;
        public ImageView mProgressArrow;

        public ExpandGridView mProjectTeamGridView;
        public ExpandGridView mProjectProgressGridView;
        public LinearLayout llConstruction;
        public TextView tvGoBroadcast;
        public ImageView ivBroadcastArrow;

    }

    //设置水平的适配器，绑定设置监听
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        /**
         * The list object given to the constructor is also sent to the picture screen, so
         * positions here match the index sent on tap.
         */
        private LayoutInflater mInflater;
        private ArrayList<String> mDatas;

        /**
         * The list must be an ArrayList because it goes into the intent through
         * putStringArrayListExtra.
         */
        public GalleryAdapter(Context context, ArrayList<String> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(
                    R.layout.item_construction_pic, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.pic = (ImageView) view
                    .findViewById(R.id.pic);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,
                                     final int position) {

            // The listener is set on every bind so it carries this bind's position; the picture
            // screen gets type 2, the full URL list and the tapped index, e.g. tapping the third
            // photo sends currentposition 2.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SeeBigPictureActivity.class);
                    intent.putExtra("type", 2);
                    intent.putStringArrayListExtra("broadcastImages", mDatas);
                    intent.putExtra("currentposition", position);
                    ((Activity) getContext()).startActivity(intent);

                }
            });

            String url = mDatas.get(position);

            // A null or empty URL shows the default drawable directly; otherwise the image loader
            // shows that same drawable while loading, on failure or for an empty URI, caching in
            // memory only and drawing with corner radius 0.
            if (url != null && !"".equals(url)) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ikj_toolbox_grid_default)
                        .showImageForEmptyUri(R.drawable.ikj_toolbox_grid_default)
                        .showImageOnFail(R.drawable.ikj_toolbox_grid_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .displayer(new RoundedBitmapDisplayer(0)).build();
                IKJIMApplication.getImageLoader().displayImage(url, holder.pic, options);
            } else {
                holder.pic.setImageResource(R.drawable.ikj_toolbox_grid_default);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView pic;

            public ViewHolder(View arg0) {
                super(arg0);
            }

        }

    }

    static {
        // Keys are ratings as text so they match String.valueOf on the int rating in getView.
        starResMap.put("0", R.drawable.star_length0);
        starResMap.put("1", R.drawable.star_length1);
        starResMap.put("2", R.drawable.star_length2);
        starResMap.put("3", R.drawable.star_length3);
        starResMap.put("4", R.drawable.star_length4);
        starResMap.put("5", R.drawable.star_length5);
    }

}
