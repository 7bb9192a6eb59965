/*
 * Holds the tables that BarcodeHandler searches with the prefix number it parses from a barcode's
 * leading digits. One table maps two-letter region codes to prefix ranges, and the other maps
 * descriptions of non-country prefixes to theirs. Each value array holds inclusive bounds: one
 * element is a single prefix, two are first and last, and four (only JP here) are two ranges,
 * first to second and third to last. Both methods build a new HashMap on every call, so a caller's
 * changes to a returned map never reach later calls. HashMap order is unspecified and the first
 * matching entry wins, so ranges should not overlap.
 */
package com.branoto.bci_android;

import java.util.HashMap;
import java.util.Map;

/**
 * Barcode prefix ranges by country code and by additional (non-country) formats.
 *
 *
 * @category Country Info
 * @package com.branoto.bci_android
 */
public class CountryCodeInfo {
    /**
     * These texts are the keys of the additional-format table and are returned as they are by
     * getAdditionalInfo. renameAdditionalPosition then looks them up in its translation map, so
     * changing a text changes which translation matches.
     */
    public static final String IN_STORE_NUMBERS			= "In-store numbers";
    public static final String GLOBAL_OFFICE 			= "Global Office (GS1)";
    public static final String EPC_GLOBAL_OFFICE		= "Global Office (EPCglobal)";
    public static final String CURRENCY_COUPONS			= "Common currency coupons";
    public static final String GTIN_8_GLOBAL_OFFICE		= "Global Office (GTIN-8)";
    public static final String SERIAL_PUBLICATION		= "Serial publications";
	public static final String BOOKS 					= "Books";
	public static final String COUPONS 					= "Coupons";
	public static final String REFUND_RECEIPTS 			= "Refund receipts";
	
