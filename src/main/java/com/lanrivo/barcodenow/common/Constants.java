/*
 * Holds keys, tags and code numbers shared across the app, plus two lookup helpers.
 * GoogleBarcodeFormat pairs each barcode format with a distinct power of two and turns a single
 * value back into its name. Translation supplies Russian text for a fixed set of English labels.
 * Both helpers build a new HashMap on every call, so a caller may change the returned map without
 * affecting other callers.
 */
package com.lanrivo.barcodenow.common;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed map in getStringFormat.
 */
@SuppressLint("UseSparseArrays")
public class Constants {
    /**
     * AppSettings writes these as log text for boolean settings; the stored values themselves are
     * booleans.
     */
    public static final String DISABLE = "disable";
    public static final String ENABLE = "enable";

    public static final String LANGUAGE = "language";
    /**
     * Language is stored as a boolean in AppSettings; these strings appear in its log and match
     * the locale codes used in setLocale.
     */
    public static final String LANG_RU = "ru";
    public static final String LANG_EN = "en";

    public static final String THEME = "theme";
    /**
     * AppSettings.setTheme compares these with equals, so their exact text must stay consistent
     * there.
     */
    public static final String THEME_DARK = "Dark";
    public static final String THEME_LIGHT = "Light";

    /**
     * Button identifiers read by AppSettings.LikeApp.setLikeInfo; any other string leaves the
     * stored like state unchanged.
     */
    public static final String LIKED = "LIKED";
    public static final String LATER = "LATER";

    public static final int IMAGE_CROPPED_PHOTO_CODE = 6;
    public static final int WIFI_PERMISSION_GRANTED_CODE = 18;

    public static final String EDIT_TAG = "edit";
    public static final String ADD_TAG = "add";

    public static final String WIFI_SSID_TAG = "ssid";
    public static final String WIFI_OPEN_TAG = "OPEN";
    public static final String WIFI_WEP_TAG = "WEP";
    public static final String WIFI_WPA_TAG = "WPA";
    public static final String WIFI_EAP_TAG = "EAP";
    public static final String WIFI_PASS_TAG = "pass";
    public static final String WIFI_HIDDEN_TAG = "hidden";
    public static final String WIFI_SECURITY_TAG = "security";

    /**
     * Address, email and phone type codes start at 1, and the phone codes skip 6.
     */
    public static final int ADR_HOME = 1;
    public static final int ADR_WORK = 2;
    public static final int ADR_OTHER = 3;

    public static final int EMAIL_HOME = 1;
    public static final int EMAIL_WORK = 2;
    public static final int EMAIL_OTHER = 3;

    public static final int PH_HOME = 1;
    public static final int PH_CELL = 2;
    public static final int PH_WORK = 3;
    public static final int PH_WORK_FAX = 4;
    public static final int PH_HOME_FAX = 5;
    public static final int PH_OTHER = 7;

    public static final String N = "n";
    public static final String TEL = "tel";
    public static final String EMAIL = "email";
    public static final String ADR = "adr";
    public static final String ORG = "org";
    public static final String NICKNAME = "nickname";
    public static final String BDAY = "bday";
    public static final String URL = "url";
    public static final String NOTE = "note";

    /**
     * Each value has exactly one bit set, so a combined mask such as QR_CODE | EAN_13 = 288
     * differs from every single format.
     */
    public static class GoogleBarcodeFormat {
        public static final int CODE_128 = 1;
        public static final int CODE_39 = 2;
        public static final int CODE_93 = 4;
        public static final int CODABAR = 8;
        public static final int DATA_MATRIX = 16;
        public static final int EAN_13 = 32;
        public static final int EAN_8 = 64;
        public static final int ITF = 128;
        public static final int QR_CODE = 256;
        public static final int UPC_A = 512;
        public static final int UPC_E = 1024;
        public static final int PDF417 = 2048;
        public static final int AZTEC = 4096;

        /**
         * Looks up a single format only. An unknown value or a combined mask returns null, for
         * example 288 or 3, so callers must check for null before using the name.
         */
        public static String getStringFormat(int format) {
            Map<Integer, String> formatMap = new HashMap<Integer, String>();
            formatMap.put(CODE_128, "CODE_128");
            formatMap.put(CODE_39, "CODE_39");
            formatMap.put(CODE_93, "CODE_93");
            formatMap.put(CODABAR, "CODABAR");
            formatMap.put(DATA_MATRIX, "DATA_MATRIX");
            formatMap.put(EAN_13, "EAN_13");
            formatMap.put(EAN_8, "EAN_8");
            formatMap.put(ITF, "ITF");
            formatMap.put(QR_CODE, "QR_CODE");
            formatMap.put(UPC_A, "UPC_A");
            formatMap.put(UPC_E, "UPC_E");
            formatMap.put(PDF417, "PDF417");
            formatMap.put(AZTEC, "AZTEC");
            return formatMap.get(format);
        }
    }

    public static class Translation {

        /**
         * Keys must match exactly, including case and the text in parentheses; looking up any
         * other label returns null.
         */
        public static Map<String, String> getAdditionalToRus() {
            Map<String, String> additionalMap = new HashMap<String, String>();
            additionalMap.put("In-store numbers", "Внутренняя нумерация предприятий");
            additionalMap.put("Global Office (GS1)", "Главный офис");
            additionalMap.put("Global Office (EPCglobal)", "Главный офис (EPCglobal)");
            additionalMap.put("Global Office (GTIN-8)", "Главный офис (GTIN-8)");
            additionalMap.put("Refund receipts", "Возвратные квитанции");
            additionalMap.put("Serial publications", "Периодические издания, пресса");
            additionalMap.put("Books", "Книги");
            additionalMap.put("Common currency coupons", "Валютные купоны");
            additionalMap.put("Coupons", "Купоны");
            return additionalMap;
        }
    }
}
