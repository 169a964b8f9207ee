/*
 * Shows one check item in a dialog. newInstance stores a CheckDetailsContentEntity in the
 * arguments, and onCreate reads it back and sets the entry animation. convertView fills the title,
 * standard, tool and method texts and a three-column picture grid, and iv_close dismisses the
 * dialog.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmetor.im.R;
import com.valmetor.im.adapter.NetPicListAdapter;
import com.valmetor.im.base.BaseDialogFragment;
import com.valmetor.im.base.DialogViewHolder;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.widget.GridItemDivider;

/**
 * 测检-查看
 */
public class CheckSubmitReportDetailsDialogFragment extends BaseDialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private CheckDetailsContentEntity mEntity;

    public CheckSubmitReportDetailsDialogFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment CheckSubmitReportDetailsDialogFragment.
     */
    public static CheckSubmitReportDetailsDialogFragment newInstance(CheckDetailsContentEntity param1) {
        CheckSubmitReportDetailsDialogFragment fragment = new CheckSubmitReportDetailsDialogFragment();
        Bundle args = new Bundle();
        // The entity is stored as a Serializable under ARG_PARAM1 and cast back in onCreate.
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEntity = (CheckDetailsContentEntity) getArguments().getSerializable(ARG_PARAM1);
        }
        setAnimStyle(R.style.dialogBottom2TopAnim);
    }


    @Override
    public int setUpLayoutId() {
        return R.layout.ikj_fragment_dialog_check_pro_details;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
        // mEntity comes from the arguments; each setText returns the holder, so the four calls
        // chain.
        holder.setText(R.id.tv_title, mEntity.checkItemName)
                .setText(R.id.tv_checkStandard, mEntity.acceptStandard)
                .setText(R.id.tv_checkTools, mEntity.checkTool)
                .setText(R.id.tv_checkMethod, mEntity.checkMethod);

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView_pic);
        // The picture grid is hidden when there are no URLs; otherwise it gets three columns, a
        // 10-unit white divider, and a NetPicListAdapter that draws each URL with item_pic.
        if (mEntity.checkItemUrls == null || mEntity.checkItemUrls.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            recyclerView.addItemDecoration(new GridItemDivider(10, mContext.getResources().getColor(R.color.white)));
            recyclerView.setLayoutManager(gridLayoutManager);

            NetPicListAdapter netPicListAdapter = new NetPicListAdapter(mContext, R.layout.item_pic, mEntity.checkItemUrls);
            recyclerView.setAdapter(netPicListAdapter);
        }
        // The close icon only dismisses the dialog and changes no data.
        holder.setOnClickListener(R.id.iv_close, v -> {
            dismiss();
        });
    }

}
