/*
 * A cart bottom sheet that builds a BottomSheetDialog from one view of an inflated layout and
 * keeps a BottomSheetBehavior for it. It receives callbacks from the unit-price adapter and from
 * CartHelper. Of these, only onAddTotalAmount does any work: it adds each price to a running total
 * and shows the total.
 */
package com.valmetor.im.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.adapter.CartCommodityUnitPriceListAdapter;
import com.valmetor.im.adapter.CommodityUnitPriceListAdapter;
import com.valmetor.im.entity.AssistAccessor;
import com.valmetor.im.util.CartHelper;

public class CartBottomSheetDialogFragment extends BottomSheetDialogFragment implements CommodityUnitPriceListAdapter.AddCartListener, CartHelper.OnCartResultListener {
    private CartCommodityUnitPriceListAdapter mCartCommodityUnitPriceListAdapter;
    private BottomSheetBehavior mBehavior;
    private RecyclerView mCartCommodityUnitPriceListView;
    private RelativeLayout rl;
    private TextView mSubmitView;
    private ImageView mCartView;
    private TextView mTotalAmountView;
    private double totalPrice;


    private CartHelper mCartHelper;
    private static String[] list = new String[]{"1,0", "2,0", "3,0", "4,1", "5,1"};


    public static CartBottomSheetDialogFragment newInstance() {
        CartBottomSheetDialogFragment cartBottomSheetDialogFragment = new CartBottomSheetDialogFragment();
        return cartBottomSheetDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The CartHelper is created with this fragment as its result listener before the dialog is
        // built.
        mCartHelper = new CartHelper(this);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.ikj_activity_materials_check, null);
        LinearLayout sheetView = (LinearLayout) view.findViewById(R.id.bottom_sheet_view);
        // Only the inner sheet view becomes the dialog's content. After this call its parent is
        // the bottom-sheet container, which BottomSheetBehavior.from needs as its argument.
        dialog.setContentView(sheetView);
        initView(view);
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        return dialog;
    }


    private void initView(View view) {
    }

    @Override
    public void onAddTotalAmount(double price) {
        // The total accumulates across calls and is never reset here: prices of 12.5 and then 3
        // show "￥15.5".
        totalPrice = totalPrice + price;
        mTotalAmountView.setText("￥" + totalPrice);
    }

    @Override
    public void onAddClick(View addView, AssistAccessor item) {

    }

    @Override
    public void onReduceClick(View reduceView, AssistAccessor item) {


    }

    @Override
    public void onClick(AssistAccessor cart) {

    }
}
