/*
 * Holds one page of months for the paid list. Each `ListMonth` is a top-level expandable header
 * whose sub-items are settlement rows. It reports item type 0, so `ManagerPaidInAdapter` renders
 * it with the month header layout.
 */
package com.valmetor.im.settlement.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SettlementMonthEntity {
    public int total;
    public boolean lastPage;
    public List<ListMonth> list;

    public static class ListMonth extends AbstractExpandableItem<ManagerSettlementEntity.SettlementList> implements MultiItemEntity {
        public String date;   // 月份
        public double totalMoney;  // 应付款总金额
        /**
         * Rows for this month, stored apart from the expandable sub-item list kept by
         * `AbstractExpandableItem`.
         */
        public List<ManagerSettlementEntity.SettlementList> settleList;     // 当月结算列表

        // 已付款列表中的一级月份标题
        @Override
        public int getItemType() {
            // Matches `addItemType(0, item_paid_in_month)` in `ManagerPaidInAdapter`.
            return 0;
        }

        @Override
        public int getLevel() {
            // Level 0 marks the month as a top-level node for the adapter library's expand and
            // collapse handling.
            return 0;
        }
    }
}
