/*
 * One shared instance reads and writes the local database for the three caches, and every public
 * method is synchronized on it. Saves stamp each row with the login name read from shared
 * preferences at call time and use insert with CONFLICT_REPLACE, so saving an existing key
 * overwrites that row. Reads filter by that login name and map each cursor row back to an entity.
 * Deletes and updates differ: some also match the login name, while others match only order,
 * supplier or goods numbers and so touch every account's rows.
 */
package com.valmetor.im.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.entity.DesignHisMeaRoomEntity;
import com.valmetor.im.entity.SelMaterials;
import com.valmetor.im.entity.SelMaterialsSpecial;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库的读写（三个 DAO 经由这里）。记录按当前登录账号（user_info/loginname）区分。
 */
public class DemoDBManager {

    /** 表中的量房记录都是尚未上传的，读出时以此标记 */
    private static final String TYPE_NOT_UPLOADED = "1";

    private static final DemoDBManager dbMgr = new DemoDBManager();

    private DbOpenHelper dbHelper;
    private Context helperContext;

    private DemoDBManager() {
    }

    public static DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * Builds a helper on first use, and again whenever IKJIMApplication.applicationContext is a
     * different object from the one the helper was made with; otherwise it reuses the helper.
     * getWritableDatabase opens the file and creates the tables on the first open.
     */
    private synchronized SQLiteDatabase db() {
        Context context = IKJIMApplication.applicationContext;
        if (dbHelper == null || helperContext != context) {
            dbHelper = new DbOpenHelper(context);
            helperContext = context;
        }
        return dbHelper.getWritableDatabase();
    }

    private static String currentUser(Context context) {
        // Read on every call, so after the login name changes, later reads and saves apply to the
        // new account without reopening the database.
        return SharedPreferenceUtil.getStringSPAttrs(context, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME, "");
    }

