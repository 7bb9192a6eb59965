/*
 * Tests the static Validator helpers and GoogleBarcodeFormat naming under Robolectric, so Android
 * contact constants are available. The tests cover how scanned text is classified by kind and how
 * WiFi, MeCard, SMS, event and telephone fields are pulled out of it. They also check how vCard
 * type words map to contact type constants.
 */
package com.lanrivo.barcodenow.util;

import static org.junit.Assert.*;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.lanrivo.barcodenow.common.Constants.GoogleBarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void contentKindsAreToldApart() {
        // An uppercase scheme is accepted, while a trailing dot after the host or a missing scheme
        // is rejected.
        assertTrue(Validator.validateLink("HTTPS://example.com/a?b=c"));
        assertFalse(Validator.validateLink("http://example.com."));
        assertFalse(Validator.validateLink("example.com"));
        assertTrue(Validator.validateMarket("market://details?id=app"));
        // The WiFi prefix is matched in lowercase too.
        assertTrue(Validator.validateWiFi("wifi:S:home;;"));
        assertTrue(Validator.validateGeo("geo:12.5,-3.25?q=x"));
        // A third coordinate after latitude and longitude makes the geo text invalid.
        assertFalse(Validator.validateGeo("geo:12.5,-3.25,100"));
        assertTrue(Validator.validateVcard("BEGIN:VCARD\r\nN:Doe\r\nEND:VCARD"));
        // Text lacking END:VCARD and using bare newlines is rejected.
        assertFalse(Validator.validateVcard("BEGIN:VCARD\nN:Doe"));
        assertTrue(Validator.validateMeCard("MECARD:N:Doe;;"));
        assertTrue(Validator.validateTEL("TEL:+123"));
        assertTrue(Validator.validateSMS("SMSTO:+123:hi"));
        assertTrue(Validator.validateEventCard("BEGIN:VEVENT\nSUMMARY:Meet"));
        assertFalse(Validator.validateSMS("tel:+123"));
    }

    @Test
    public void wifiMeCardSmsAndEventFields() {
        // Double quotes around the password are stripped from the value.
        Map<String, String> wifi = Validator.getWiFiInfo("WIFI:T:WPA;S:home;P:\"abc\";;");
        assertEquals("WPA", wifi.get("security"));
        assertEquals("home", wifi.get("ssid"));
        assertEquals("abc", wifi.get("pass"));

        // Keys come back lowercase, a repeated TEL keeps its last value (2), the comma in N stays,
        // and an absent field gives null.
        Map mecard = Validator.getMeCardInfo("MECARD:TEL:1;N:Doe,John;TEL:2;EMAIL:j@example.com;;");
        assertEquals("Doe,John", mecard.get("n"));
        assertEquals("2", mecard.get("tel"));
        assertEquals("j@example.com", mecard.get("email"));
        assertNull(mecard.get("adr"));

        Map sms = Validator.getSMSData("smsto:+123:hi");
        assertEquals("+123", sms.get("tel"));
        assertEquals("hi", sms.get("text"));
        // With no second colon there is no text, and the parentheses stay in the number.
        sms = Validator.getSMSData("smsto:+7(495)123");
        assertEquals("+7(495)123", sms.get("tel"));
        assertNull(sms.get("text"));

        // SUMMARY, DESCRIPTION and LOCATION are joined with '+', and DTSTART is not used.
        assertEquals("Meet+Talk+Room 1", Validator.getEventInfo(
                "BEGIN:VEVENT\nDTSTART:20261217T100000Z\nSUMMARY:Meet\nDESCRIPTION:Talk\nLOCATION:Room 1\nEND:VEVENT"));
        // With DESCRIPTION and LOCATION missing, the whole result is empty rather than just the
        // summary.
        assertEquals("", Validator.getEventInfo("BEGIN:VEVENT\nSUMMARY:Meet\nEND:VEVENT"));
        assertEquals("+123", Validator.getTelNumber("tel:+123"));
        // Only the lowercase tel: prefix is stripped; the uppercase form gives an empty string.
        assertEquals("", Validator.getTelNumber("TEL:+123"));
    }

    @Test
    public void contactTypesTakeTheLastWordAndFax() {
        // The last comma-separated word decides the type, and FAX combined with WORK or HOME gives
        // the matching fax type. CELL with FAX, or null, falls back to TYPE_OTHER.
        assertEquals(Phone.TYPE_MOBILE, Validator.getPhoneType("CELL"));
        assertEquals(Phone.TYPE_FAX_WORK, Validator.getPhoneType("WORK,FAX"));
        assertEquals(Phone.TYPE_FAX_HOME, Validator.getPhoneType("HOME,FAX"));
        assertEquals(Phone.TYPE_OTHER, Validator.getPhoneType("CELL,FAX"));
        assertEquals(Phone.TYPE_OTHER, Validator.getPhoneType(null));
        // WORK, as the last word, wins over HOME.
        assertEquals(Email.TYPE_WORK, Validator.getEmailType("HOME,WORK"));
        assertEquals(Email.TYPE_OTHER, Validator.getEmailType("INTERNET"));
        // Type words are matched regardless of case.
        assertEquals(StructuredPostal.TYPE_HOME, Validator.getAddressType("home"));
    }

    @Test
    public void formatNamesAreGivenForSingleFormatsOnly() {
        assertEquals("EAN_13", GoogleBarcodeFormat.getStringFormat(GoogleBarcodeFormat.EAN_13));
        // OR-ing two format flags gives a value with no single name, so null comes back.
        assertNull(GoogleBarcodeFormat.getStringFormat(GoogleBarcodeFormat.EAN_13 | GoogleBarcodeFormat.CODE_128));
    }
}
