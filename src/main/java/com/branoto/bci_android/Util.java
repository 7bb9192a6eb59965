package com.branoto.bci_android;

import java.util.regex.Pattern;

/**
 * BCI EAN utility. Contains main methods for checking validation format input barcode and other common operations, for example 
 * parsing barcode to integer array etc.
 *
 *
 * @category Util 
 * @package com.branoto.bci_android
 */
public class Util {
	/**
	 * Only digits, at least six of them. A null barcode throws NullPointerException.
	 */
	public static boolean validateBarcodeFormat(String barcode) {
		String barcodePattern = "^\\d{6,}$";
		
		Pattern pattern = Pattern.compile(barcodePattern);
		return pattern.matcher(barcode.toLowerCase()).matches();
	}
	
	public static int[] barcodeToIntArray(String barcode) {
		int[] barcodeArray;
		
		if(barcode == null)					//null
			barcodeArray = new int[0];
		else {
			// "(?!^)" splits between every character: "4006" gives "4","0","0","6". Any non-digit
			// then throws NumberFormatException.
			String[] origStringArray = barcode.trim().split("(?!^)");		//Else split into single characters
			barcodeArray = new int[origStringArray.length];
			
			for (int i = 0; i < origStringArray.length; i++) {
				barcodeArray[i] = Integer.parseInt(origStringArray[i]);
			}
		}
		
		return barcodeArray;
	}
}
