/*
 * Shows or hides a status icon, a country flag and an information text for a decoded barcode,
 * based on its format name. All three views start hidden. A QR code gets only a status icon, and
 * only when the external format check accepts it. EAN, UPC and UPC/EAN extension codes go through
 * a BarcodeHandler, which supplies the icon, flag, country name and additional info. Any other
 * format leaves everything hidden.
 */
package com.lanrivo.barcodenow.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.common.Constants;
import com.branoto.bci_android.BarcodeHandler;

/**
 * Utility class for assign relevant image resources, depends on format of
 * Barcode
 * 
 */
public class BarcodeFormatValidator {

	public static void checkBarcode(final Context context, final String barcode,
			final String format, ImageView status, ImageView flag,
			TextView information) {

		// Reset first so that an unmatched format, including null, ends with all three views
		// hidden.
		status.setVisibility(View.GONE);
		flag.setVisibility(View.GONE);
		information.setVisibility(View.GONE);
		String currentFormat = format;
		
		// A null format becomes empty, which matches no format name and so falls through both
		// branches.
		if (format == null) {
			currentFormat = "";
		}
		
		// Check if current decoded barcode is a QR code
		if (BarcodeFormat.QR_CODE.name().equalsIgnoreCase(currentFormat)) {
			if (com.branoto.bci_android.Util.validateBarcodeFormat(barcode)) {
				status.setImageResource(R.drawable.bcn_cap);
				status.setVisibility(View.VISIBLE);
			} else {
				status.setVisibility(View.GONE);
			}
			flag.setVisibility(View.GONE);
			information.setVisibility(View.GONE);
		// Check if current barcode is UPC\EAN
		} else if (isEANorUPCBarcode(currentFormat)) {

			// Country and additional info are read before validity is known; they are only used in
			// the branches below.
			BarcodeHandler bcHandler = new BarcodeHandler(barcode);
			int flagID = bcHandler.getCountryFlag(context);
			String countryName = bcHandler.getCountryName(AppSettings
					.getCurrentLocale(context));
			String additional = bcHandler.getAdditionalInfo();

			// Check if readed barcode is correct UPC or EAN code
			if (bcHandler.isCorrectBarcodeFormat()) {
				status.setVisibility(View.VISIBLE);
				status.setImageResource(bcHandler
						.getIconStatusValidation(context));
				flag.setVisibility(View.VISIBLE);
				flag.setImageResource(flagID);
				information.setVisibility(countryName.isEmpty() ? View.GONE
						: View.VISIBLE);
				information.setText(countryName);
			} else {
				status.setVisibility(View.GONE);
				flag.setVisibility(View.GONE);
				information.setVisibility(View.GONE);
			}

			// Update UI based on current error\availability information about
			// barcode
			if (bcHandler.isAdditionalCode() || !bcHandler.checkBarcode()) {
				// This runs after the block above, so for an add-on code, or when checkBarcode
				// fails, it hides the flag again even if it was just shown.
				flag.setVisibility(View.GONE);
			}

			// For a valid add-on code, the country text is replaced by the additional info: it is
			// shown raw when the language state is true, and renamed through the
			// Constants.Translation table otherwise.
			if (bcHandler.isAdditionalCode() && bcHandler.checkBarcode()) {
				information.setVisibility(additional.isEmpty() ? View.GONE
						: View.VISIBLE);
				if (AppSettings.getLanguageState(context)) {
					information.setText(additional);
				} else {
					information.setText(bcHandler
							.renameAdditionalPosition(Constants.Translation.getAdditionalToRus()));
				}
			}

		}
	}

	// Check is current format corresponds EAN or UPC barcode
	private static boolean isEANorUPCBarcode(String format) {
		// The comparison ignores case. For example, "ean_13" returns true and "CODE_128" returns
		// false.
		if (BarcodeFormat.EAN_8.name().equalsIgnoreCase(format)
				|| BarcodeFormat.EAN_13.name().equalsIgnoreCase(format)
				|| BarcodeFormat.UPC_E.name().equalsIgnoreCase(format)
				|| BarcodeFormat.UPC_A.name().equalsIgnoreCase(format)
				|| BarcodeFormat.UPC_EAN_EXTENSION.name()
						.equalsIgnoreCase(format)) {
			return true;		
		}
		return false;
	}

}
