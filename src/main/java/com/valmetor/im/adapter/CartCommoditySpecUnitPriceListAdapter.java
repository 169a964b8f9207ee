/*
 * Reuses the parent special-order adapter unchanged for the cart's selected items, passing the
 * cart list straight to it as the data shown.
 */
package com.valmetor.im.adapter;

import android.content.Context;

import com.valmetor.im.entity.SpecAccessor;

import java.util.ArrayList;

/**
 * 特单购物车里的已选商品列表：行与加减、修改数量的操作同特单商品列表（可带两位小数），
 * 数据为购物车集合本身。
 */
public class CartCommoditySpecUnitPriceListAdapter extends CommoditySpecDetailUnitPriceListAdapter {

    public CartCommoditySpecUnitPriceListAdapter(Context context, ArrayList<SpecAccessor> list) {
        super(context, list);
    }
}
