/*
 * Public fields for a package detail number, its sign entry, change and state codes and a skip
 * flag.
 */
package com.valmetor.im.taskpackage.entity;

import com.valmetor.im.kuake.entity.ChTaskItemEntity;

public class CheckAcceptanceEntity {

        public  String pkgDetailNo;
        public ChTaskItemEntity sign;
        public int pkgChange;//是否变更
        public int  pkgState;
        public int skipFlag;
}
