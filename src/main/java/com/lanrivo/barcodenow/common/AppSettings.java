/*
 * Stores user settings as booleans in the private preference file bn_settings, and applies the
 * language and theme settings to a Context. Every getter returns false when its key has never been
 * written, so false is the default for language (Russian), theme (dark), beep, vibration and auto
 * focus. Setters write with apply(), which saves to disk asynchronously but makes the value
 * visible at once to later reads in the same process. LikeApp keeps a counter, a timestamp and a
 * stop flag in the same file to decide when the like flow ends. hasVisited and the update-DB flag
 * only ever switch from false to true.
 */
package com.lanrivo.barcodenow.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanrivo.barcodenow.R;

import java.util.Calendar;
import java.util.Locale;

public class AppSettings {

    private static final String TAG = AppSettings.class.getSimpleName();

    /**
     * Most methods reassign this shared field on each call; hasVisited, isUpdateDB and updateDB
     * use a local variable of the same name instead.
     */
    private static SharedPreferences sPref;
    /**
     * true selects English and false selects Russian, as setLocale and the save log show.
     */
    private static final String LANGUAGE = "isLanguage"; // language
    private static final String FILE_PREF = "bn_settings";
    private static final String BEEP = "isBeep"; // beep
    private static final String VIBRATOR = "isVibrator"; // vibrator
    /**
     * true means the light theme and false the dark theme.
     */
    private static final String THEME = "isTheme"; // theme
    private static final String AUTO_FOCUS = "isFocus"; // focus
    private static final String VISITED = "hasVisited"; // run app
    private static final String LIKE_NUMBER = "likeNumber"; // count reset
    private static final String LIKE_DATE = "likeDate"; // last date
    private static final String LIKE_STOP = "likeStop"; // like finished
    private static final String UPDATE_DB = "isUpdateDB"; // update DB

