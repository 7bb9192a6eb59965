package com.lanrivo.barcodenow.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Log;
import android.view.Display;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.VEventResultParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for experience string parsing 
 *
 */
public class Validator {

	public static final String TAG = Validator.class.getSimpleName();
	
	/**
	 * 
	 * @param wifiData
	 * @return Map of WiFi connection information
	 */
	public static Map<String, String> getWiFiInfo(String wifiData) {

		// Keys are "security", "ssid" and "pass", and an absent field has no key. Each value ends
		// at the next ';', and a repeated field keeps its last value. Example:
		// WIFI:T:WPA;S:home;P:"abc";; gives WPA, home and abc, with the quotes dropped.
		Map<String, String> wifiMap = new HashMap<String, String>();

		Matcher prot = Pattern.compile("((:|;)T:)(.*?)(;)").matcher(wifiData);
		Matcher ssid = Pattern.compile("((:|;)S(:\"?))(.*?)(\"?;)").matcher(
				wifiData);
		Matcher pass = Pattern.compile("((:|;)P(:\"?))(.*?)(\"?;)").matcher(
				wifiData);

		while (prot.find()) {
			wifiMap.put("security", prot.group(3));
		}

		while (ssid.find()) {
			wifiMap.put("ssid", ssid.group(4));
		}

		while (pass.find()) {
			wifiMap.put("pass", pass.group(4));
		}

		return wifiMap;
	}

	/**
	 * 
	 * @param mecard
	 * @return MeCard information, such as: name, email, adress, phone, ets.. 
	 */
	@SuppressWarnings("rawtypes")
	public static Map getMeCardInfo(final String mecard) {
		
		// Each tag must follow ':' or ';' and needs a non-empty value ending at the next ';'. Keys
		// are lower-case tag names, and a repeated tag such as TEL keeps only its last value.
		Map<String, String> mecardMap = new HashMap<String, String>();

		Matcher N = Pattern.compile("((:|;)N:)(.+?)(;)").matcher(mecard);
		Matcher ORG = Pattern.compile("((:|;)ORG:)(.+?)(;)").matcher(mecard);
		Matcher TEL = Pattern.compile("((:|;)TEL:)(.+?)(;)").matcher(mecard);
		Matcher URL = Pattern.compile("((:|;)URL:)(.+?)(;)").matcher(mecard);
		Matcher EMAIL = Pattern.compile("((:|;)EMAIL:)(.+?)(;)").matcher(
				mecard);
		Matcher ADR = Pattern.compile("((:|;)ADR:)(.+?)(;)").matcher(mecard);
		Matcher NOTE = Pattern.compile("((:|;)NOTE:)(.+?)(;)").matcher(mecard);
		Matcher NICKNAME = Pattern.compile("((:|;)NICKNAME:)(.+?)(;)")
				.matcher(mecard);
		Matcher BDAY = Pattern.compile("((:|;)BDAY:)(.+?)(;)").matcher(mecard);

		while (N.find()) {
			mecardMap.put("n", N.group(3));
		}

		while (ORG.find()) {
			mecardMap.put("org", ORG.group(3));
		}

		while (NOTE.find()) {
			mecardMap.put("note", NOTE.group(3));
		}

		while (TEL.find()) {
			mecardMap.put("tel", TEL.group(3));
		}

		while (URL.find()) {
			mecardMap.put("url", URL.group(3));
		}

		while (EMAIL.find()) {
			mecardMap.put("email", EMAIL.group(3));
		}

		while (ADR.find()) {
			mecardMap.put("adr", ADR.group(3));
		}

		while (NICKNAME.find()) {
			mecardMap.put("nickname", NICKNAME.group(3));
		}

		while (BDAY.find()) {
			mecardMap.put("bday", BDAY.group(3));
		}

		return mecardMap;
	}

	
	/**
	 * Joins summary, description and location with '+', skipping null or empty parts; for example,
	 * "Meet" and "Room 1" give "Meet+Room 1". Any parse failure is logged and returns what was
	 * built so far.
	 */
	public static String getEventInfo(final String event) {

		VEventResultParser parser = new VEventResultParser();
		CalendarParsedResult result = null;
		StringBuilder sbSearchInfo = new StringBuilder();
		try{
			result = parser.parse(new Result(event, null, null,
					BarcodeFormat.QR_CODE));

			if (result.getSummary() != null && !result.getSummary().isEmpty()) {
				sbSearchInfo.append(result.getSummary());
			}

			if (result.getDescription() != null
					&& !result.getDescription().isEmpty()) {
				sbSearchInfo.append("+").append(result.getDescription());
			}

			if (result.getLocation() != null
					&& !result.getLocation().isEmpty()) {
				sbSearchInfo.append("+").append(result.getLocation());
			}
		}catch(Exception e){
			Log.e(TAG, "Error parse event card...", e);
		}

		return sbSearchInfo.toString();
	}

