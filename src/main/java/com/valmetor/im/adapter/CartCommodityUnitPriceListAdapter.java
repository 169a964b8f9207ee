/*
 * Reuses the parent commodity adapter unchanged for the cart sheet, passing the cart list itself
 * to the parent as the rows it shows.
 */
package com.valmetor.im.adapter;

import android.content.Context;

import com.valmetor.im.entity.AssistAccessor;

import java.util.ArrayList;

/**
 * 购物车（底部弹出）里的已选商品列表：行的样式与加减、修改数量的操作同商品列表，
 * 数据为购物车集合本身，数量变化由 AddCartListener 交给页面处理。
 */
public class CartCommodityUnitPriceListAdapter extends CommodityUnitPriceListAdapter {

    public CartCommodityUnitPriceListAdapter(Context context, ArrayList<AssistAccessor> list) {
        super(context, list);
    }
}
