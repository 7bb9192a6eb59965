package com.lanrivo.barcodenow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.common.Constants;
import com.lanrivo.barcodenow.dao.DaoHandler;

/**
 * Launcher screen: the collection of saved barcodes
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.loadAllSettings(this, Constants.LANGUAGE);
        AppSettings.loadAllSettings(this, Constants.THEME);
        super.onCreate(savedInstanceState);
        // The FORMAT column is added once, before the collection first reads the table.
        if (!AppSettings.isUpdateDB(this)) {
            new DaoHandler(this).addColumnFormatInTable();
            AppSettings.updateDB(this);
        }
        setContentView(R.layout.activity_main);
    }
}
