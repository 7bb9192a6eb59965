/*
 * Checks stored preferences: flags that read false until saved, the one-time first-visit flag, the
 * like-prompt counter and its day count, and that screens apply the saved language and theme when
 * they start.
 */
package com.lanrivo.barcodenow.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.ResultActivity;
import com.lanrivo.barcodenow.ScreenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedValueIsReadBackAndNothingSavedMeansOff() {
        // Nothing saved reads as off, for both the beep flag and the database upgrade flag.
        assertFalse(AppSettings.getBeepState(context));
        AppSettings.saveBeepState(context, true);
        assertTrue(AppSettings.getBeepState(context));
        assertFalse(AppSettings.isUpdateDB(context));
        AppSettings.updateDB(context);
        assertTrue(AppSettings.isUpdateDB(context));
    }

    @Test
    public void hasVisitedIsFalseOnlyTheFirstTime() {
        // The first call returns false and records the visit, so the next call returns true.
        assertFalse(AppSettings.hasVisited(context));
        assertTrue(AppSettings.hasVisited(context));
    }

    @Test
    public void laterCountsUpToTheRepeatNumberAndThenStops() {
        // Each LATER raises the repeat count by one; the third stops the prompt and leaves the
        // count at 2.
        AppSettings.LikeApp.setLikeInfo(context, Constants.LATER);
        assertEquals(1, AppSettings.LikeApp.getRepeatLikeReset(context));
        AppSettings.LikeApp.setLikeInfo(context, Constants.LATER);
        assertEquals(2, AppSettings.LikeApp.getRepeatLikeReset(context));
        assertFalse(AppSettings.LikeApp.isStoppedLike(context));
        AppSettings.LikeApp.setLikeInfo(context, Constants.LATER);
        assertTrue(AppSettings.LikeApp.isStoppedLike(context));
        assertEquals(2, AppSettings.LikeApp.getRepeatLikeReset(context));
    }

    @Test
    public void likedStopsAtOnceAndLaterClicksAreIgnored() {
        // LIKED stops the prompt at once and sets the count to REPEAT_NUMBER; a LATER after that
        // changes nothing.
        AppSettings.LikeApp.setLikeInfo(context, Constants.LIKED);
        assertTrue(AppSettings.LikeApp.isStoppedLike(context));
        assertEquals(AppSettings.LikeApp.REPEAT_NUMBER, AppSettings.LikeApp.getRepeatLikeReset(context));
        AppSettings.LikeApp.setLikeInfo(context, Constants.LATER);
        assertEquals(AppSettings.LikeApp.REPEAT_NUMBER, AppSettings.LikeApp.getRepeatLikeReset(context));
    }

    @Test
    public void checkDaysAgoStartsTheCountThenGivesWholeDaysAndNeverANegative() {
        // The first call with no date saved returns 0 and starts the count.
        assertEquals(0, AppSettings.LikeApp.checkDaysAgo(context));
        // Three days and one minute ago gives 3, so partial days are dropped; a date one day ahead
        // gives 0 instead of -1.
        setLikeDate(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L - 60000);
        assertEquals(3, AppSettings.LikeApp.checkDaysAgo(context));
        setLikeDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        assertEquals(0, AppSettings.LikeApp.checkDaysAgo(context));
    }

    @Test
    public void screensApplyTheSavedLanguageAndTheme() {
        // With both flags true the button text is English and the theme is a light one.
        AppSettings.saveLanguageState(context, true);
        AppSettings.saveThemeState(context, true);
        ResultActivity activity = ScreenHelper.scan("hello", 256);
        assertEquals("Copy", ((Button) activity.findViewById(R.id.btn_copy)).getText().toString());
        assertEquals("en", AppSettings.getCurrentLocale(activity).getLanguage());
        TypedValue isLight = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, isLight, true);
        assertTrue(isLight.data != 0);
    }

    /**
     * Writes the like date straight into the bn_settings file; commit() finishes the write before
     * the next read.
     */
    private void setLikeDate(long millis) {
        context.getSharedPreferences("bn_settings", Context.MODE_PRIVATE).edit().putLong("likeDate", millis).commit();
    }
}
