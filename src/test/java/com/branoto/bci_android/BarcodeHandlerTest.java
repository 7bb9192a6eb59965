/*
 * Checks the barcode parser on fixed digit strings: check-digit validation, the country found from
 * the leading prefix, how 12- and 14-digit codes are aligned to that prefix, special categories
 * such as books, rejection of text that is not a digit code, and lookup of flag and status
 * drawables by name.
 */
package com.branoto.bci_android;

import static org.junit.Assert.*;

import android.content.Context;

import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BarcodeHandlerTest {

    @Test
    public void checksumWeighsTheDigitsByLengthAndAcceptsCheckDigitZero() {
        // The expected check digit 1 follows the mod-10 rule: the first twelve digits weighted
        // 1,3,1,3… give 20 + 3×23 = 89, and 10 − 9 = 1; the same code ending in 2 must fail.
        assertTrue(new BarcodeHandler("4006381333931").checkBarcode());
        assertFalse(new BarcodeHandler("4006381333932").checkBarcode());
        // A 12-digit code is weighted from its right end: 3×(0+6+0+2+1+5) + (3+0+0+9+4) = 58, so
        // the check digit is 2.
        assertTrue(new BarcodeHandler("036000291452").checkBarcode());
        assertFalse(new BarcodeHandler("036000291453").checkBarcode());
        // Here the weighted sum is 4 + 3×2 = 10, so the check digit is (10 − 0) mod 10 = 0 rather
        // than 10.
        assertTrue(new BarcodeHandler("4000000000020").checkBarcode());
        assertEquals(1, new BarcodeHandler("4006381333931").getCheckDigit());
    }

    @Test
    public void countryComesFromASinglePrefixARangeOrJapansSecondRange() {
        // 380 is matched as a single prefix, 400 inside a range, and 490 inside Japan's second
        // range; 140 belongs to no country and yields an empty locale.
        assertEquals("BG", new BarcodeHandler("3801234567898").getCountryLocale());
        assertEquals("DE", new BarcodeHandler("4006381333931").getCountryLocale());
        assertEquals("JP", new BarcodeHandler("4901234567894").getCountryLocale());
        assertEquals("", new BarcodeHandler("1400000000007").getCountryLocale());
        assertEquals("Germany", new BarcodeHandler("4006381333931").getCountryName(Locale.ENGLISH));
        assertEquals("Германия", new BarcodeHandler("4006381333931").getCountryName(new Locale("ru")));
    }

    @Test
    public void twelveDigitCodesHaveTwoPrefixDigitsAndFourteenDigitCodesSkipTheFirst() {
        // Only two prefix digits, 03, are read from a 12-digit code, giving 3, which the string
        // form pads to 003.
        BarcodeHandler upcA = new BarcodeHandler("036000291452");
        assertEquals(3, upcA.getRegionalCountryCode());
        assertEquals("003", upcA.getRegionalCountryCodeToStr());
        assertEquals("US", upcA.getCountryLocale());
        // The leading digit of a 14-digit code is skipped, so 400 is read from its second to
        // fourth digits.
        BarcodeHandler itf14 = new BarcodeHandler("14006381333938");
        assertEquals(400, itf14.getRegionalCountryCode());
        assertEquals("DE", itf14.getCountryLocale());
    }

    @Test
    public void additionalCategoryAndItsRussianName() {
        // Prefix 978 marks the books category instead of a country; its name comes from the map
        // passed in, and a code with no category gets an empty name.
        BarcodeHandler book = new BarcodeHandler("9780201379624");
        assertTrue(book.isAdditionalCode());
        assertEquals(CountryCodeInfo.BOOKS, book.getAdditionalInfo());
        assertEquals("Книги", book.renameAdditionalPosition(Constants.Translation.getAdditionalToRus()));
        assertFalse(new BarcodeHandler("4006381333931").isAdditionalCode());
        assertEquals("", new BarcodeHandler("4006381333931").renameAdditionalPosition(Constants.Translation.getAdditionalToRus()));
    }

    @Test
    public void textThatIsNotSixOrMoreDigitsIsNoBarcode() {
        // Five digits fall short of six, and one letter breaks an otherwise valid EAN-13; both
        // give -1 and empty strings instead of throwing.
        for (String text : new String[] {"12345", "40063a1333931"}) {
            BarcodeHandler handler = new BarcodeHandler(text);
            assertFalse(handler.isCorrectBarcodeFormat());
            assertFalse(handler.checkBarcode());
            assertEquals(-1, handler.getRegionalCountryCode());
            assertEquals("", handler.getRegionalCountryCodeToStr());
            assertEquals("", handler.getCountryLocale());
        }
    }

    @Test
    public void flagAndStatusDrawablesAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        // Flags are drawables named after the lower-case locale; with no country the lookup
        // returns 0.
        assertEquals(R.drawable.de, new BarcodeHandler("4006381333931").getCountryFlag(context));
        assertEquals(R.drawable.ru, new BarcodeHandler("4600000000008").getCountryFlag(context));
        assertEquals(0, new BarcodeHandler("1400000000000").getCountryFlag(context));
        assertEquals(R.drawable.bci_ok, new BarcodeHandler("4006381333931").getIconStatusValidation(context));
        assertEquals(R.drawable.bci_fail, new BarcodeHandler("4006381333932").getIconStatusValidation(context));
    }
}
