/*
 * Binds the confirm-money fragment's labels, lists, expandable sections and clickable rows to
 * layout views by id. The camera row and tv_true both call onViewClicked, and the project and
 * material inventory rows both call onClickInventory. Each call passes the clicked view. All four
 * click listeners are debounced and kept in fields. unbind nulls every bound field, removes each
 * listener and throws if called twice.
 */
package com.valmetor.im.taskpackage.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.im.R;
import com.valmetor.im.widget.ExpandLayout;

public class TaskPkgConfirmMoneyFragment_ViewBinding implements Unbinder {
    private TaskPkgConfirmMoneyFragment target;
    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View rlCameraView;
    private View tvTrueView;
    private View rlProjectInventoryView;
    private View rlMaterialInventoryView;

    public TaskPkgConfirmMoneyFragment_ViewBinding(TaskPkgConfirmMoneyFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.page_title_text, "field 'tvTitle'", TextView.class);
        target.tvSettleMoney = Utils.findRequiredViewAsType(source, R.id.tv_settleMoney, "field 'tvSettleMoney'", TextView.class);
        target.tvSubsidyMoney = Utils.findRequiredViewAsType(source, R.id.tv_subsidyMoney, "field 'tvSubsidyMoney'", TextView.class);
        target.rlvEmolumentAllot = Utils.findRequiredViewAsType(source, R.id.rcv_emolumentAllot, "field 'rlvEmolumentAllot'", RecyclerView.class);
        target.rlvPic = Utils.findRequiredViewAsType(source, R.id.rcv_pic, "field 'rlvPic'", RecyclerView.class);
        View view;
        // The view is looked up once as a plain View, which holds the listener, and then cast to
        // RelativeLayout for the field. castView throws if the type does not match.
        view = Utils.findRequiredView(source, R.id.rl_camera, "field 'rlCamera' and method 'onViewClicked'");
        target.rlCamera = Utils.castView(view, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
        rlCameraView = view;
        // The anonymous listener captures target and forwards the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_true uses the same handler as the camera row, so only the passed view tells the two
        // apart.
        view = Utils.findRequiredView(source, R.id.tv_true, "field 'tvTrue' and method 'onViewClicked'");
        target.tvTrue = Utils.castView(view, R.id.tv_true, "field 'tvTrue'", TextView.class);
        tvTrueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlMaterialMoney = Utils.findRequiredViewAsType(source, R.id.rl_materialMoney, "field 'rlMaterialMoney'", RelativeLayout.class);
        target.tvProjectMoney = Utils.findRequiredViewAsType(source, R.id.tv_projectMoney, "field 'tvProjectMoney'", TextView.class);
        target.ivProArrow = Utils.findRequiredViewAsType(source, R.id.iv_proArrow, "field 'ivProArrow'", ImageView.class);
        // Both inventory rows share onClickInventory.
        view = Utils.findRequiredView(source, R.id.rl_projectInventory, "field 'rlProjectInventory' and method 'onClickInventory'");
        target.rlProjectInventory = Utils.castView(view, R.id.rl_projectInventory, "field 'rlProjectInventory'", RelativeLayout.class);
        rlProjectInventoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInventory(v);
            }
        });
        target.expandPro = Utils.findRequiredViewAsType(source, R.id.expand_pro, "field 'expandPro'", ExpandLayout.class);
        target.tvMaterMoney = Utils.findRequiredViewAsType(source, R.id.tv_materMoney, "field 'tvMaterMoney'", TextView.class);
        target.ivMaterArrow = Utils.findRequiredViewAsType(source, R.id.iv_materArrow, "field 'ivMaterArrow'", ImageView.class);
        // Same lookup, cast and listener pattern as the project inventory row.
        view = Utils.findRequiredView(source, R.id.rl_materialInventory, "field 'rlMaterialInventory' and method 'onClickInventory'");
        target.rlMaterialInventory = Utils.castView(view, R.id.rl_materialInventory, "field 'rlMaterialInventory'", RelativeLayout.class);
        rlMaterialInventoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInventory(v);
            }
        });
        target.rlvProInventory = Utils.findRequiredViewAsType(source, R.id.rcv_proInventory, "field 'rlvProInventory'", RecyclerView.class);
        target.rcvMaterInventory = Utils.findRequiredViewAsType(source, R.id.rcv_materInventory, "field 'rcvMaterInventory'", RecyclerView.class);
        target.expandMaterial = Utils.findRequiredViewAsType(source, R.id.expand_material, "field 'expandMaterial'", ExpandLayout.class);
        target.tvColProLabel = Utils.findRequiredViewAsType(source, R.id.tv_colProLabel, "field 'tvColProLabel'", TextView.class);
        target.tvColMaterLabel = Utils.findRequiredViewAsType(source, R.id.tv_colMaterLabel, "field 'tvColMaterLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskPkgConfirmMoneyFragment target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so the instance counts as unbound even while the fields below
        // are being reset.
        this.target = null;
        target.tvTitle = null;
        target.tvSettleMoney = null;
        target.tvSubsidyMoney = null;
        target.rlvEmolumentAllot = null;
        target.rlvPic = null;
        target.rlCamera = null;
        target.tvTrue = null;
        target.rlMaterialMoney = null;
        target.tvProjectMoney = null;
        target.ivProArrow = null;
        target.rlProjectInventory = null;
        target.expandPro = null;
        target.tvMaterMoney = null;
        target.ivMaterArrow = null;
        target.rlMaterialInventory = null;
        target.rlvProInventory = null;
        target.rcvMaterInventory = null;
        target.expandMaterial = null;
        target.tvColProLabel = null;
        target.tvColMaterLabel = null;
        // Each listener captures target, so removing it drops the view's last path back to the
        // fragment.
        rlCameraView.setOnClickListener(null);
        rlCameraView = null;
        tvTrueView.setOnClickListener(null);
        tvTrueView = null;
        rlProjectInventoryView.setOnClickListener(null);
        rlProjectInventoryView = null;
        rlMaterialInventoryView.setOnClickListener(null);
        rlMaterialInventoryView = null;
    }
}
