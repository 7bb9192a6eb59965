/*
 * Checks the two table operations: dropping BARCODE_INFO, and the one-time FORMAT column upgrade
 * that MainActivity runs when it is created.
 */
package com.lanrivo.barcodenow.dao;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrivo.barcodenow.MainActivity;
import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.models.BarcodeInfo;
import com.orm.SugarDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dropTableRemovesBarcodeInfo() {
        new BarcodeInfo("111", "", "", "QR_CODE").save();
        new DaoHandler(context).dropTable();
        // sqlite_master has one row per table, so no row with this name means the table is gone.
        Cursor tables = db().rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {"table", DaoHandler.TABLE_BAR_INFO});
        assertEquals(0, tables.getCount());
        tables.close();
    }

    @Test
    public void firstStartAddsFormatToABarcodeInfoThatLacksIt() {
        new DaoHandler(context).dropTable();
        db().execSQL("CREATE TABLE BARCODE_INFO (ID INTEGER PRIMARY KEY AUTOINCREMENT, BARCODE TEXT, NAME TEXT, COMMENT TEXT)");
        assertFalse(hasFormatColumn());
        // create() alone is enough, because MainActivity adds the column in onCreate while no
        // upgrade is saved, then saves the flag.
        Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(hasFormatColumn());
        assertTrue(AppSettings.isUpdateDB(context));
    }

    private SQLiteDatabase db() {
        return new SugarDb(context).getDB();
    }

    private boolean hasFormatColumn() {
        Cursor columns = db().rawQuery("PRAGMA table_info(" + DaoHandler.TABLE_BAR_INFO + ")", null);
        boolean found = false;
        while (columns.moveToNext()) {
            found |= DaoHandler.COLUMN_FORMAT.equalsIgnoreCase(columns.getString(columns.getColumnIndex("name")));
        }
        columns.close();
        return found;
    }
}
