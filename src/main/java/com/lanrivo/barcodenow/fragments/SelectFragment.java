/*
 * Shows the actions available for one decoded barcode value and carries them out through Android
 * intents, the contacts provider, a local Sugar ORM table and a WiFi-connecting service. onStart
 * takes the value either from a saved record (when the arguments hold an "id") or from the
 * activity's result TextView, and decides which action buttons to show. It then wires click
 * listeners that all capture that one value. Copy, share, search and contact saving go through
 * helper methods, while saving and editing records go through confirm dialogs that share the
 * nameBarcode and commentBarcode fields. Connecting to WiFi stores the value in barcodeWiFi, may
 * wait for a permission result, then starts WiFiConnector, whose broadcast reply resets the
 * progress view; the receiver is registered in onStart and unregistered in onStop, so the two must
 * stay paired.
 */
package com.lanrivo.barcodenow.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.VCardResultParser;
import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.common.AppSettings;
import com.lanrivo.barcodenow.common.Constants;
import com.lanrivo.barcodenow.models.BarcodeInfo;
import com.lanrivo.barcodenow.service.WiFiConnector;
import com.lanrivo.barcodenow.util.Util;
import com.lanrivo.barcodenow.util.Validator;
import com.branoto.bci_android.BarcodeHandler;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectFragment extends Fragment {
    public static final String TAG = SelectFragment.class.getSimpleName();

    /**
     * Used only for the activity-level CALL_PHONE permission request made in the call button's
     * listener.
     */
    private static final int REQUEST_CALL_PHONE = 100;
    private Button btnOpenRef, btnSaveData, btnSearchInfo, btnOpenMap, btnCopy, btnSaveContact,btnEditData,
            btnWiFiConnect, btnSMSTo, btnCallTo, btnShareData;
    private FrameLayout progressWiFi;
    private TextView barcodeResult;
    /**
     * barcodeFormat comes from the stored record or the TextView tag, and generateMessage uses it
     * to decide whether product info is appended. barcodeWiFi carries the value from connectToWiFi
     * to createWiFiConnect, which may run later, after a permission result.
     */
    private String barcodeFormat, barcodeWiFi;
    /**
     * Edit fields of the add/edit dialog. They are reassigned on each addBarcodeDialog call and
     * read by that dialog's positive-button listener.
     */
    private EditText nameBarcode, commentBarcode;
    /**
     * Created anew in each onStart and unregistered in onStop, so a stopped fragment holds no live
     * registration.
     */
    private WiFiBroadcastReceiver receiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        SugarContext.init(getActivity().getApplicationContext());

        return inflater.inflate(R.layout.fragment_select, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Listens for broadcasts with the RESPONSE action and the default category. onReceive only
        // restores the WiFi button and hides the progress view.
        receiver = new WiFiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanrivo.barcodenow.service.RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(receiver, intentFilter);

        // These lookups go through the activity's view hierarchy rather than the fragment's root
        // view, so every id must be findable from the activity once this fragment's layout is
        // attached.
        barcodeResult = getActivity().findViewById(R.id.txtBarcodeResult);

        btnCopy = getActivity().findViewById(R.id.btn_copy);
        btnOpenRef = getActivity().findViewById(R.id.btn_go_to_ref);
        btnSearchInfo = getActivity().findViewById(R.id.btn_search_info);
        btnOpenMap = getActivity().findViewById(R.id.btn_open_map);
        btnSaveContact = getActivity().findViewById(R.id.btn_save_contact);
        btnShareData = getActivity().findViewById(R.id.btn_send_by_sms);
        btnSaveData = getActivity().findViewById(R.id.btn_save_data);
        btnEditData = getActivity().findViewById(R.id.btn_edit_dataInfo);
        btnWiFiConnect = getActivity().findViewById(R.id.btn_wifi);
        progressWiFi = getActivity().findViewById(R.id.fl_wifi_progress);
        btnSMSTo = getActivity().findViewById(R.id.btn_smsto);
        btnCallTo = getActivity().findViewById(R.id.btn_callto);

        // Final so that every click listener below can capture it. All actions act on this single
        // value, which is set once per onStart.
        final String barcodeValue;

        // if get barcode from table
        if (getArguments() != null) {
            // Loads the same record twice by the "id" argument, once for the value and once for
            // the format. In this branch Save is hidden and Edit is shown, because the value
            // already exists in the table.
            barcodeValue = BarcodeInfo.findById(BarcodeInfo.class, getArguments().getLong("id")).getBarcode();
            barcodeFormat = BarcodeInfo.findById(BarcodeInfo.class, getArguments().getLong("id")).getFormat();

            btnSaveData.setVisibility(View.GONE);
            btnEditData.setVisibility(View.VISIBLE);

        // if get barcode from camera
        } else {
            // Camera path: the value is the text shown in the result view, and the view's tag
            // holds the format name. With no tag, barcodeFormat keeps its earlier value, which is
            // null on a first start.
            barcodeValue = barcodeResult.getText().toString();
            // get format from tag of TextView
            if (barcodeResult != null && barcodeResult.getTag() != null) {
                barcodeFormat = barcodeResult.getTag().toString();
            }

        }

        // show/hide buttons by data
        if (Validator.validateLink(barcodeValue) || Validator.validateMarket(barcodeValue)) {
            btnOpenRef.setVisibility(View.VISIBLE);
            btnSearchInfo.setVisibility(View.GONE);
        }

        else if (Validator.validateWiFi(barcodeValue)) {
            btnSearchInfo.setVisibility(View.GONE);
            btnWiFiConnect.setVisibility(View.VISIBLE);
        }

        else if (Validator.validateGeo(barcodeValue)) {
            btnSearchInfo.setVisibility(View.GONE);
            btnOpenMap.setVisibility(View.VISIBLE);
        }

        //VCARD or MeCard
        else if (Validator.validateVcard(barcodeValue) || Validator.validateMeCard(barcodeValue)) {
            btnSearchInfo.setVisibility(View.GONE);
            btnSaveContact.setVisibility(View.VISIBLE);
        }

        // tel:+...
        else if (Validator.validateTEL(barcodeValue)) {
            btnSearchInfo.setVisibility(View.GONE);
            btnCallTo.setVisibility(View.VISIBLE);
        }

        // SMSTO
        else if (Validator.validateSMS(barcodeValue)) {
            btnSearchInfo.setVisibility(View.GONE);
            btnSMSTo.setVisibility(View.VISIBLE);
        }

        else {
            // For plain text, search is the only type-specific action offered.
            btnOpenRef.setVisibility(View.GONE);
            btnSearchInfo.setVisibility(View.VISIBLE);
        }


        // copy value of barcode to clipboard
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the output of generateMessage, so a product barcode also carries its
                // status and country or category lines, not only the raw value.
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("barcode info", generateMessage(barcodeValue));
                clipboard.setPrimaryClip(clip);
                Log.d(TAG, "Copied to clipboard : " + clip.toString());
                Toast.makeText(getContext(), R.string.txt_barcode_copied_to_clipboard, Toast.LENGTH_SHORT).show();

            }
        });


        // go to link
        btnOpenRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks again which kind of link this is; both branches start ACTION_VIEW
                    // with the value as the URI. If neither check matches, nothing happens. A
                    // failure, such as no app able to handle the URI, is caught and shown as a
                    // toast.
                    if (Validator.validateLink(barcodeValue)) {
                        Uri address = Uri.parse(barcodeValue);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, address);
                        startActivity(webIntent);

                    } else if (Validator.validateMarket(barcodeValue)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(barcodeValue));
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Not parsed URI for barcode " + barcodeValue, e);
                    Toast.makeText(getContext(), R.string.txt_data_is_not_link, Toast.LENGTH_LONG).show();
                }
            }
        });


        // search info about barcode
        btnSearchInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInfoAboutBarcode(barcodeValue);
            }
        });


        // open map
        btnOpenMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The whole value is lower-cased with an English locale before viewing, so an
                    // upper-case scheme such as "GEO:" becomes "geo:". Locale.ENGLISH keeps
                    // locale-specific case rules out of the result.
                    Uri gmmIntentUri = Uri.parse(barcodeValue.toLowerCase(Locale.ENGLISH));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);

                } catch (Exception e) {
                    Log.e(TAG, "Error of open map by barcode : " + barcodeValue, e);
                    Toast.makeText(getContext(), R.string.txt_error_start_map, Toast.LENGTH_LONG).show();
                }
            }
        });


        // save contact
        btnSaveContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VCARD
                if (Validator.validateVcard(barcodeValue)) {
                    saveVcardInfo(barcodeValue);
                }
                // MeCard
                else if (Validator.validateMeCard(barcodeValue)) {
                    saveMeCardInfo(Validator.getMeCardInfo(barcodeValue));
                }
            }
        });

        // connect to WiFi point
        btnWiFiConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string is passed; connectToWiFi stores it in barcodeWiFi for the
                // connect step, which may be delayed.
                connectToWiFi(barcodeValue);
            }
        });


        // share data as plain text
        btnShareData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares the same enriched text as the copy button, as an ACTION_SEND intent
                    // of type text/plain that is not wrapped in a chooser.
                    String dataMessage = generateMessage(barcodeValue);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, dataMessage);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);

                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.txt_error_share_data, Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Error sending SMS", e);
                }
            }
        });

        // save barcode to database
        btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sugar ORM query for rows whose barcode column equals this value. With none,
                    // the add dialog opens directly. Otherwise the user must first confirm, and a
                    // duplicate row is then allowed.
                    List<BarcodeInfo> listBarcodes = BarcodeInfo.find(BarcodeInfo.class, "barcode = ?", barcodeValue);
                    if (listBarcodes.size() == 0) {
                        addBarcodeDialog(barcodeValue, "add");

                    } else {
                        existBarcodeDialog(barcodeValue);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error adding new record at table BARCODE_INFO", e);
                    Toast.makeText(getContext(), R.string.txt_error_add_record, Toast.LENGTH_LONG).show();
                }
            }
        });


        // edit data from view record
        btnEditData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit is only shown in the argument branch of onStart. This check keeps the
                // dialog from opening in edit mode without a record id.
                if (getArguments() != null) {
                    addBarcodeDialog(barcodeValue, "edit");
                }
            }
        });


        btnCallTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each press. With permission, ACTION_CALL dials at once, using the
                // value unchanged as the URI; for example, "tel:+123" is passed as is.
                int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // This request goes through the activity with REQUEST_CALL_PHONE, and this
                    // fragment's onRequestPermissionsResult handles only WIFI_PERMISSION_GRANTED_CODE.
                    // The call is not placed when permission is granted; the user has to press the
                    // button again.
                    ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(barcodeValue));
                        startActivity(intent);

                    } catch (Exception e) {
                        Log.e(TAG, "Incorrect telephone number to call", e);
                        Toast.makeText(getContext(), R.string.txt_wrong_tel_format, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // SMS formatting
        btnSMSTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getSMSData is called up to three times on the same value. If the "tel" entry
                    // is missing, toString on null throws and the catch shows the format toast. A
                    // missing "text" entry only leaves the message body empty.
                    Uri uri = Uri.parse("smsto:" + Validator.getSMSData(barcodeValue).get("tel").toString());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    String msgBody = "";

                    if (Validator.getSMSData(barcodeValue).get("text") != null) {
                        msgBody = Validator.getSMSData(barcodeValue).get("text").toString();
                    }

                    // "sms_body" is the extra that messaging apps read as prefilled message text.
                    smsIntent.putExtra("sms_body", msgBody);
                    startActivity(smsIntent);

                } catch (Exception e) {
                    Log.e(TAG, "Wrong the data format for sms sending", e);
                    Toast.makeText(getContext(), R.string.txt_wrong_data_format_for_sms_sending, Toast.LENGTH_LONG).show();
                }
            }
        });

        // if Task proceed in background
        if (Util.isWiFiServiceRunning(getActivity())) {
            btnWiFiConnect.setVisibility(View.GONE);
            progressWiFi.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the text for copy and share. QR codes, and values that fail the library's format
     * check, come back unchanged. A null barcodeFormat does not equal the QR_CODE name, so it
     * counts as non-QR. Otherwise BarcodeHandler supplies a status line and then either a country
     * line or, for additional codes, a category line. For example, a non-QR value "4600000000000"
     * that passes both checks yields three lines: the value, the status, and the country name or
     * the unknown text.
     */
    private String generateMessage(String barcodeValue) {
        String result = barcodeValue;
        if (!BarcodeFormat.QR_CODE.toString().equals(barcodeFormat)
                && com.branoto.bci_android.Util.validateBarcodeFormat(barcodeValue)) {
            String barcodeStatus;
            BarcodeHandler barcode = new BarcodeHandler(barcodeValue);

            if (barcode.checkBarcode()) {
                barcodeStatus = getString(R.string.txt_ok);
            } else {
                barcodeStatus = getString(R.string.txt_incorrect_barcode);
            }

            String additionalCategory;
            // The country name is looked up with the app's current locale, but it is used only
            // when the code is not an additional code.
            String countryCode = barcode.getCountryName(AppSettings.getCurrentLocale(getContext()));

            // if English selected use library
            if (AppSettings.getLanguageState(getContext())) {
                additionalCategory = barcode.getAdditionalInfo();

            } else {
                additionalCategory = barcode.renameAdditionalPosition(Constants.Translation.getAdditionalToRus());
            }


            if (!barcode.isAdditionalCode()) {
                result = barcodeValue + "\n" +
                        getString(R.string.txt_status) + " " +
                        barcodeStatus + "\n" +
                        getString(R.string.txt_country) + " ";
                if (countryCode.isEmpty())
                    result += getString(R.string.txt_unknown);
                else
                    result += countryCode;
            } else {
                result = barcodeValue + "\n" +
                        getString(R.string.txt_status) + " " +
                        barcodeStatus + "\n" +
                        getString(R.string.txt_category) + " ";
                if (additionalCategory.isEmpty())
                    result += getString(R.string.txt_unknown);
                else
                    result += additionalCategory;
            }
        }
        return result;
    }


    /**
     * Opens a web search whose query is the barcode value. Event cards use the summary from
     * Validator.getEventInfo instead, and an empty summary stops with a format toast. Uri.encode
     * escapes spaces and reserved characters, so "a b&c" becomes "a%20b%26c".
     */
    private void searchInfoAboutBarcode(String barcodeValue) {
        String searchPattern = "https://www.google.com/m/search?q=";
        if (Validator.validateEventCard(barcodeValue)) {

            String summary = Validator.getEventInfo(barcodeValue);
            if (summary.isEmpty()) {
                Toast.makeText(getContext(), R.string.txt_not_correct_barcode_format, Toast.LENGTH_SHORT).show();
                return;
            }

            // The summary joins its parts with '+', which stays; the rest is encoded.
            searchPattern += Uri.encode(summary, "+");
        } else {
            searchPattern += Uri.encode(barcodeValue);
        }

        try {
            Uri address = Uri.parse(searchPattern);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, address);
            startActivity(webIntent);

        } catch (Exception e) {
            Log.e(TAG, "Error search info by barcode", e);
            Toast.makeText(getContext(), R.string.txt_invalid_data_for_search, Toast.LENGTH_LONG).show();
        }
    }


    // save contact to address book
    private void saveVcardInfo(String barcodeValue) {
        try {
            VCardResultParser parser = new VCardResultParser();
            // ZXing's VCardResultParser works on a Result, but only the text matters here, so the
            // raw bytes and points are null and QR_CODE is given as the format. If parse returns
            // null, the first getter throws and the catch shows the failure toast.
            AddressBookParsedResult contact = parser.parse(new Result(barcodeValue, null, null, BarcodeFormat.QR_CODE));

            // Each ContentValues in this list becomes one data row of the new contact in the
            // insert screen, and the MIMETYPE key says which kind of row it is.
            // StructuredName.MIMETYPE is used only as the shared column name for every row type.
            ArrayList<ContentValues> data = new ArrayList<ContentValues>();

            // organization
            ContentValues vCardFields = new ContentValues();
            vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

            if (contact.getOrg() != null && !contact.getOrg().isEmpty()) {
                vCardFields.put(ContactsContract.CommonDataKinds.Organization.DATA, contact.getOrg());
            }
            if (contact.getTitle() != null && !contact.getTitle().isEmpty()) {
                vCardFields.put(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getTitle());
            }

            // The MIME type is always there, so the row is added only with an organization or title.
            if (vCardFields.size() > 1) { data.add(vCardFields); }


            // address
            if (contact.getAddresses() != null) {
                // The address, phone and email loops read their types array at the same index i,
                // so each types array must line up with its values. A null or shorter types array
                // throws into the catch. Validator maps each type string to a contacts TYPE value.
                for (int i = 0; i < contact.getAddresses().length; i++) {
                    if (contact.getAddresses()[i] != null && !contact.getAddresses()[i].isEmpty()) {
                        vCardFields = new ContentValues();
                        vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                        vCardFields.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Validator.getAddressType(contact.getAddressTypes()[i]));
                        vCardFields.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getAddresses()[i]);

                        data.add(vCardFields);
                    }
                }
            }

            // site
            vCardFields = new ContentValues();
            vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);

            // Only the first URL is kept; any further URLs in the card are dropped.
            if (contact.getURLs() != null && contact.getURLs()[0] != null && !contact.getURLs()[0].isEmpty()) {
                vCardFields.put(ContactsContract.CommonDataKinds.Website.URL, contact.getURLs()[0]);
                data.add(vCardFields);
            }

            // phones
            if (contact.getPhoneNumbers() != null) {
                for (int i = 0; i < contact.getPhoneNumbers().length; i++) {
                    if (contact.getPhoneNumbers()[i] != null && !contact.getPhoneNumbers()[i].isEmpty()) {
                        vCardFields = new ContentValues();
                        vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        vCardFields.put(ContactsContract.CommonDataKinds.Phone.TYPE, Validator.getPhoneType(contact.getPhoneTypes()[i]));
                        vCardFields.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNumbers()[i]);

                        data.add(vCardFields);
                    }
                }
            }

            // emails
            if (contact.getEmails() != null) {
                for (int i = 0; i < contact.getEmails().length; i++) {
                    if (contact.getEmails()[i] != null && !contact.getEmails()[i].isEmpty()) {
                        vCardFields = new ContentValues();
                        vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        vCardFields.put(ContactsContract.CommonDataKinds.Email.TYPE, Validator.getEmailType(contact.getEmailTypes()[i]));
                        vCardFields.put(ContactsContract.CommonDataKinds.Email.DATA, contact.getEmails()[i]);

                        data.add(vCardFields);
                    }
                }
            }

            // The insert intent opens the system's new-contact editor with these fields filled in.
            // Nothing is written until the user saves there.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            // name contact
            if (contact.getNames() != null && contact.getNames()[0] != null && !contact.getNames()[0].isEmpty()) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getNames()[0]);
            }

            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
            startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Error save contact. Check record format...", e);
            Toast.makeText(getContext(), R.string.txt_unsuccess_save_vcard, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Takes the map from Validator.getMeCardInfo and reads the keys "n", "tel", "email", "org",
     * "note", "adr" and "url". Unlike the vCard path, name, phone and email go in as single intent
     * extras, while organization, address and site go in as data rows. A null or empty map does
     * nothing and shows no toast.
     */
    private void saveMeCardInfo(Map mecard) {
        if (mecard != null && !mecard.isEmpty()) {
            try {
                ArrayList<ContentValues> data = new ArrayList<ContentValues>();

                // organization
                ContentValues vCardFields = new ContentValues();
                vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

                if (mecard.get("org") != null && !mecard.get("org").toString().isEmpty()) {
                    vCardFields.put(ContactsContract.CommonDataKinds.Organization.DATA, mecard.get("org").toString());
                }
                if (mecard.get("note") != null && !mecard.get("note").toString().isEmpty()) {
                    // The MeCard note is stored as the organization title.
                    vCardFields.put(ContactsContract.CommonDataKinds.Organization.TITLE, mecard.get("note").toString());
                }

                if (vCardFields.size() > 0) {
                    data.add(vCardFields);
                }

                // address
                vCardFields = new ContentValues();
                vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                if (mecard.get("adr") != null && !mecard.get("adr").toString().isEmpty()) {
                    vCardFields.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, mecard.get("adr").toString());
                    data.add(vCardFields);
                }

                // site
                vCardFields = new ContentValues();
                vCardFields.put(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                if (mecard.get("url") != null && !mecard.get("url").toString().isEmpty()) {
                    vCardFields.put(ContactsContract.CommonDataKinds.Website.URL, mecard.get("url").toString());
                    data.add(vCardFields);
                }

                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // put parameters
                if (mecard.get("n") != null && !mecard.get("n").toString().isEmpty()) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, mecard.get("n").toString());}

                if (mecard.get("tel") != null && !mecard.get("tel").toString().isEmpty()) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mecard.get("tel").toString());}

                if (mecard.get("email") != null && !mecard.get("email").toString().isEmpty()) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mecard.get("email").toString());}

                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
                startActivity(intent);

            } catch (Exception e) {
                Log.e(TAG, "Error save contact. Check record format...", e);
                Toast.makeText(getContext(), R.string.txt_unsuccess_save_vcard, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * barcodeWiFi must be set before any permission request, because createWiFiConnect reads the
     * value from that field after the result returns, not from a parameter.
     */
    private void connectToWiFi(String barcodeValue){
        barcodeWiFi = barcodeValue;

        // Below API 23, permissions are granted at install time, so the service starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Coarse location must be granted before the service is started. Otherwise request
            // code WIFI_PERMISSION_GRANTED_CODE is sent through this fragment, so the result comes
            // back to this fragment's onRequestPermissionsResult. If the user denies it, nothing
            // else happens and the connect button stays visible.
            if(getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // request code WIFI_PERMISSION_GRANTED_CODE is handled in onRequestPermissionsResult
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.WIFI_PERMISSION_GRANTED_CODE);
            } else {
                createWiFiConnect();
            }
        } else {
            createWiFiConnect();
        }
    }

    /**
     * Hides the button and shows progress until the receiver's broadcast restores them.
     * Validator.getWiFiInfo turns the stored value into "ssid", "pass" and "security" entries for
     * the service, and "hidden" is always sent as false. A missing entry is passed on as a null
     * extra.
     */
    private void createWiFiConnect(){
        btnWiFiConnect.setVisibility(View.GONE);
        progressWiFi.setVisibility(View.VISIBLE);

        Map<String, String> wifi = Validator.getWiFiInfo(barcodeWiFi);
        Intent intentWiFi = new Intent(getContext(), WiFiConnector.class);

        getActivity().startService(intentWiFi
                .putExtra("ssid", wifi.get("ssid"))
                .putExtra("pass", wifi.get("pass"))
                .putExtra("security", wifi.get("security"))
                .putExtra("hidden", false));
    }


    // add new record to database
    private void addNewBarcodeRecord(String barcode, String barcodeName, String barcodeComment, String barcodeFormat) {
        // Sugar ORM's save inserts a new row, and the count in the log is a separate query. The
        // format comes from the barcodeFormat field, so a camera value without a tag is saved with
        // whatever that field holds.
        BarcodeInfo bcInfo = new BarcodeInfo(barcode, barcodeName, barcodeComment, barcodeFormat);
        bcInfo.save();

        Toast.makeText(getContext(), R.string.txt_record_success_added, Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Added new record with barcode : " + barcode + " format " + barcodeFormat + ". " +
                "Table size is: " + BarcodeInfo.count(BarcodeInfo.class));
    }


    // update barcode data by id
    private void updateBarcodeRecord(BarcodeInfo bcInfo) {
        if (bcInfo != null) {
            bcInfo.save();
            TextView name = getActivity().findViewById(R.id.barcode_name_value);
            TextView comment = getActivity().findViewById(R.id.barcode_comment_value);
            name.setText(bcInfo.getName());
            comment.setText(bcInfo.getComment());

            Toast.makeText(getContext(), R.string.txt_record_success_upd, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "Updated record with barcode : " + bcInfo.getBarcode() + ". " +
                    "Table size is: " + BarcodeInfo.count(BarcodeInfo.class));
        }
    }


    /**
     * Shown when Save finds rows with the same value. Continue opens the add dialog, and Cancel
     * only closes this one.
     */
    public void existBarcodeDialog(final String barcode) {
        // add/edit confirm dialog
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        addBarcodeDialog(barcode, "add");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setMessage(R.string.txt_record_already_exists)
                .setIcon(getResources().getDrawable(R.mipmap.bcn_logo))
                .setTitle(getResources().getString(R.string.app_name))
                .setPositiveButton(R.string.txt_continue, dialogClickListener)
                .setNegativeButton(R.string.txt_cancel, dialogClickListener)
                .show();
    }


    /**
     * action is "add" or "edit". The record is loaded by the "id" argument whenever arguments
     * exist, even for add, but only edit uses it; edit without a record saves nothing. The
     * positive listener reads nameBarcode and commentBarcode when clicked, and they point to this
     * dialog's fields because they are reassigned below before show().
     */
    public void addBarcodeDialog(final String barcode, final String action) {

        final BarcodeInfo barcodeInfo;

        if (getArguments() != null) {
            barcodeInfo = BarcodeInfo.findById(BarcodeInfo.class, getArguments().getLong("id"));
        } else {
            barcodeInfo = null;
        }

        // add/edit confirm dialog
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if ("add".equals(action)) {
                            addNewBarcodeRecord(barcode, nameBarcode.getText().toString(), commentBarcode.getText().toString(), barcodeFormat);

                        } else if (barcodeInfo != null && "edit".equals(action)) {
                            barcodeInfo.setName(nameBarcode.getText().toString());
                            barcodeInfo.setComment(commentBarcode.getText().toString());
                            updateBarcodeRecord(barcodeInfo);

                            // Recreating the activity also rebuilds this fragment, so onStart
                            // reloads the record by id.
                            getActivity().recreate();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Inflated with a null parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.input_barcode_info, null);

        nameBarcode = view.findViewById(R.id.add_name_barcode);
        commentBarcode = view.findViewById(R.id.add_comment_barcode);

        // for editing set current value
        if (barcodeInfo != null && "edit".equals(action)) {
            nameBarcode.setText(barcodeInfo.getName());
            commentBarcode.setText(barcodeInfo.getComment());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder
                .setIcon(getResources().getDrawable(R.mipmap.bcn_logo))
                .setTitle(getResources().getString(R.string.app_name));

        if (barcodeInfo != null && "edit".equals(action)) {
            builder.setMessage(R.string.txt_edit_descr);
        } else {
            builder.setMessage(R.string.txt_add_descr);
        }

        builder.setView(view)
                .setPositiveButton(R.string.txt_save, dialogClickListener)
                .setNegativeButton(R.string.txt_cancel, dialogClickListener)
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // WIFI_PERMISSION_GRANTED_CODE is the request code used in connectToWiFi. Only the first
        // result is checked because only one permission is requested.
        if (requestCode == Constants.WIFI_PERMISSION_GRANTED_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Continues the connect with the value already stored in barcodeWiFi before the
                // request was made.
                createWiFiConnect();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        getActivity().unregisterReceiver(receiver);
    }


    // BroadcastReceiver for WIFI point
    public class WiFiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "wifiId" extra is only logged, and is -1 when missing. Any broadcast on this
            // action, whether the connect succeeded or failed, restores the button and hides the
            // progress view.
            int wifiId = intent.getIntExtra("wifiId", -1);

            Log.d(TAG, "WIFI connection status : " + wifiId);

            btnWiFiConnect.setVisibility(View.VISIBLE);
            progressWiFi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Nothing to release here; the receiver is already unregistered in onStop.
        super.onDestroy();

    }

}
