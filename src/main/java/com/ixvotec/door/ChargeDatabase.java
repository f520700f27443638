/*
 * ChargeDatabase keeps a local SQLite table of reward items and tracks each item's progress
 * through numbered states. ChargeInsertItems replaces the untouched rows with a fresh list and
 * fetches each item's image. ChargeClicked reports a click through WSMobirixDoor and marks the row
 * clicked. ChargeCheckInstalled and then ChargeCheckCompleted advance rows whose package is now
 * installed and add up their points. Each static entry point opens its own writable instance and
 * closes it in a finally block. The static msPlatform and msTestMode settings choose the database
 * file, so they must be set before any of these calls.
 */
package com.ixvotec.door;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChargeDatabase {
    // Database
    private static final String TABLE_NAME = "t_charge";
    private static final String TAG = "MobirixChargeDatabase";
    private static final String DATABASE_NAME = "_mb_cga.dat";
    private static final String DATABASE_NAME_TEST = "_mb_cga_t.dat";
    private static final int DATABASE_VERSION = 1;

    /**
     * Both are read only in the DatabaseHelper constructor, so changing them affects only
     * instances opened afterwards.
     */
    public static int msPlatform;
    public static boolean msTestMode;

    public static final String _COL_ID = "_id";
    public static final String _COL_PLATFORM = "f_platform";
    public static final String _COL_AGELIMIT = "f_agelimit";
    public static final String _COL_ENABLE = "f_enable";
    public static final String _COL_ADSKIND = "f_adskind";
    public static final String _COL_COMMAND = "f_command";
    public static final String _COL_TITLE = "f_title";
    public static final String _COL_INFO = "f_info";
    public static final String _COL_POINT = "f_point";
    public static final String _COL_PACKAGE = "f_package";
    public static final String _COL_IMAGEFILE = "f_imagefile";
    public static final String _COL_STATE = "f_state";

    /**
     * A row moves NONE to CLICKED in ChargeClicked, then CLICKED to CHECKED in
     * ChargeCheckInstalled, then CHECKED to COMPLETE in ChargeCheckCompleted. PREINSTALL is set
     * only at insert time, for a package that was already installed, and no method here moves a
     * row out of it.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CLICKED = STATE_NONE + 1;
    public static final int STATE_CHECKED = STATE_NONE + 2;
    public static final int STATE_COMPLETE = STATE_NONE + 3;
    public static final int STATE_PREINSTALL = STATE_NONE + 4;

    private static final String[] CHARGE_COLUMNS = new String[]{
            _COL_ID, _COL_PLATFORM, _COL_AGELIMIT, _COL_ENABLE, _COL_ADSKIND
            , _COL_COMMAND, _COL_TITLE, _COL_INFO, _COL_POINT, _COL_PACKAGE, _COL_IMAGEFILE, _COL_STATE
    };

    /**
     * Sorts by state ascending, then points descending, then id. Untouched items with the most
     * points come first.
     */
    private static final String ORDER_BY = _COL_STATE + ", " + _COL_POINT + " DESC , " + _COL_ID;

    private DatabaseHelper mDatabaseHelper;

    private SQLiteDatabase mDb;

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The file name is the base name with the platform number appended. For example,
            // platform 2 outside test mode gives "_mb_cga.dat2", so test and platform data never
            // share a file.
            super(context, (msTestMode ? DATABASE_NAME_TEST : DATABASE_NAME) + msPlatform, null, DATABASE_VERSION);
        }

        private void createChargeTable(SQLiteDatabase aDatabase) {
            String sql;

            sql = "CREATE TABLE " + TABLE_NAME + "(" +
                    _COL_ID + " INTEGER PRIMARY KEY, " +
                    _COL_PLATFORM + " INTEGER, " +
                    _COL_AGELIMIT + " INTEGER, " +
                    _COL_ENABLE + " INTEGER, " +
                    _COL_ADSKIND + " INTEGER, " +
                    _COL_COMMAND + " TEXT, " +
                    _COL_TITLE + " TEXT, " +
                    _COL_INFO + " TEXT, " +
                    _COL_POINT + " INTEGER, " +
                    _COL_PACKAGE + " TEXT, " +
                    _COL_IMAGEFILE + " TEXT, " +
                    _COL_STATE + " INTEGER DEFAULT 0 " +
                    ")";
            aDatabase.execSQL(sql);
        }

        @Override
        public void onCreate(SQLiteDatabase aDatabase) {
            createChargeTable(aDatabase);
        }

        /**
         * Any upgrade drops and recreates the table, so all stored states are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase aDatabase, int oldVersion, int newVersion) {
            if (oldVersion != DATABASE_VERSION) {
                Log.w(TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion);
                aDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                createChargeTable(aDatabase);
            }
        }
    }

    /**
     * Opening happens here, not lazily, so the constructor can create or upgrade the file. The
     * caller must call close, which closes mDb through the helper.
     */
    public ChargeDatabase(Context context, boolean readonly) {
        mDatabaseHelper = new DatabaseHelper(context);
        if (readonly) {
            mDb = mDatabaseHelper.getReadableDatabase();
        } else {
            mDb = mDatabaseHelper.getWritableDatabase();
        }
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Only rows still in STATE_NONE are deleted first, so items the user has clicked or completed
     * keep their state across refreshes. Existing ids are skipped rather than replaced. Any
     * exception stops the loop, leaving the deletes and earlier inserts in place.
     */
    private void insertItems(Context context, WSMobirixDoor.MX_CHARGE mxlist[]) {
        if (mxlist == null) return;

        try {
            mDb.delete(TABLE_NAME, _COL_STATE + " = " + STATE_NONE, null);

            for (WSMobirixDoor.MX_CHARGE mxcharge : mxlist) {
                // only charge-type ads (kind 3) are stored
                if (mxcharge.ADSKIND == WSMobirixDoor.ADSKIND_ITEM) {
                    // This check is what protects the state of rows that survived the delete
                    // above. Without it, replace would reset them to the default state 0.
                    if (!queryHasItem(mxcharge.ID)) {
                        ContentValues values = new ContentValues();

                        values.put(_COL_ID, mxcharge.ID);
                        values.put(_COL_PLATFORM, mxcharge.PLATFORM);
                        values.put(_COL_AGELIMIT, mxcharge.AGELIMIT);
                        values.put(_COL_ENABLE, mxcharge.ENABLE);
                        values.put(_COL_ADSKIND, mxcharge.ADSKIND);
                        values.put(_COL_COMMAND, mxcharge.COMMAND);
                        values.put(_COL_TITLE, mxcharge.TITLE);
                        values.put(_COL_INFO, mxcharge.INFO);
                        values.put(_COL_POINT, mxcharge.POINT);
                        values.put(_COL_PACKAGE, mxcharge.PACKAGE);
                        values.put(_COL_IMAGEFILE, mxcharge.IMAGEFILE);

                        // Without this put, the column takes its DEFAULT 0, which is STATE_NONE.
                        if (ChargeIsInstalled(context, mxcharge.PACKAGE))
                            values.put(_COL_STATE, STATE_PREINSTALL);

                        mDb.replace(TABLE_NAME, null, values);
                    }
                }
                // Runs for every entry in the list, including kinds that are not stored and ids
                // that already exist.
                WSMobirixDoor.ChargeGetImage(mxcharge.ID, mxcharge.IMAGEFILE);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Cursor queryAllChargeItems() {
        return mDb.query(TABLE_NAME, CHARGE_COLUMNS, null, null, null, null, ORDER_BY);
    }

    /**
     * Returns false when no row matches and also when the query throws, since the exception is
     * swallowed. The cursor is always closed in finally.
     */
    public boolean queryHasItem(long chargeid) {
        boolean result = false;

        Cursor cursor = null;
        try {
            cursor = mDb.query(TABLE_NAME, CHARGE_COLUMNS, _COL_ID + " = " + chargeid, null, null, null, ORDER_BY);
            if (cursor.moveToNext()) result = true;

        } catch (Exception ex) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;


    }

    /**
     * These three updates set a single row's state by id and do nothing if no row matches. They do
     * not check the row's current state; callers pick the rows.
     */
    private void updateInstalled(int row_id) {
        ContentValues values = new ContentValues();

        values.put(_COL_STATE, STATE_CHECKED);

        mDb.update(TABLE_NAME, values, _COL_ID + " = " + row_id, null);
    }

    private void updateClicked(int row_id) {
        ContentValues values = new ContentValues();

        values.put(_COL_STATE, STATE_CLICKED);

        mDb.update(TABLE_NAME, values, _COL_ID + " = " + row_id, null);
    }

    private void updateComplete(int row_id) {
        ContentValues values = new ContentValues();

        values.put(_COL_STATE, STATE_COMPLETE);

        mDb.update(TABLE_NAME, values, _COL_ID + " = " + row_id, null);
    }

    // Returns whether the given package is installed on the device.
    public static boolean ChargeIsInstalled(Context context, String charge_package) {
        try {
            // getApplicationInfo throws when the package is not installed, so that case and any
            // other failure, such as a null name, end in the catch and return false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(charge_package, 0);
            return info != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scans every row. Each CLICKED row whose package is now installed adds its points to the sum,
     * moves to CHECKED, and has a receive log sent on a background thread. For example, clicked
     * rows worth 100 and 50 where only the first is installed return 100. An exception returns the
     * sum gathered so far.
     */
    public static int ChargeCheckInstalled(final Context context) {
        int point_sum = 0;

        ChargeDatabase helper = null;
        Cursor cursor = null;

        try {
            helper = new ChargeDatabase(context, false);
            cursor = helper.queryAllChargeItems();

            int col_package = cursor.getColumnIndex(_COL_PACKAGE);
            int col_point = cursor.getColumnIndex(_COL_POINT);
            int col_state = cursor.getColumnIndex(_COL_STATE);
            int col_id = cursor.getColumnIndex(_COL_ID);

            while (cursor.moveToNext()) {
                if (cursor.getInt(col_state) == STATE_CLICKED) {
                    String pkgname = cursor.getString(col_package);
                    if (ChargeIsInstalled(context, pkgname)) {
                        point_sum += cursor.getInt(col_point);
                        // The id is copied into a final local so the Runnable can capture it. The
                        // network call runs off the calling thread and its outcome is not awaited.
                        final int id = cursor.getInt(col_id);
                        helper.updateInstalled(id);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WSMobirixDoor.MobirixChargeReceiveLog(id);
                            }
                        }).start();
                    }


                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (helper != null) helper.close();
        }

        return point_sum;
    }

    /**
     * Works like ChargeCheckInstalled but moves CHECKED rows whose package is still installed to
     * COMPLETE, without a receive log. A row's points are counted once by each of the two calls,
     * since each adds them as it advances the state.
     */
    public static int ChargeCheckCompleted(final Context context) {
        int point_sum = 0;

        ChargeDatabase helper = null;
        Cursor cursor = null;

        try {
            helper = new ChargeDatabase(context, false);
            cursor = helper.queryAllChargeItems();

            int col_package = cursor.getColumnIndex(_COL_PACKAGE);
            int col_point = cursor.getColumnIndex(_COL_POINT);
            int col_state = cursor.getColumnIndex(_COL_STATE);
            int col_id = cursor.getColumnIndex(_COL_ID);

            while (cursor.moveToNext()) {
                if (cursor.getInt(col_state) == STATE_CHECKED) {
                    String pkgname = cursor.getString(col_package);
                    if (ChargeIsInstalled(context, pkgname)) {
                        point_sum += cursor.getInt(col_point);
                        int id = cursor.getInt(col_id);
                        helper.updateComplete(id);
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (helper != null) helper.close();
        }

        return point_sum;
    }

    /**
     * A null chargelist throws inside the try and is only logged. A null CHARGELIST makes
     * insertItems return at once.
     */
    public static void ChargeInsertItems(final Context context, WSMobirixDoor.MX_CHARGELIST chargelist) {
        ChargeDatabase helper = null;
        try {
            helper = new ChargeDatabase(context, false);
            helper.insertItems(context, chargelist.CHARGELIST);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (helper != null) helper.close();
        }

    }


    /**
     * The server click is sent before the database is touched. If it throws, the row is not marked
     * clicked. markClicked false reports the click without changing local state.
     */
    public static int ChargeClicked(final Context context, int CHARGEID, int ADSKIND, String COMMAND, boolean markClicked) {
        ChargeDatabase helper = null;
        try {
            WSMobirixDoor.ChargeClicked(context, CHARGEID, ADSKIND, COMMAND);

            if (markClicked) {
                helper = new ChargeDatabase(context, false);
                helper.updateClicked(CHARGEID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (helper != null) helper.close();
        }

        // Always returns 0, whether or not any step failed.
        return 0;
    }
}