	@SuppressWarnings("rawtypes")
	public static Map getSMSData(String data) {

		Map<String, String> smsDataMap = new HashMap<String, String>();

		// The smsto: prefix matches in any case; the number and text keep theirs.
		// Order matters. tel2 runs later and, when a ':' separator is present, replaces tel1's
		// number with everything before the last ':'. Example: smsto:+123:hi gives tel "+123" and
		// text "hi".
		Matcher tel1 = Pattern.compile("(?i)^(smsto:)((\\+?\\d+)(\\(\\d+\\))?(\\d+)?)")
				.matcher(data);
		Matcher tel2 = Pattern.compile("(?i)^(smsto:)(.+)(:)(.*?)$").matcher(data);
		Matcher text = Pattern.compile("(?i)^(smsto:)(.+)(:)(.*?)$").matcher(data);

		while (tel1.find()) {
			smsDataMap.put("tel", tel1.group(2));
		}

		while (tel2.find()) {
			smsDataMap.put("tel", tel2.group(2));
		}

		while (text.find()) {
			smsDataMap.put("text", text.group(4));
		}

		return smsDataMap;
	}

	/**
	 * Method that validate current URL pattern, if is valid, return true,
	 * flase - else;
	 * 
	 * @param link
	 *            String current URL
	 * @return boolean value;
	 */
	public static boolean validateLink(String link) {
		// Lower-cased first, so the scheme is case-insensitive. The whole string must match, and
		// the last character cannot be '.', ',', ';', '!', ':' or '?'. A null link throws.
		String pattern = "^(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		return Pattern.compile(pattern).matcher(link.toLowerCase(Locale.ENGLISH)).matches();
	}

	public static boolean validateMarket(String market){
		String pattern = "^(market://).+";
		return Pattern.compile(pattern).matcher(market.toLowerCase(Locale.ENGLISH)).matches();
	}
	
	/**
	 * This check and the other prefix checks in this class are case-insensitive because the input
	 * is lower-cased first; null input throws NullPointerException.
	 */
	public static boolean validateWiFi(String data) {
		Matcher matcher = Pattern.compile("^(wifi:).*").matcher(
				data.toLowerCase(Locale.ENGLISH));
		return matcher.matches();
	}

	/**
	 * Method that validate current GEO pattern, if is valid, return true, flase
	 * - else;
	 * 
	 * @param geoBarcode
	 *            String current GEO Barcode
	 * @return boolean value
	 */
	public static boolean validateGeo(String geoBarcode) {

		// Accepts two comma-separated numbers with an optional query; for example,
		// geo:12.5,-3.25?q=x matches, but a third value such as altitude does not.
		String pattern = "^(geo:)(-?\\d+\\.?)(\\d+)?,(-?\\d+\\.?)(\\d+)?(\\?q=.*)?$";
		return Pattern.compile(pattern).matcher(geoBarcode.toLowerCase(Locale.ENGLISH))
				.matches();
	}

	/**
	 * Method that validate current VCARD pattern, if is valid, return true,
	 * flase - else;
	 * 
	 * @param barcode
	 *            String current VCARD Barcode
	 * @return boolean value
	 */
	public static boolean validateVcard(String barcode) {

		// CR and LF are removed so '.' spans lines; the text must end exactly with end:vcard.
		String pattern = "^(begin:vcard).*(end:vcard)$";

		return Pattern
				.compile(pattern)
				.matcher(
						barcode.toLowerCase(Locale.ENGLISH).replaceAll("(\r|\n)", ""))
				.matches();
	}

	/**
	 * Method that validate current MECARD pattern, if is valid, return true,
	 * flase - else;
	 * 
	 * @param barcode
	 *            String current MECARD barcode
	 * @return boolean value
	 */
	public static boolean validateMeCard(String barcode) {
		Matcher matcher = Pattern.compile("^(mecard:).*").matcher(
				barcode.toLowerCase(Locale.ENGLISH));
		return matcher.matches();
	}

	/**
	 * Method that validate current EVENTTYPE pattern, if is valid, return true,
	 * flase - else;
	 * 
	 * @param barcode
	 *            String current EVENTTYPE barcode
	 * @return boolean value
	 */
	public static boolean validateEventCard(String barcode) {
		// Only the start is checked; no closing END:VEVENT is required.
		return Pattern
				.compile("^(begin:vevent).*").matcher(barcode.toLowerCase(Locale.ENGLISH).replaceAll("(\r|\n)", ""))
				.matches();	
	}

	/**
	 * Method that validate current SMS pattern, if is valid, return true, flase
	 * - else;
	 * 
	 * @param data
	 *            String current SMS data String
	 * @return boolean value
	 */
	public static boolean validateSMS(String data) {
		Matcher matcher = Pattern.compile("^(smsto:).*").matcher(
				data.toLowerCase(Locale.ENGLISH));
		return matcher.matches();
	}

