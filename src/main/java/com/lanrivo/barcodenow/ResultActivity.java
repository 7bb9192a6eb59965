package com.lanrivo.barcodenow;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.common.Constants;

/**
 * Scan result screen. A scanner starts it with the decoded text (extra "barcode") and its
 * Constants.GoogleBarcodeFormat code (extra "format").
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.loadAllSettings(this, Constants.LANGUAGE);
        AppSettings.loadAllSettings(this, Constants.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // SelectFragment reads the text and, from the tag, the format name when it starts.
        TextView barcodeResult = findViewById(R.id.txtBarcodeResult);
        barcodeResult.setText(getIntent().getStringExtra("barcode"));
        barcodeResult.setTag(Constants.GoogleBarcodeFormat.getStringFormat(getIntent().getIntExtra("format", 0)));
    }
}
