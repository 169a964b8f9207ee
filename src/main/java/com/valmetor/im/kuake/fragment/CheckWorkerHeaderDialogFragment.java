/*
 * Shows a ParentCheckDetailsEntity in a dialog that slides up from the bottom. The dialog has the
 * entity's pkgTypeName as its title, its workers as a three-column grid of pictures, and a close
 * icon. newInstance passes the entity in the arguments, onCreate reads it back and convertView
 * fills the layout from it.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.kuake.adapter.HeaderPicListAdapter;
import com.valmetor.im.kuake.entity.ParentCheckDetailsEntity;
import com.valmetor.im.widget.GridItemDivider;

public class CheckWorkerHeaderDialogFragment extends BaseDialogFragment {
    /**
     * Key used by newInstance to store the entity and by onCreate to read it.
     */
    private static final String ARG_PARAM1 = "param1";

    private ParentCheckDetailsEntity mEntity;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param entity 检查详情.
     * @return A new instance of fragment CheckWorkerHeaderDialogFragment.
     */
    public static CheckWorkerHeaderDialogFragment newInstance(ParentCheckDetailsEntity entity) {
        CheckWorkerHeaderDialogFragment fragment = new CheckWorkerHeaderDialogFragment();
        Bundle args = new Bundle();
        // putSerializable needs a Serializable, so ParentCheckDetailsEntity must implement it.
        args.putSerializable(ARG_PARAM1, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments mEntity stays null, and convertView reads its fields without a
            // check, so instances are expected to come from newInstance.
            mEntity = (ParentCheckDetailsEntity) getArguments().getSerializable(ARG_PARAM1);
        }
        // The animation style is set in onCreate, before the dialog is shown.
        setAnimStyle(R.style.dialogBottom2TopAnim);
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.ikj_fragment_dialog_check_header_list;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialogFragment dialog) {
        holder.setText(R.id.tv_title, mEntity.pkgTypeName);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView_pic);
        // Three pictures per row, with 10-unit white dividers between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new GridItemDivider(
                10,
                mContext.getResources().getColor(R.color.white)));
        HeaderPicListAdapter adapter = new HeaderPicListAdapter(mContext, R.layout.item_check_header, mEntity.workers);
        recyclerView.setAdapter(adapter);
        // The close icon only dismisses the dialog.
        holder.setOnClickListener(R.id.iv_close, v -> {
            dismiss();
        });
    }
}
