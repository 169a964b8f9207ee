/*
 * Forwards selected-materials storage calls to the DemoDBManager singleton for one table. The
 * table name is chosen by the caller at construction and passed on every call, so one class can
 * serve several tables with the same columns. Reads, deletes, quantity updates and single-item
 * removal are scoped by orderNo, with goodsNo added for one item.
 */
package com.valmetor.im.easemob.db;

import android.content.Context;

import com.valmetor.im.entity.SelMaterials;

import java.util.List;

public class SelMaterialsDao {
    //商品编号
    public static final String COLUMN_NAME_GOODS_NO = "goodsNo";
    public static final String COLUMN_NAME_ASK_NUM = "askNum";
    public static final String COLUMN_NAME_ASK_MSG = "askMsg";

    public static final String COLUMN_NAME_ORDER_NO = "orderNo";
    public static final String COLUMN_NAME_FROM = "username";

    private Context context;
    /**
     * Fixed for the life of the object; every method targets this table and no other.
     */
    private String table;

    public SelMaterialsDao(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    public void saveSelMaterials(SelMaterials selMaterials) {
        DemoDBManager.getInstance().saveSelMaterials(context, table, selMaterials);
    }

    public List<SelMaterials> getSelMaterialsList(String orderNo) {
        return DemoDBManager.getInstance().getSelMaterialsList(context, table, orderNo);
    }

    public void deleteSelMaterials(String orderNo) {
        DemoDBManager.getInstance().deleteSelMaterials(table, orderNo);
    }

    public void deleteAllSelMaterials() {
        DemoDBManager.getInstance().deleteAllSelMaterials(table);
    }

    /**
     * The manager takes the arguments in a different order: orderNo first, then askNum, then
     * goodsNo.
     */
    public void setAskNum(int askNum, String goodsNo, String orderNo) {
        DemoDBManager.getInstance().setAskNum(context, table, orderNo, askNum, goodsNo);
    }
    /**
     * 删除单条商品详情
     */
    public void deleteGoods(String goodsNo, String orderNo) {
        // Narrows the delete to one goods row within one order, unlike deleteSelMaterials, which
        // clears the whole order.
        DemoDBManager.getInstance().deleteGoods(context, table, orderNo, goodsNo);
    }
}
