/*
 * SQLiteOpenHelper for the file ikj_im.db. Its onCreate builds four tables the first time the
 * database is opened, using table and column names from the DAO classes. The two materials tables
 * share one column layout, and DemoDBManager passes their names as its table argument.
 */
package com.valmetor.im.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：未上传的练习量房，以及材料申请（辅材、补货、专项）的购物车缓存。
 */
class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ikj_im.db";

    static final String TABLE_MATERIALS_CHECK = "materials_check";
    static final String TABLE_MATERIALS_BH = "materials_bh";

    /**
     * Keyed by order number alone, so each order has one row whatever the account column says.
     */
    private static final String CREATE_NEW_MEASURE_ROOM_TABLE = "CREATE TABLE "
            + DesiNewMeaDao.TABLE_DESIGN_NEW_MEASURE_ROOM + " ("
            + DesiNewMeaDao.COLUMN_NAME_ORDERNO + " TEXT PRIMARY KEY, "
            + DesiNewMeaDao.COLUMN_NAME_TYPE + " TEXT, "
            + DesiNewMeaDao.COLUMN_NAME_FROM + " TEXT, "
            + DesiNewMeaDao.COLUMN_NAME_COMMUNITY + " TEXT, "
            + DesiNewMeaDao.COLUMN_NAME_HOUSENUM + " TEXT, "
            + DesiNewMeaDao.COLUMN_NAME_HOUSETYPE + " TEXT, "
            + DesiNewMeaDao.COLUMN_NAME_TIME + " TEXT);";

    /**
     * Column list starting with " (", appended after a table name; the key (from, orderNo,
     * goodsNo) allows one row per account, order and goods.
     */
    private static final String SEL_MATERIALS_COLUMNS = " ("
            + SelMaterialsDao.COLUMN_NAME_FROM + " TEXT, "
            + SelMaterialsDao.COLUMN_NAME_ORDER_NO + " TEXT, "
            + SelMaterialsDao.COLUMN_NAME_GOODS_NO + " TEXT, "
            + SelMaterialsDao.COLUMN_NAME_ASK_NUM + " INTEGER, "
            + SelMaterialsDao.COLUMN_NAME_ASK_MSG + " TEXT, "
            + "PRIMARY KEY (" + SelMaterialsDao.COLUMN_NAME_FROM + ", " + SelMaterialsDao.COLUMN_NAME_ORDER_NO
            + ", " + SelMaterialsDao.COLUMN_NAME_GOODS_NO + "));";

    /**
     * Unlike the other materials tables, askNum is TEXT here, and supplyNo joins the key, so the
     * same goods under two suppliers are separate rows.
     */
    private static final String CREATE_MATERIALS_SPECIAL_TABLE = "CREATE TABLE "
            + SelMaterialsSpecialDao.TABLE_MATERIALS_SPECIAL + " ("
            + SelMaterialsSpecialDao.COLUMN_NAME_FROM + " TEXT, "
            + SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO + " TEXT, "
            + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO + " TEXT, "
            + SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO + " TEXT, "
            + SelMaterialsSpecialDao.COLUMN_NAME_ASK_NUM + " TEXT, "
            + SelMaterialsSpecialDao.COLUMN_NAME_ASK_MSG + " TEXT, "
            + "PRIMARY KEY (" + SelMaterialsSpecialDao.COLUMN_NAME_FROM + ", " + SelMaterialsSpecialDao.COLUMN_NAME_SUPPLY_NO
            + ", " + SelMaterialsSpecialDao.COLUMN_NAME_ORDER_NO + ", " + SelMaterialsSpecialDao.COLUMN_NAME_GOODS_NO + "));";

    DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, inside the helper's creation transaction, so a failing statement leaves no
        // half-built schema.
        db.execSQL(CREATE_NEW_MEASURE_ROOM_TABLE);
        db.execSQL("CREATE TABLE " + TABLE_MATERIALS_CHECK + SEL_MATERIALS_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_MATERIALS_BH + SEL_MATERIALS_COLUMNS);
        db.execSQL(CREATE_MATERIALS_SPECIAL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
