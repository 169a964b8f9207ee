/*
 * Holds one page of settlement rows parsed from the server: a total, a last-page flag and the rows
 * themselves. Each row reports item type 1, so the paid list can place it under a month header.
 * The other lists use the same rows as plain items.
 */
package com.valmetor.im.settlement.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 经理结算列表-公用Entity
 */
public class ManagerSettlementEntity {
    public int total;
    public boolean lastPage;
    /**
     * Rows shown by `ManagerSettlementListAdapter`, or placed under a month header in the paid
     * list.
     */
    public List<SettlementList> list;

    public static class SettlementList implements MultiItemEntity {
        public String settleBillNo ;  // 结算单号
        public String date; // 日期
        public String address ;   // 地址
        public String userName;   // 业主
        public double money ;  // 应付款金额
        public String settleLastMoney; // 结算金额
        public int orderType ;    // 订单类型   2：配套，其他：家装
        public int state  ; // 状态
        public String stateName  ; // 状态名称

        // 已付款列表中的二级条目
        @Override
        public int getItemType() {
            // Matches `addItemType(1, item_settlement_list)` in `ManagerPaidInAdapter`.
            return 1;
        }
    }
}