    private static String string(Cursor cursor, String column) {
        // Relies on the queries selecting all columns (null projection), so every named column is
        // present.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    // ---------------- 练习量房 ----------------

    public synchronized void saveNewMeaRoom(Context context, DesignHisMeaRoomEntity meaRoom) {
        ContentValues values = new ContentValues();
        values.put(DesiNewMeaDao.COLUMN_NAME_ORDERNO, meaRoom.ordersNo);
        // A null or empty type is stored as TYPE_NOT_UPLOADED; any other value is kept as given.
        values.put(DesiNewMeaDao.COLUMN_NAME_TYPE, TextUtils.isEmpty(meaRoom.type) ? TYPE_NOT_UPLOADED : meaRoom.type);
        values.put(DesiNewMeaDao.COLUMN_NAME_FROM, currentUser(context));
        values.put(DesiNewMeaDao.COLUMN_NAME_COMMUNITY, meaRoom.community);
        values.put(DesiNewMeaDao.COLUMN_NAME_HOUSENUM, meaRoom.houseNumber);
        values.put(DesiNewMeaDao.COLUMN_NAME_HOUSETYPE, meaRoom.houseType);
        values.put(DesiNewMeaDao.COLUMN_NAME_TIME, meaRoom.createDate);
        // The key is the order number alone, so saving the same ordersNo again, even under another
        // account, replaces the whole row.
        db().insertWithOnConflict(DesiNewMeaDao.TABLE_DESIGN_NEW_MEASURE_ROOM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 当前账号的未上传量房，新的在前 */
    public synchronized List<DesignHisMeaRoomEntity> getNewMeaRoomList(Context context) {
        List<DesignHisMeaRoomEntity> list = new ArrayList<>();
        // Time is TEXT, so the newest-first order is a string sort and holds only when createDate
        // strings sort like times.
        Cursor cursor = db().query(DesiNewMeaDao.TABLE_DESIGN_NEW_MEASURE_ROOM, null,
                DesiNewMeaDao.COLUMN_NAME_FROM + " = ?", new String[]{currentUser(context)},
                null, null, DesiNewMeaDao.COLUMN_NAME_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                DesignHisMeaRoomEntity entity = new DesignHisMeaRoomEntity();
                entity.ordersNo = string(cursor, DesiNewMeaDao.COLUMN_NAME_ORDERNO);
                entity.type = string(cursor, DesiNewMeaDao.COLUMN_NAME_TYPE);
                entity.community = string(cursor, DesiNewMeaDao.COLUMN_NAME_COMMUNITY);
                entity.houseNumber = string(cursor, DesiNewMeaDao.COLUMN_NAME_HOUSENUM);
                entity.houseType = string(cursor, DesiNewMeaDao.COLUMN_NAME_HOUSETYPE);
                entity.createDate = string(cursor, DesiNewMeaDao.COLUMN_NAME_TIME);
                list.add(entity);
            }
        } finally {
            // Closed in finally so the cursor is released even if mapping a row throws.
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteNewMeaRoom(String orderNo) {
        // Matches the order number only, not the account.
        db().delete(DesiNewMeaDao.TABLE_DESIGN_NEW_MEASURE_ROOM, DesiNewMeaDao.COLUMN_NAME_ORDERNO + " = ?",
                new String[]{orderNo});
    }

    public synchronized void deleteMeaRoomAll() {
        // Empties the table for all accounts.
        db().delete(DesiNewMeaDao.TABLE_DESIGN_NEW_MEASURE_ROOM, null, null);
    }

    // ---------------- 辅材 / 补货购物车（table 为 materials_check 或 materials_bh） ----------------

    public synchronized void saveSelMaterials(Context context, String table, SelMaterials selMaterials) {
        ContentValues values = new ContentValues();
        values.put(SelMaterialsDao.COLUMN_NAME_FROM, currentUser(context));
        values.put(SelMaterialsDao.COLUMN_NAME_ORDER_NO, selMaterials.orderNo);
        values.put(SelMaterialsDao.COLUMN_NAME_GOODS_NO, selMaterials.goodsNo);
        values.put(SelMaterialsDao.COLUMN_NAME_ASK_NUM, selMaterials.askNum);
        values.put(SelMaterialsDao.COLUMN_NAME_ASK_MSG, selMaterials.askMsg);
        // table must be one of the two shared-layout tables. Saving the same account, order and
        // goods again replaces the row: saving goods G with askNum 2 and then 5 leaves one row
        // with 5.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<SelMaterials> getSelMaterialsList(Context context, String table, String orderNo) {
        List<SelMaterials> list = new ArrayList<>();
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db().query(table, null,
                SelMaterialsDao.COLUMN_NAME_FROM + " = ? AND " + SelMaterialsDao.COLUMN_NAME_ORDER_NO + " = ?",
                new String[]{currentUser(context), orderNo}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SelMaterials item = new SelMaterials();
                item.username = string(cursor, SelMaterialsDao.COLUMN_NAME_FROM);
                item.orderNo = string(cursor, SelMaterialsDao.COLUMN_NAME_ORDER_NO);
                item.goodsNo = string(cursor, SelMaterialsDao.COLUMN_NAME_GOODS_NO);
                // askNum is an INTEGER column here, so it is read with getInt.
                item.askNum = cursor.getInt(cursor.getColumnIndex(SelMaterialsDao.COLUMN_NAME_ASK_NUM));
                item.askMsg = string(cursor, SelMaterialsDao.COLUMN_NAME_ASK_MSG);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteSelMaterials(String table, String orderNo) {
        // Removes the order's rows for every account, unlike deleteGoods below.
        db().delete(table, SelMaterialsDao.COLUMN_NAME_ORDER_NO + " = ?", new String[]{orderNo});
    }

    public synchronized void deleteAllSelMaterials(String table) {
        db().delete(table, null, null);
    }

    public synchronized void setAskNum(Context context, String table, String orderNo, int askNum, String goodsNo) {
        ContentValues values = new ContentValues();
        values.put(SelMaterialsDao.COLUMN_NAME_ASK_NUM, askNum);
        // Changes only an existing row for this account, order and goods; when none matches,
        // nothing is written and no row is added.
        db().update(table, values, SelMaterialsDao.COLUMN_NAME_FROM + " = ? AND " + SelMaterialsDao.COLUMN_NAME_ORDER_NO
                + " = ? AND " + SelMaterialsDao.COLUMN_NAME_GOODS_NO + " = ?", new String[]{currentUser(context), orderNo, goodsNo});
    }

    public synchronized void deleteGoods(Context context, String table, String orderNo, String goodsNo) {
        db().delete(table, SelMaterialsDao.COLUMN_NAME_FROM + " = ? AND " + SelMaterialsDao.COLUMN_NAME_ORDER_NO
                + " = ? AND " + SelMaterialsDao.COLUMN_NAME_GOODS_NO + " = ?", new String[]{currentUser(context), orderNo, goodsNo});
    }

    // ---------------- 专项材料购物车 ----------------

    public synchronized void saveSelMaterialsSpecial(Context context, SelMaterialsSpecial special) {
        ContentValues values = new ContentValues();
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_FROM, currentUser(context));
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO, special.supplyNo);
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO, special.orderNo);
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO, special.goodsNo);
        // askNum is a String here and goes into the TEXT column unchanged.
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_ASK_NUM, special.askNum);
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_ASK_MSG, special.askMsg);
        // The key adds supplyNo, so one goods item can sit in the cart once per supplier.
        db().insertWithOnConflict(SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<SelMaterialsSpecial> getSelMaterialsSpecialList(Context context, String orderNo, String supplyNo) {
        List<SelMaterialsSpecial> list = new ArrayList<>();
        Cursor cursor = db().query(SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL, null,
                SelMaterialsSpecialDao.COLUMN_NAME_FROM + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO
                        + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO + " = ?",
                new String[]{currentUser(context), orderNo, supplyNo}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SelMaterialsSpecial item = new SelMaterialsSpecial();
                item.username = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_FROM);
                item.supplyNo = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO);
                item.orderNo = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO);
                item.goodsNo = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO);
                // Read back as a String since the column is TEXT.
                item.askNum = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_ASK_NUM);
                item.askMsg = string(cursor, SelMaterialsSpecialDao.COLUMN_NAME_ASK_MSG);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteSelMaterialsSpecial(String supplyNo, String orderNo) {
        // Arguments arrive as (supplyNo, orderNo), the same order as the placeholders; there is no
        // account filter, so every account's rows for that supplier and order are removed.
        db().delete(SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL,
                SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO + " = ?",
                new String[]{supplyNo, orderNo});
    }

    /**
     * The parameter order differs from setAskNum (supplier, order, goods, then count), and there
     * is no account filter, so matching rows of all accounts are updated.
     */
    public synchronized void setSpecialAskNum(String supplyNo, String orderNo, String goodsNo, String askNum) {
        ContentValues values = new ContentValues();
        values.put(SelMaterialsSpecialDao.COLUMN_NAME_ASK_NUM, askNum);
        db().update(SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL, values,
                SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO
                        + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO + " = ?",
                new String[]{supplyNo, orderNo, goodsNo});
    }

    public synchronized void deleteSpecialGoods(String supplyNo, String orderNo, String goodsNo) {
        // Same match as setSpecialAskNum: supplier, order and goods, for every account.
        db().delete(SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL,
                SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO
                        + " = ? AND " + SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO + " = ?",
                new String[]{supplyNo, orderNo, goodsNo});
    }
}
