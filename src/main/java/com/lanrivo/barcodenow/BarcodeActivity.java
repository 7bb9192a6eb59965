package com.lanrivo.barcodenow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.common.Constants;
import com.lanrivo.barcodenow.fragments.BarcodeInfoFragment;
import com.lanrivo.barcodenow.fragments.SelectFragment;

/**
 * Saved record screen, started with the record id as the long extra "barId"
 */
public class BarcodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.loadAllSettings(this, Constants.LANGUAGE);
        AppSettings.loadAllSettings(this, Constants.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        // After recreate the fragments come back with their arguments, so they are added only once.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("id", getIntent().getLongExtra("barId", 0));
            BarcodeInfoFragment infoFragment = new BarcodeInfoFragment();
            infoFragment.setArguments(args);
            SelectFragment selectFragment = new SelectFragment();
            selectFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.info_container, infoFragment)
                    .add(R.id.select_container, selectFragment)
                    .commit();
        }
    }
}
