/*
 * Opens the scan result screen from a scanner-style Intent and drives screens through clicks and
 * dialogs; click and confirm idle the main looper so dialogs, toasts and started activities exist
 * before the test looks for them.
 */
package com.lanrivo.barcodenow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the screens as a user would: a scanner's Intent, clicks, and the dialogs that follow.
 */
public final class ScreenHelper {

    public static ResultActivity scan(String text, int format) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("barcode", text).putExtra("format", format);
        // setup() runs create, start and resume, so the fragments have read the extras when it
        // returns.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the most recent dialog is reached, so type and confirm act on whatever dialog the last
     * click opened.
     */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    public static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call takes one Intent off the queue of started activities, and returns null once it is
     * empty.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
