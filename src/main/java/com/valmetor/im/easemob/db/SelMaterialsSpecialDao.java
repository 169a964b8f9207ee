/*
 * Forwards special-supply material storage to the DemoDBManager singleton for one fixed supplier
 * number and order number, both given at construction. List, delete, quantity update and
 * single-goods removal reuse that pair. Saving does not use them, so the saved entity has to carry
 * its own keys. The table and column names are exposed as public constants.
 */
package com.valmetor.im.easemob.db;

import android.content.Context;

import com.valmetor.im.entity.SelMaterialsSpecial;

import java.util.List;

/**
 * 专供材料需要记录不用的item
 */

public class SelMaterialsSpecialDao {
    //表名
    public static final String TABLE_MATERIALS_SPECIAL = "materials_special";

    //供货商号
    public static final String COLUMN_NAME_SUPPLY_NO = "supplyNo";

    //账号
    public static final String COLUMN_NAME_FROM = "username";

    public static final String COLUMN_NAME_ORDER_NO = "orderNo";

    //商品编号
    public static final String COLUMN_NAME_GOODS_NO = "goodsNo";

    public static final String COLUMN_NAME_ASK_NUM = "askNum";

    public static final String COLUMN_NAME_ASK_MSG = "askMsg";

    private Context mContext;
    /**
     * Together with mOrderNo, this scopes every call except save to one supplier within one order.
     */
    private String mSupplyNo;
    private String mOrderNo;


    public SelMaterialsSpecialDao(Context context, String supplyNo, String orderNo) {
        mContext = context;
        mOrderNo = orderNo;
        mSupplyNo = supplyNo;
    }

    /**
     * 存放专供材料实体
     */
    public void saveSelMaterialsSpecial(SelMaterialsSpecial specialMaterials) {
        DemoDBManager.getInstance().saveSelMaterialsSpecial(mContext, specialMaterials);
    }

    /**
     * 获取专供材料实体
     */
    public List<SelMaterialsSpecial> getSelMaterialsSpecialList() {
        // Passes orderNo before supplyNo here, while the delete and update calls pass supplyNo
        // first.
        return DemoDBManager.getInstance().getSelMaterialsSpecialList(mContext, mOrderNo, mSupplyNo);
    }

    /**
     * 通过SupplyNo和OrderNo删除信息
     */
    public void deleteSelMaterialsSpecial() {
        DemoDBManager.getInstance().deleteSelMaterialsSpecial(mSupplyNo, mOrderNo);
    }

    /**
     * 通过goodsNo修改askNum
     */
    public void setAskNum(String goodsNo, String askNum) {
        // askNum is passed as a String here, whereas SelMaterialsDao.setAskNum takes an int.
        DemoDBManager.getInstance().setSpecialAskNum(mSupplyNo, mOrderNo, goodsNo, askNum);
    }

    /**
     * 删除单条商品详情
     */
    public void deleteGoods(String goodsNo) {
        // Removes one goods row, matched on supplyNo, orderNo and goodsNo together.
        DemoDBManager.getInstance().deleteSpecialGoods(mSupplyNo, mOrderNo, goodsNo);
    }

}
