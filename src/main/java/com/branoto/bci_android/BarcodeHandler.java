package com.branoto.bci_android;

import android.content.Context;
import android.util.Log;

import java.util.Locale;
import java.util.Map;

/**
 * EAN BarcodeHandler. Key methods can get country locale, additional formats,
 * country code and check barcode correct or not.
 * 
 * @category Barcode handler util
 * @package com.branoto.bci_android
 */
public class BarcodeHandler {
	
	/**
	 * Not checked here. A null barcode makes every method that calls Util.validateBarcodeFormat
	 * throw NullPointerException.
	 */
	private String barcode;
	private static final int INCORRECT_BARCODE = -1;
	private static final int TYPE_UPC_A = 12;
	private static final int TYPE_ITF_14 = 14;
	private static final String TAG 	= BarcodeHandler.class.getSimpleName();
	private static final String EMPTY_VALUE = "";
	
	public BarcodeHandler(String barcode) {
		this.barcode = barcode;
	}
	
	/**
	 * Get regional country code. Return incorrect value {@link #INCORRECT_BARCODE} by default 
	 * @return int regional country code
	 */
	public int getRegionalCountryCode() {
		int code = INCORRECT_BARCODE;
		
		if(Util.validateBarcodeFormat(barcode)) {
			String code_str;
			
			// Formats are told apart by digit count only. Any 14-digit code is read as ITF-14, and
			// its first digit is skipped. A 12-digit code is read as UPC-A, which has only two
			// prefix digits.
			if(getBarcodeSize() == TYPE_ITF_14)
				code_str = barcode.substring(1, 4);
			else if(getBarcodeSize() == TYPE_UPC_A)
				code_str = barcode.substring(0, 2);
			else
				code_str = barcode.substring(0, 3);
			
			// Leading zeros are lost here. A 13-digit "003..." and a 12-digit UPC-A "03..." both
			// give 3.
			code = Integer.parseInt(code_str);
		} else
			Log.d(TAG, "Incorrect barcode : " + barcode);
		
		return code;
	}
	
	/**
	 * Get regional country code in STRING format
	 * @return String country code representation
	 */
	public String getRegionalCountryCodeToStr() {
		String code = String.valueOf(getRegionalCountryCode());
		
		if(getRegionalCountryCode() == INCORRECT_BARCODE)
			code = EMPTY_VALUE;
		else {
			// Pads back to three digits: 3 becomes "003" and 45 becomes "045". At most three
			// digits are parsed, so a longer result cannot occur.
			if(code.length() != 3) {
				if(code.length() == 2)
					code = "0" + code;
				else if(code.length() == 1)
					code = "00" + code;
				else
					code = EMPTY_VALUE;
			}
		}
		
		return code;
	}
	
	/**
	 * Get country locale in CAPS (every country have own local)
	 * @return String representation locale
	 */
	public String getCountryLocale() {
		int barcodeCode = getRegionalCountryCode();
		
		if(barcodeCode != INCORRECT_BARCODE) {
			Map<String, Integer[]> all_country_codes = CountryCodeInfo.getAllCountryCodes();
		    // HashMap order is unspecified and the first match wins, so prefix ranges must not
		    // overlap.
		    for (Map.Entry<String, Integer[]> map : all_country_codes.entrySet()) {
		    	Integer[] codes = map.getValue();
		    	String country_code = map.getKey();
		    	
		    	//Range correct 
			    if(codes.length <= 2 && codes.length != 0 && country_code != null && !country_code.isEmpty()) {
			    	// One or two values form one inclusive range from first to last. A single
			    	// value matches only itself.
			    	for (int i = codes[0]; i < (codes[codes.length - 1] + 1); i++) {
					    if (barcodeCode == i)
				    		return country_code;
				    }
			    }
			    //Few ranges  
			    if(codes.length > 2) {
			    	if(country_code != null && !country_code.isEmpty()) {
				    	// More than two values are read as two ranges, index 0 to 1 and index 2 to
				    	// last. JP gives 450–459 and 490–499. Any values between index 2 and the
				    	// last are ignored.
				    	for (int i = codes[0]; i < (codes[1] + 1); i++) {
						    if (barcodeCode == i)
					    		return country_code;
					    }
			    	}
			    	
			    	if(country_code != null && !country_code.isEmpty()) {
				    	for (int i = codes[2]; i < (codes[codes.length - 1] + 1); i++) {
						    if (barcodeCode == i)
					    		return country_code;
					    }
			    	}
			    }
		    }
		} else
			return EMPTY_VALUE;
		
		return EMPTY_VALUE;
	}
	
	/**
	 * Get code format (standard country or additional) 
	 * @return String representation of additional format if barcode is additional or not exist returning EMPTY value
	 */
	public String getAdditionalInfo() {
		int barcodeCode = getRegionalCountryCode();
		
		if(barcodeCode != INCORRECT_BARCODE) {
			Map<String, Integer[]> all_additionalInfo = CountryCodeInfo.getAllAdditionalInfoByRegionCodes();
		    
			for (Map.Entry<String, Integer[]> map : all_additionalInfo.entrySet()) {
		    	Integer[] codes = map.getValue();
		    	String descr = map.getKey();
		    	
		    	// Only the first and last values are used, so an entry holding several ranges
		    	// would also match the gap between them.
		    	if(codes.length != 0 && descr != null && !descr.isEmpty())
			    	for (int i = codes[0]; i < (codes[codes.length - 1] + 1); i++) {
					    if (barcodeCode == i)
				    		return descr;
				    }
		    }
		}
		
		return EMPTY_VALUE;
	}
	
