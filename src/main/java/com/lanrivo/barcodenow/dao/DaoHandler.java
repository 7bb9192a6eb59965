package com.lanrivo.barcodenow.dao;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.orm.SugarDb;

/**
 * Utility class for update or drop table in sqLite database
 */
public class DaoHandler {

    public static final String TABLE_BAR_INFO = "BARCODE_INFO";
    public static final String COLUMN_FORMAT = "FORMAT";
    public static final String TAG = DaoHandler.class.getSimpleName();

    private Context context;

    public DaoHandler(Context context) {
        this.context = context;
    }

    /**
     * Method invalidate database from previous version
     */
    public void dropTable() {
        SugarDb sugarDb = new SugarDb(context);
        // IF EXISTS lets this run whether or not the table is present.
        sugarDb.getDB().execSQL("DROP TABLE IF EXISTS " + TABLE_BAR_INFO);
        // SugarDb.close only closes what it counted as opened, so the database is closed itself.
        sugarDb.getDB().close();
    }

    /**
     * Create new column in table BARCODE_INFO
     * Performed only if the database version below 16
     */
    public void addColumnFormatInTable() {
        SugarDb sugarDb = new SugarDb(context);
        int dbVersion = sugarDb.getDB().getVersion();
        // Databases at version 16 or later are assumed to have the column already, so the ALTER
        // runs only below that.
        if (dbVersion < 16) {
            try {
                sugarDb.getDB().execSQL("ALTER TABLE " + TABLE_BAR_INFO + " ADD COLUMN " + COLUMN_FORMAT + " TEXT");
            } catch (SQLException sqe) {
                // A failed ALTER, such as when the column already exists, is only logged so the
                // upgrade carries on.
                Log.i(TAG, "Column FORMAT is already exist in table BARCODE_INFO");
            }
        }
        sugarDb.getDB().close();
    }
}
