/*
 * Checks the result screen's action buttons for each kind of scanned text: copy and share, links,
 * maps and searches, contacts, calls and SMS. Each case scans text with ScreenHelper, clicks a
 * button and reads the clipboard or the Intent that was started.
 */
package com.lanrivo.barcodenow.fragments;

import static com.lanrivo.barcodenow.ScreenHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {

    /**
     * Format codes passed as the scanner's format extra.
     */
    private static final int QR = 256;
    private static final int EAN_13 = 32;

    @Test
    public void copyAndShareAddStatusAndCountryOrCategoryToRetailCodesOnly() {
        // For an EAN-13 the copied text adds a status line and the country in Russian, joined by
        // newlines; a books code gets a category line instead, and the same digits scanned as QR
        // are copied alone.
        ResultActivity retail = scan("4006381333931", EAN_13);
        click(retail, R.id.btn_copy);
        assertEquals("4006381333931\nСтатус: OK\nСтрана: Германия", clipboard());
        click(retail, R.id.btn_send_by_sms);
        Intent shared = nextStarted();
        // Sharing sends the same text as copying, with ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("4006381333931\nСтатус: OK\nСтрана: Германия", shared.getStringExtra(Intent.EXTRA_TEXT));

        click(scan("9780201379624", EAN_13), R.id.btn_copy);
        assertEquals("9780201379624\nСтатус: OK\nКатегория: Книги", clipboard());

        click(scan("4006381333931", QR), R.id.btn_copy);
        assertEquals("4006381333931", clipboard());
    }

    @Test
    public void linksMarketsMapsAndSearchesOpenTheViewer() {
        assertEquals("http://example.com", view("http://example.com", R.id.btn_go_to_ref));
        assertEquals("market://details?id=app", view("market://details?id=app", R.id.btn_go_to_ref));
        // An upper-case GEO scheme is opened as lower-case geo.
        assertEquals("geo:55.75,37.61", view("GEO:55.75,37.61", R.id.btn_open_map));
        // For a calendar event the query is the summary and location joined by a plus, with the
        // space inside the location percent-encoded.
        assertEquals("https://www.google.com/m/search?q=Meet+Room%201",
                view("BEGIN:VEVENT\nDTSTART:20261217T100000Z\nSUMMARY:Meet\nLOCATION:Room 1\nEND:VEVENT", R.id.btn_search_info));
        assertEquals("https://www.google.com/m/search?q=hello", view("hello", R.id.btn_search_info));
    }

    @Test
    public void contactsGoToTheContactsEditor() {
        // A contact card hides the search button; saving opens the contacts editor with
        // ACTION_INSERT.
        ResultActivity vcard = scan("BEGIN:VCARD\nN:Doe;John\nTEL;TYPE=WORK:123\nEND:VCARD", QR);
        assertEquals(View.GONE, vcard.findViewById(R.id.btn_search_info).getVisibility());
        click(vcard, R.id.btn_save_contact);
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The N field's family;given parts come back in given-then-family order, and the phone
        // with its WORK type is the last DATA row.
        assertEquals("John Doe", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        ContentValues phone = rows.get(rows.size() - 1);
        assertEquals("123", phone.getAsString(Phone.NUMBER));
        assertEquals(Phone.TYPE_WORK, (int) phone.getAsInteger(Phone.TYPE));

        click(scan("MECARD:N:Doe,John;TEL:456;EMAIL:john@example.com;;", QR), R.id.btn_save_contact);
        insert = nextStarted();
        // A MECARD name is kept as written, comma included, and phone and email go into their own
        // extras.
        assertEquals("Doe,John", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("456", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("john@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void callAsksForThePermissionFirstAndSmsGoesToTheNumberWithItsText() {
        ResultActivity tel = scan("tel:+123", QR);
        click(tel, R.id.btn_callto);
        // Without CALL_PHONE the click only requests it, with request code 100, and the next
        // started Intent is not a call; after granting, the same click starts ACTION_CALL with the
        // tel address.
        assertEquals(100, shadowOf(tel).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(tel, R.id.btn_callto);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+123", call.getDataString());

        // smsto text is split at the colon after the number: the number forms the data address and
        // the rest becomes sms_body; an upper-case SMSTO scheme is written lower-case.
        click(scan("smsto:+123:hi", QR), R.id.btn_smsto);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+123", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        click(scan("SMSTO:+15551234:Upper case", QR), R.id.btn_smsto);
        sms = nextStarted();
        assertEquals("smsto:+15551234", sms.getDataString());
        assertEquals("Upper case", sms.getStringExtra("sms_body"));
    }

    /** Scans the text, presses the button and returns the address that the viewer is asked to open. */
    private static String view(String text, int button) {
        ResultActivity activity = scan(text, QR);
        // The button must be visible for this text before it is clicked.
        assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
        click(activity, button);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String clipboard() {
        // Reads the first item of the primary clip, which the copy button sets.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