	/**
	 * Check barcode for Additional format
	 * @return true - return current barcode is described like additional; false - not additional (standard barcode)
	 */
	public boolean isAdditionalCode() {
		return !getAdditionalInfo().isEmpty();
	}
	
	/**
	 * Check barcode format is correct or not, must contain only digits and be at least 6 digits long
	 * @return TRUE - barcode format is correct; FALSE - format incorrect
	 */
	public boolean isCorrectBarcodeFormat() {
		boolean result = Util.validateBarcodeFormat(barcode);
		
		Log.d(TAG, "Barcode format is correct : " + result);
		
		return result;
	}
	
	/**
	 * Get country name (state) depends on country locale, return EMPTY string by default
	 * @param lCurrent locale used for the display name, default locale if null
	 * @return country display name or EMPTY value
	 */
	public String getCountryName(Locale lCurrent) {
		String countryName;
		String countryLocale = getCountryLocale();
		
		if(countryLocale != null && !countryLocale.isEmpty()) {
			Locale locale = new Locale("", countryLocale);
			if(lCurrent != null)
				countryName = locale.getDisplayCountry(lCurrent);
			else
				countryName = locale.getDisplayCountry();
			
			Log.d(TAG, "Locale : " + lCurrent + " | Country name : " + countryName);
		} else
			countryName = EMPTY_VALUE;

		return countryName;
	}	 
	
	/**
	 * Get state icon name (flag) if name incorrect returning 0
	 * @return int state image flag
	 */
	public int getCountryFlag(Context ctx) {
		// The lowercased locale is the drawable name, for example "de", lowercased the same on
		// every device language. getIdentifier returns 0 when no drawable has that name.
		int stateImageId = ctx.getResources().getIdentifier("drawable/" + getCountryLocale().toLowerCase(Locale.ENGLISH), null, ctx.getPackageName());
		return stateImageId;
	}
	
	/**
	 * Get status image (bci_ok - correct barcode, bci_fail - incorrect)
	 * @return int icon representation 
	 */
	public int getIconStatusValidation(Context ctx) {
		int iconId = 0;
		boolean checkStatus = checkBarcode();
		
		// bci_ok and bci_fail must exist among the app's drawables, or 0 is returned.
		if(checkStatus)
			iconId = ctx.getResources().getIdentifier("drawable/bci_ok", null, ctx.getPackageName());
		else
			iconId = ctx.getResources().getIdentifier("drawable/bci_fail", null, ctx.getPackageName());
		
		return iconId;
	}
	
	/**
	 * Check validation status with barcode algorithm
	 * @return true - barcode still valid; false - invalid
	 */
	public boolean checkBarcode() {
		boolean checkStatus = true;
		
		if(Util.validateBarcodeFormat(barcode)) {
			int[] codeArray = Util.barcodeToIntArray(barcode);
			
			int sum1 = 0;
		    int sum2 = 0;
		    
		    // The last digit is the check digit and is left out. sum1 holds the digits at even
		    // indices and sum2 those at odd indices.
		    for (int i = 0; i < codeArray.length - 1; i++) {
		        if ((i & 0x1) == 0)
		            sum1 += codeArray[i];
		        else
		            sum2 += codeArray[i];
		    }
		    
		    int temp;
		    // Weight 3 goes to the digit next to the check digit and every second one before it.
		    // That is even indices for even lengths (UPC-A, ITF-14) and odd indices for odd
		    // lengths (EAN-13). For 4006381333931: sum2=23, sum1=20, 23*3+20=89, 10-9=1, which
		    // matches the last digit.
		    if ((codeArray.length & 0x1) == 0)
		        temp = 10 - (sum1 * 3 + sum2) % 10;
		    else
		        temp = 10 - (sum2 * 3 + sum1) % 10;
		
		    // A weighted sum that is a multiple of 10 gives 10 above, but its check digit is 0.
		    if (temp == 10)
		    	temp = 0;
		    
		    checkStatus = (temp == codeArray[codeArray.length - 1]);
			Log.d(TAG, "Barcode check status is : " + checkStatus);
		} else {
			Log.d(TAG, "Incorrect barcode : " + barcode);
			checkStatus = false;
		}
		
		return checkStatus;
	}
	
	/**
	 * Get check digit from last position
	 * @return -1 = empty or other value
	 */
	public int getCheckDigit() {
		int checkDigit = INCORRECT_BARCODE;
		// The format is not validated here. Null gives -1, but any non-digit character throws
		// NumberFormatException.
		int[] codeArray = Util.barcodeToIntArray(barcode);
		
		if(codeArray != null && codeArray.length != 0) {
			checkDigit = codeArray[codeArray.length - 1];
		}
		
		return checkDigit;
	}
	
	/**
	 * Get current barcode size
	 * @return current count of barcode digits
	 */
	public int getBarcodeSize() {
		int barcodeSize = 0;
		
		if(barcode != null && !barcode.isEmpty())
			barcodeSize = barcode.length();
		
		return barcodeSize;
	}
	
	/**
	 * Renamer code description to new according translation language
	 * @param rename map from original additional description to its translation
	 * @return translated description, original one if no translation exists, or EMPTY value
	 */
	public String renameAdditionalPosition(Map<String, String> rename) {
		String origin = getAdditionalInfo();
		
		// A null or empty map returns EMPTY even for an additional code. A key mapped to null
		// returns null.
		if(origin != null && !origin.isEmpty() && rename != null && !rename.isEmpty()) {
			if(rename.containsKey(origin))
				return rename.get(origin);
			else 
				return origin;
		} else
			return EMPTY_VALUE;
	}
}