	/**
	 * Method that validate current TEL pattern, if is valid, return true, flase
	 * - else;
	 * 
	 * @param data
	 *            String current TEL data String
	 * @return boolean value
	 */
	public static boolean validateTEL(String data) {
		Matcher matcher = Pattern.compile("^(tel:).*").matcher(
				data.toLowerCase(Locale.ENGLISH));
		return matcher.matches();
	}

	/**
	 * Method that return window width;
	 * 
	 * @param activity
	 *            Current activity;
	 * @return int width of screen
	 */
	public static int getScreenWidth(final Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	/**
	 * Method that return TYPE of E-MAIL address;
	 * 
	 * @param emailType
	 * @return integer value, that correspond to the type of email
	 */
	@SuppressLint("UseSparseArrays")
	public static int getEmailType(final String emailType) {
		// The greedy leading .* makes the last "work" or "home" in the text win; for example,
		// "HOME,WORK" gives TYPE_WORK. Null input, or text with neither word, gives TYPE_OTHER.
		int returnedType = Email.TYPE_OTHER;
		if (emailType != null) {
			Map<String, Integer> typeInfo = new HashMap<String, Integer>();
			typeInfo.put("home", Email.TYPE_HOME);
			typeInfo.put("work", Email.TYPE_WORK);

			Matcher email = Pattern.compile(".*(work|home).*").matcher(
					emailType.toLowerCase(Locale.ENGLISH));

			while (email.find()) {
				String currentType = email.group(1);
				if (typeInfo.containsKey(currentType)) {
					returnedType = typeInfo.get(currentType);
				}
			}
		}
		return returnedType;
	}

	/**
	 * Method that return TYPE of ADDRESS*;
	 * 
	 * @param adrType
	 * @return integer value, that correspond to the type of address
	 */
	@SuppressLint("UseSparseArrays")
	public static int getAddressType(final String adrType) {
		// Follows the same rule as getEmailType, mapped to postal types.
		int returnedType = StructuredPostal.TYPE_OTHER;
		if (adrType != null) {
			Map<String, Integer> typeInfo = new HashMap<String, Integer>();
			typeInfo.put("home", StructuredPostal.TYPE_HOME);
			typeInfo.put("work", StructuredPostal.TYPE_WORK);

			Matcher address = Pattern.compile(".*(work|home).*").matcher(
					adrType.toLowerCase(Locale.ENGLISH));

			while (address.find()) {
				String currentType = address.group(1);
				if (typeInfo.containsKey(currentType)) {
					returnedType = typeInfo.get(currentType);
				}

			}

		}
		return returnedType;
	}

	/**
	 * Method that return TYPE of PHONE*;
	 * 
	 * @param phoneType
	 * @return integer value, that correspond to the type of Phone
	 */
	@SuppressLint("UseSparseArrays")
	public static int getPhoneType(final String phoneType) {
		// The last of cell, work or home wins, and any "fax" turns work and home into their fax
		// types. For example, "WORK,FAX" gives TYPE_FAX_WORK, while "CELL,FAX" stays TYPE_OTHER.
		int returnedType = Phone.TYPE_OTHER;
		if (phoneType != null) {
			Map<String, Integer> typeInfo = new HashMap<String, Integer>();
			typeInfo.put("cell", Phone.TYPE_MOBILE);
			typeInfo.put("work", Phone.TYPE_WORK);
			typeInfo.put("home", Phone.TYPE_HOME);
			typeInfo.put("work_fax", Phone.TYPE_FAX_WORK);
			typeInfo.put("home_fax", Phone.TYPE_FAX_HOME);

			Matcher phone = Pattern.compile(".*(cell|work|home).*").matcher(
					phoneType.toLowerCase(Locale.ENGLISH));

			boolean isFax = Pattern.compile(".*(fax).*").matcher(
					phoneType.toLowerCase(Locale.ENGLISH)).matches();

			while (phone.find()) {
				String currentType = phone.group(1);

				if (typeInfo.containsKey(currentType) && !isFax) {
					returnedType = typeInfo.get(currentType);
				} else {
					if (typeInfo.containsKey(currentType)
							&& "work".equalsIgnoreCase(currentType) && isFax) {
						returnedType = typeInfo.get("work_fax");
					} else {
						if (typeInfo.containsKey(currentType)
								&& "home".equalsIgnoreCase(currentType)
								&& isFax) {
							returnedType = typeInfo.get("home_fax");
						}
					}
				}

			}
		}
		return returnedType;
	}

	public static String getTelNumber(String data) {
		// The prefix is case-sensitive; with no match the result is "".
		Matcher tel = Pattern.compile("^(tel:)(.+)$").matcher(data);
		String number = "";
		while (tel.find()) {
			number = tel.group(2);
		}

		return number;
	}

}
