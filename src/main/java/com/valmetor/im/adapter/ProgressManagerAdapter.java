/*
 * Drives an ExpandableListView of progress entries. Each group row summarises one
 * ProgressManagerEntity, and its single child row holds two buttons: one enters the order's chat
 * group and one opens ProgressDetailActivity. The context must be an Activity, because the click
 * handlers cast it to start activities and to show a dialog fragment. When the user is not yet in
 * the group, a confirm dialog appears first. On confirm, addMembers sends a join request through
 * RequestService while a ProgressDialog shows. A "200" state marks the entity as joined and opens
 * ChatActivity. The field progressManagerEntity carries the clicked entity from the click through
 * to the request callback.
 */
package com.valmetor.im.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.ProgressManagerEntity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.view.AbsDialogFragment;
import com.valmetor.im.view.ProgressDetailActivity;

import java.util.List;

/**
 * @description: ikj_展开列表
 */
public class ProgressManagerAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<ProgressManagerEntity> groupData;
    /**
     * Shown while a join request runs, and dismissed by both the response callback and the error
     * callback.
     */
    private ProgressDialog pd;
    /**
     * Set on each enter-group click and read again in OnConfirm and in the join response. The
     * response marks this object as joined.
     */
    private ProgressManagerEntity progressManagerEntity;

    public ProgressManagerAdapter(Context context, List<ProgressManagerEntity> data){
        this.mContext = context;
        this.groupData = data;
    }

    /**
     * Clears the held list when it is non-empty, then adopts the given list as the backing list.
     * Neither this method nor addData notifies the view, so the caller must refresh it.
     */
    public void setData(List<ProgressManagerEntity> data){
        if(groupData.size() > 0){
            groupData.clear();
        }
        this.groupData = data;
    }

    /**
     * Appends to whichever list is held now, so after setData this grows the list the caller
     * passed in.
     */
    public void addData(List<ProgressManagerEntity> data){
        groupData.addAll(data);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the row of action buttons.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child maps to the same entity as its group.
        return groupData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // On first use, the layout is inflated and its view lookups are cached in a tagged holder.
        // Recycled views reuse that holder.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ikj_adapter_progress_manager_group, parent, false);
            holder = new GroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.projectManager = (TextView) convertView.findViewById(R.id.projectManager);
            holder.workingDate = (TextView) convertView.findViewById(R.id.workingDate);
            holder.processName = (TextView) convertView.findViewById(R.id.processName);
            holder.naturalWorkingDays = (TextView) convertView.findViewById(R.id.naturalWorkingDays);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.ordersType = (TextView) convertView.findViewById(R.id.ordersType);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.item_arrow_image);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if(isExpanded){
            holder.arrowImage.setImageResource(R.drawable.status_list_item_slide_arrow);
        }else {
            holder.arrowImage.setImageResource(R.drawable.status_list_item_default_arrow);
        }

        ProgressManagerEntity data = groupData.get(groupPosition);

        holder.name.setText(getName(data));
        holder.projectManager.setText(data.getProjectManager());
        holder.workingDate.setText(data.getFormateWorkingDate());
        holder.processName.setText(data.getProcessName());
        // The numbers are concatenated to strings so that setText(CharSequence) is called.
        // setText(int) would treat the value as a string resource id.
        holder.naturalWorkingDays.setText(data.getNaturalWorkingDays()+"");
        holder.state.setText(data.getState());
        // Only the order type "0" shows 新 with the new-style background. Every other value,
        // including null, shows 旧 with the old-style background.
        if("0".equals(data.getOrdersType())){
            holder.ordersType.setText("新");
            holder.ordersType.setBackgroundResource(R.drawable.new_corners_bg);
        }else{
            holder.ordersType.setText("旧");
            holder.ordersType.setBackgroundResource(R.drawable.old_corners_bg);
        }
        holder.index.setText(data.getIndex()+"");

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ikj_adapter_child, parent, false);
            holder = new ChildViewHolder();
            holder.enterGroup = (Button) convertView.findViewById(R.id.enter_group);
            holder.enterProgressDetail = (Button) convertView.findViewById(R.id.enter_progress_detail);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a recycled child view always captures its
        // current groupPosition.
        holder.enterGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressManagerEntity = groupData.get(groupPosition);

                String groupId = progressManagerEntity.getGroupId();
                // Rows without a group id ignore the tap.
                if(groupId == null || "".equals(groupId)){
                    return;
                }
                //加群状态：1是，2否
                if(progressManagerEntity.getUserIsGroupType() == 2){//不在群中,弹出群提示框
                    final AbsDialogFragment dialogFragment = AbsDialogFragment.newInstance("群组提示", "您还没加入群，确认加入吗？", 0);
                    dialogFragment.setDialogFragmentOperatingListener(new AbsDialogFragment.DialogFragmentOperatingListener() {
                        @Override
                        public void OnConfirm() {
                            dialogFragment.dismiss();
                            // The dialog is kept in the field pd so the request callbacks in
                            // addMembers can dismiss it.
                            pd = new ProgressDialog(mContext);
                            pd.setCanceledOnTouchOutside(false);
                            pd.setMessage(mContext.getString(R.string.adding));
                            pd.show();
                            // This reads the progressManagerEntity field at confirm time, not a
                            // value captured at click time.
                            addMembers(progressManagerEntity.getGroupId(),progressManagerEntity.getOrderNo());
                        }

                        @Override
                        public void OnCancel() {
                            dialogFragment.dismiss();
                        }
                    });
                    FragmentTransaction transaction = ((Activity)mContext).getFragmentManager().beginTransaction();
                    transaction.add(dialogFragment, "chatDialog");
                    // commitAllowingStateLoss lets the dialog commit even after the Activity has
                    // saved its state. In that case the dialog is not restored if the Activity is
                    // recreated.
                    transaction.commitAllowingStateLoss();
                }else{//直接进群
                    startChatActivity(progressManagerEntity.getGroupId(),progressManagerEntity.getOrderNo());
                }
            }
        });

        holder.enterProgressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entity is looked up by position when the button is clicked, not when the
                // view is bound.
                ProgressManagerEntity progressData = groupData.get(groupPosition);
                Intent intent = new Intent(mContext, ProgressDetailActivity.class);
                intent.putExtra("orderNo", progressData.getOrderNo());
                ((Activity)mContext).startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * @param groupId 群ID
     * @param orderNo
     */
    public void addMembers(final String groupId, final String orderNo) {

        // Reads the current user's worker number, defaulting to an empty string. It is passed
        // twice to the request, together with the literal "admin".
        String workerNo = SharedPreferenceUtil.getStringSPAttrs(mContext, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");

        RequestService.addMembers(mContext, groupId, workerNo, "admin", workerNo, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {

                // Success is decided only by modelData's "state" value equalling "200". On success
                // the shared entity is set to 1, so the next tap skips the dialog, and the chat
                // opens. Any other state shows a toast with modelData's "result".
                String state = responseEntity.modelData.get("state").toString();
                if("200".equals(state)){
                    progressManagerEntity.setUserIsGroupType(1);
                    startChatActivity(groupId,orderNo);
                }else{
                    DialogUtil.ToastMessage(mContext, "添加成员失败, "+responseEntity.modelData.get("result").toString());
                }

                // The dialog is dismissed after either outcome of a response that arrived.
                if(pd != null){
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only dismisses the dialog and shows no message.
                if(pd != null){
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Opens ChatActivity with chatType 2, passing the group id as userId along with the order
     * number.
     */
    private void startChatActivity(String groupId,String orderNo) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatType", 2);
        intent.putExtra("userId",groupId);
        intent.putExtra("orderNo", orderNo);
        ((Activity)mContext).startActivity(intent);
    }

    class GroupViewHolder{
        TextView name;
        TextView projectManager;
        TextView workingDate;
        TextView processName;
        TextView naturalWorkingDays;
        TextView state;
        TextView ordersType;
        TextView index;

        ImageView arrowImage;
    }

    class ChildViewHolder{
        Button enterGroup;
        Button enterProgressDetail;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their buttons handle the taps.
        return false;
    }


    /**
     * Joins the non-null address parts in a fixed order. For example, userName "U", community "C",
     * building "5", unit "2" and room "301" give "U-C5楼-2单元-301". The building has no leading
     * hyphen. Null parts are skipped, and if every part is null the result is "".
     */
    private String getName(ProgressManagerEntity data){

        StringBuilder stringBuilder = new StringBuilder();
        if(data.getUserName() != null){
            stringBuilder.append(data.getUserName());
        }
        if(data.getCommunity() != null){
            stringBuilder.append("-"+data.getCommunity());
        }
        if(data.getBuilding() != null){
            stringBuilder.append(data.getBuilding() + "楼");
        }
        if(data.getUnit() != null){
            stringBuilder.append("-"+data.getUnit()+"单元");
        }
        if(data.getRoom() != null){
            stringBuilder.append("-"+data.getRoom());
        }
        return stringBuilder.toString();
    }

}