    public static void saveLanguageState(Context context, boolean language) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(LANGUAGE, language).apply();
        Log.i(TAG, "Saved pref language : " + (language ? Constants.LANG_EN : Constants.LANG_RU));
    }

    public static boolean getLanguageState(Context context) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(LANGUAGE)) {
            return sPref.getBoolean(LANGUAGE, false);
        } else {
            return false;
        }
    }

    public static void saveBeepState(Context context, boolean beep) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(BEEP, beep).apply();
        Log.i(TAG, "Saved pref beep : " + (beep ? Constants.ENABLE : Constants.DISABLE));
    }

    public static boolean getBeepState(Context context) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(BEEP)) {
            return sPref.getBoolean(BEEP, false);
        } else {
            return false;
        }
    }

    public static void saveVibratorState(Context context, boolean vibrator) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(VIBRATOR, vibrator).apply();
        Log.i(TAG, "Saved pref vibrator : " + (vibrator ? Constants.ENABLE : Constants.DISABLE));
    }

    public static boolean getVibratorState(Context context) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(VIBRATOR)) {
            return sPref.getBoolean(VIBRATOR, false);
        } else {
            return false;
        }
    }

    public static void saveThemeState(Context context, boolean theme) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(THEME, theme).apply();
        Log.i(TAG, "Saved pref theme : " + (theme ? Constants.THEME_LIGHT : Constants.THEME_DARK));
    }

    public static boolean getThemeState(Context context) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(THEME)) {
            return sPref.getBoolean(THEME, false);
        } else {
            return false;
        }
    }

    public static void saveFocusState(Context context, boolean aFocus) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(AUTO_FOCUS, aFocus).apply();
        Log.i(TAG, "Saved pref auto focus : " + (aFocus ? Constants.ENABLE : Constants.DISABLE));
    }

    public static boolean getFocusState(Context context) {
        sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(AUTO_FOCUS)) {
            return sPref.getBoolean(AUTO_FOCUS, false);
        } else {
            return false;
        }
    }

    /**
     * Returns false exactly once, on the first call after install or after app data is cleared,
     * and records true so every later call returns true. Calling it only to check the value still
     * uses up the first-run state.
     */
    public static boolean hasVisited(Context context) {
        boolean visited;
        SharedPreferences sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        visited = sPref.getBoolean(VISITED, false);
        if (!visited) {
            SharedPreferences.Editor e = sPref.edit();
            e.putBoolean(VISITED, true);
            e.apply();
        }
        return visited;
    }


    /**
     * Builds the locale from the stored flag and pushes it into the Resources configuration, so
     * strings loaded afterwards come from the en or ru resources.
     */
    public static void setLocale(Context context) {
        boolean language = getLanguageState(context);
        Locale myLocale = new Locale(language ? "en" : "ru");
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    public static void setTheme(Context context) {
        // The flag maps only to THEME_LIGHT or THEME_DARK, so one of the two branches below always
        // runs.
        String theme = getThemeState(context) ? Constants.THEME_LIGHT : Constants.THEME_DARK;
        if (Constants.THEME_DARK.equals(theme)) {
            context.setTheme(R.style.AppTheme);
        } else if (Constants.THEME_LIGHT.equals(theme)) {
            context.setTheme(R.style.AppThemeLight);
        }
    }

    /**
     * Applies one setting per call. LANGUAGE sets the locale, THEME sets the theme, and any other
     * value, including null, does nothing.
     */
    public static void loadAllSettings(Context context, String setting) {
        if (Constants.LANGUAGE.equals(setting)) {
            setLocale(context);
        } else if (Constants.THEME.equals(setting)) {
            setTheme(context);
        }
    }

    /**
     * Returns the same locale that setLocale would apply, without changing any configuration.
     */
    public static Locale getCurrentLocale(Context context) {
        boolean isEnglish = getLanguageState(context);
        return isEnglish ? new Locale("en") : new Locale("ru");
    }

    /**
     * Returns false until updateDB has run once; nothing in this class sets the flag back to
     * false.
     */
    public static boolean isUpdateDB(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        if (sPref != null && sPref.contains(UPDATE_DB)) {
            return sPref.getBoolean(UPDATE_DB, false);
        } else {
            return false;
        }
    }

    public static void updateDB(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sPref.edit();
        e.putBoolean(UPDATE_DB, true);
        e.apply();
    }

    /**
     * Tracks the like flow with three keys. LIKE_NUMBER counts LATER presses, LIKE_DATE holds the
     * time of the last counted press in millis, and LIKE_STOP ends the flow.
     */
    public static class LikeApp {
        public static final int REPEAT_NUMBER = 2; // count reset
        public static final long LAUNCH_DAY = 3L;

        public static void setLikeInfo(Context context, String clickButton) {
            sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            // Once the flow is stopped, nothing is written; the editor opened above is dropped
            // without apply.
            if (isStoppedLike(context)) {
                Log.i(TAG, "Like is already complete");
            } else if (Constants.LIKED.equals(clickButton)) {
                // Also sets the counter to its limit, so getRepeatLikeReset reports the maximum
                // after a like.
                ed.putInt(LIKE_NUMBER, REPEAT_NUMBER);
                ed.putBoolean(LIKE_STOP, true);
                ed.apply();
            } else if (Constants.LATER.equals(clickButton)) {
                // Trace with REPEAT_NUMBER 2: the first LATER sees 0 and stores 1 plus the current
                // time, and the second sees 1 and stores 2. The third sees 2, skips the counter
                // and sets LIKE_STOP, so the timestamp from the second press remains.
                int resets = getRepeatLikeReset(context);
                if (resets < REPEAT_NUMBER) {
                    ed.putInt(LIKE_NUMBER, resets + 1);
                    ed.putLong(LIKE_DATE, Calendar.getInstance().getTimeInMillis());
                }
                if (resets == REPEAT_NUMBER) {
                    ed.putBoolean(LIKE_STOP, true);
                }
                ed.apply();
            }
        }

        public static int getRepeatLikeReset(Context context) {
            sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
            int resetCount = 0;
            if (sPref != null && sPref.contains(LIKE_NUMBER)) {
                resetCount = sPref.getInt(LIKE_NUMBER, 0);
            }
            return resetCount;
        }

        public static boolean isStoppedLike(Context context) {
            sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
            boolean likeStopped = false;
            if (sPref != null && sPref.contains(LIKE_STOP)) {
                likeStopped = sPref.getBoolean(LIKE_STOP, false);
            }
            return likeStopped;
        }

        /**
         * Returns the whole days since LIKE_DATE, rounded down. When no date is stored, it saves
         * the current time and returns 0, so the first call starts the clock.
         */
        public static long checkDaysAgo(Context context) {
            long betweenDays = 0;
            sPref = context.getSharedPreferences(AppSettings.FILE_PREF, Context.MODE_PRIVATE);
            if (sPref != null && sPref.contains(LIKE_DATE)) {
                Calendar thatDay = Calendar.getInstance();
                thatDay.setTimeInMillis(sPref.getLong(LIKE_DATE, 0));
                Calendar today = Calendar.getInstance();
                long diff = today.getTimeInMillis() - thatDay.getTimeInMillis(); // result in millis
                // A day is 86,400,000 ms, so a gap of 80 hours (288,000,000 ms) gives 3.
                betweenDays = diff / (24 * 60 * 60 * 1000);
                // A stored time in the future, such as after the device clock moves back, gives a
                // negative count, which is reported as 0.
                if (betweenDays <= 0) return 0;
            } else if (sPref != null) {
                SharedPreferences.Editor ed = sPref.edit();
                ed.putLong(LIKE_DATE, Calendar.getInstance().getTimeInMillis());
                ed.apply();
            }
            return betweenDays;
        }
    }
}