	/**
	 * Keys must be two-letter region codes, because getCountryName passes them to new Locale("",
	 * key) and getCountryFlag lowercases them into drawable names such as "de".
	 */
	public static Map<String, Integer[]> getAllCountryCodes() {
		Map<String, Integer[]> hashMap = new HashMap<String, Integer[]>();
		
		// Prefixes are parsed as whole numbers, so leading zeros are lost. A 12-digit UPC-A such
		// as 036000291452 yields "03", which parses to 3, falls in 0 to 139 and gives "US".
		hashMap.put("US", new Integer[]{0, 139});
	    hashMap.put("FR", new Integer[]{300, 379});
	    // A one-element array is used as both lower and upper bound, so only prefix 380 matches
	    // here.
	    hashMap.put("BG", new Integer[]{380});
	    hashMap.put("SI", new Integer[]{383});
	    hashMap.put("HR", new Integer[]{385});
	    hashMap.put("BA", new Integer[]{387});
	    hashMap.put("DE", new Integer[]{400, 440});
	    // Four values are read as two ranges, 450 to 459 and 490 to 499. Prefix 495 fails the
	    // first loop in getCountryLocale and matches the second.
	    hashMap.put("JP", new Integer[]{450, 459, 490, 499});
	    hashMap.put("RU", new Integer[]{460, 469});
	    hashMap.put("KG", new Integer[]{470});
	    hashMap.put("TW", new Integer[]{471});
	    hashMap.put("EE", new Integer[]{474});
	    hashMap.put("LV", new Integer[]{475});
	    hashMap.put("AZ", new Integer[]{476});
	    hashMap.put("LT", new Integer[]{477});
	    hashMap.put("UZ", new Integer[]{478});
	    hashMap.put("LK", new Integer[]{479});
	    hashMap.put("PH", new Integer[]{480});
	    hashMap.put("BY", new Integer[]{481});
	    hashMap.put("UA", new Integer[]{482});
	    hashMap.put("MD", new Integer[]{484});
	    hashMap.put("AM", new Integer[]{485});
	    hashMap.put("GE", new Integer[]{486});
	    hashMap.put("KZ", new Integer[]{487});
	    hashMap.put("HK", new Integer[]{489});
	    hashMap.put("GB", new Integer[]{500, 509});
	    hashMap.put("GR", new Integer[]{520});
	    hashMap.put("LB", new Integer[]{528});
	    hashMap.put("CY", new Integer[]{529});
	    hashMap.put("MK", new Integer[]{531});
	    hashMap.put("MT", new Integer[]{535});
	    hashMap.put("IE", new Integer[]{539});
	    hashMap.put("BE", new Integer[]{540, 549});
	    hashMap.put("PT", new Integer[]{560});
	    hashMap.put("IS", new Integer[]{569});
	    hashMap.put("DK", new Integer[]{570, 579});
	    hashMap.put("PL", new Integer[]{590});
	    hashMap.put("RO", new Integer[]{594});
	    hashMap.put("HU", new Integer[]{599});
	    hashMap.put("ZA", new Integer[]{600, 601});
	    hashMap.put("GH", new Integer[]{603});
	    hashMap.put("BH", new Integer[]{608});
	    hashMap.put("MU", new Integer[]{609});
	    hashMap.put("MA", new Integer[]{611});
	    hashMap.put("DZ", new Integer[]{613});
	    hashMap.put("KE", new Integer[]{616});
	    hashMap.put("CI", new Integer[]{618});
	    hashMap.put("TN", new Integer[]{619});
	    hashMap.put("SY", new Integer[]{621});
	    hashMap.put("EG", new Integer[]{622});
	    hashMap.put("LY", new Integer[]{624});
	    hashMap.put("JO", new Integer[]{625});
	    hashMap.put("IR", new Integer[]{626});
	    hashMap.put("KW", new Integer[]{627});
	    hashMap.put("SA", new Integer[]{628});
	    hashMap.put("AE", new Integer[]{629});
	    hashMap.put("FI", new Integer[]{640, 649});
	    hashMap.put("CN", new Integer[]{690, 699});
	    hashMap.put("NO", new Integer[]{700, 709});
	    hashMap.put("IL", new Integer[]{729});
	    hashMap.put("SE", new Integer[]{730, 739});
	    hashMap.put("GT", new Integer[]{740});
	    hashMap.put("SV", new Integer[]{741});
	    hashMap.put("HN", new Integer[]{742});
	    hashMap.put("NI", new Integer[]{743});
	    hashMap.put("CR", new Integer[]{744});
	    hashMap.put("PA", new Integer[]{745});
	    hashMap.put("DO", new Integer[]{746});
	    hashMap.put("MX", new Integer[]{750});
	    hashMap.put("CA", new Integer[]{754, 755});
	    hashMap.put("VE", new Integer[]{759});
	    hashMap.put("CH", new Integer[]{760, 769});
	    hashMap.put("CO", new Integer[]{770});
	    hashMap.put("UY", new Integer[]{773});
	    hashMap.put("PE", new Integer[]{775});
	    hashMap.put("BO", new Integer[]{777});
	    hashMap.put("AR", new Integer[]{779});
	    hashMap.put("CL", new Integer[]{780});
	    hashMap.put("PY", new Integer[]{784});
	    hashMap.put("EC", new Integer[]{786});
	    hashMap.put("BR", new Integer[]{789, 790});
	    hashMap.put("IT", new Integer[]{800, 839});
	    hashMap.put("ES", new Integer[]{840, 849});
	    hashMap.put("CU", new Integer[]{850});
	    hashMap.put("SK", new Integer[]{858});
	    hashMap.put("CZ", new Integer[]{859});
	    hashMap.put("YU", new Integer[]{860});
	    hashMap.put("MN", new Integer[]{865});
	    hashMap.put("KP", new Integer[]{867});
	    hashMap.put("TR", new Integer[]{869});
	    hashMap.put("NL", new Integer[]{870, 879});
	    hashMap.put("KR", new Integer[]{880});
	    hashMap.put("KH", new Integer[]{884});
	    hashMap.put("TH", new Integer[]{885});
	    hashMap.put("SG", new Integer[]{888});
	    hashMap.put("IN", new Integer[]{890});
	    hashMap.put("VN", new Integer[]{893});
	    hashMap.put("ID", new Integer[]{899});
	    hashMap.put("AT", new Integer[]{900, 919});
	    hashMap.put("AU", new Integer[]{930, 939});
	    hashMap.put("NZ", new Integer[]{940, 949});
	    hashMap.put("MY", new Integer[]{955});
	    hashMap.put("MO", new Integer[]{958});
	    
	    return hashMap;
	}
	
	/**
	 * getAdditionalInfo scans only from the first to the last element of each array, so any middle
	 * elements are ignored. Keep these arrays to one or two values.
	 */
	public static Map<String, Integer[]> getAllAdditionalInfoByRegionCodes() {
		Map<String, Integer[]> hashMap = new HashMap<String, Integer[]>();
		
		// A prefix such as 250 gives "In-store numbers". None of these ranges meets a country
		// range, so a prefix resolves to a country or to a description, never both.
		hashMap.put(IN_STORE_NUMBERS, 		new Integer[]{200, 299});
		hashMap.put(GLOBAL_OFFICE,  		new Integer[]{950});
		hashMap.put(EPC_GLOBAL_OFFICE, 		new Integer[]{951});
		hashMap.put(GTIN_8_GLOBAL_OFFICE,  	new Integer[]{960, 969});
		hashMap.put(SERIAL_PUBLICATION,  	new Integer[]{977});
		hashMap.put(BOOKS,  				new Integer[]{978, 979});
		hashMap.put(REFUND_RECEIPTS,  		new Integer[]{980});
		hashMap.put(CURRENCY_COUPONS,  		new Integer[]{981, 984});
		hashMap.put(COUPONS, 				new Integer[]{990, 999});
	    
	    return hashMap;
	}
}
