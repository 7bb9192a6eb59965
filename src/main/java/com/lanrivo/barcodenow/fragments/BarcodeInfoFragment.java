/*
 * Shows one saved barcode record and offers a dialog that draws it as an image. onStart looks up
 * its views through the host activity and loads the record whose id comes in the "id" argument. It
 * passes that record's value and format, with the status views, to
 * BarcodeFormatValidator.checkBarcode, then fills the value, name and comment fields. Empty name
 * or comment sections are hidden, and a hint appears when both are empty. The floating button
 * opens generateBarcodeDialog, which reads the record loaded in onStart and renders it with
 * BarcodeGenerator.
 */
package com.lanrivo.barcodenow.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.models.BarcodeInfo;
import com.lanrivo.barcodenow.util.BarcodeFormatValidator;
import com.lanrivo.barcodenow.util.BarcodeGenerator;

/**
 * A Fragment class is represented information about scanned bar code
 * Contain description barcode, barcode name
 */
public class BarcodeInfoFragment extends Fragment {

    public static final String TAG = BarcodeInfoFragment.class.getSimpleName();

    /**
     * Record loaded in onStart and read again by generateBarcodeDialog; it stays null when the
     * fragment has no arguments.
     */
    private BarcodeInfo info;

    private ImageView ivStatus;
    private ImageView ivFlag;
    private TextView txtBarcode;
    private TextView nameTitle;
    private TextView txtBarcodeName;
    private TextView commentTitle;
    private TextView txtBarcodeComment;
    private TextView additionalInfo;
    private TextView txtCanAddInfo;

    public BarcodeInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_barcode_info, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // findViewById on the activity searches its whole hierarchy, which by onStart includes
        // this fragment's inflated layout, and returns the first view with each id.
        nameTitle = getActivity().findViewById(R.id.barcode_name_info);
        commentTitle = getActivity().findViewById(R.id.barcode_comment_info);
        txtBarcode = getActivity().findViewById(R.id.barcode_txt_value);
        txtBarcodeName = getActivity().findViewById(R.id.barcode_name_value);
        txtBarcodeComment = getActivity().findViewById(R.id.barcode_comment_value);
        txtCanAddInfo = getActivity().findViewById(R.id.can_add_description_barcode);
        additionalInfo = getActivity().findViewById(R.id.bci_additional_info);
        ivStatus = getActivity().findViewById(R.id.bci_check_status);
        ivFlag = getActivity().findViewById(R.id.bci_flag);

        if (getArguments() != null) {
            // The id is read with getLong, so callers must store it as a long under "id"; a
            // missing key yields 0.
            info = BarcodeInfo.findById(BarcodeInfo.class, getArguments().getLong("id"));
            BarcodeFormatValidator.checkBarcode(getContext(), info.getBarcode(), info.getFormat(), ivStatus, ivFlag, additionalInfo);
            txtBarcode.setText(info.getBarcode());
            txtBarcodeName.setText(info.getName());
            txtBarcodeComment.setText(info.getComment());
        }

        // Determining about the presence of descriptive information of barcode
        if (txtBarcodeName.getText().toString().isEmpty()) {
            nameTitle.setVisibility(View.GONE);
            txtBarcodeName.setVisibility(View.GONE);
        }
        if (txtBarcodeComment.getText().toString().isEmpty()) {
            commentTitle.setVisibility(View.GONE);
            txtBarcodeComment.setVisibility(View.GONE);
        }
        // The hint is only ever made visible here, when both name and comment are empty; nothing
        // in this class hides it again.
        if (txtBarcodeName.getText().toString().isEmpty() && txtBarcodeComment.getText().toString().isEmpty()) {
            txtCanAddInfo.setVisibility(View.VISIBLE);
        }

        // Defines floating action button for generation barcode
        FloatingActionButton btnGenerate = getActivity().findViewById(R.id.fab_generate);
        // setOnClickListener replaces any earlier listener, so repeated onStart calls do not stack
        // click handlers.
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateBarcodeDialog();
            }
        });
    }

    /**
     * Shows dialog with generated barcode
     */
    public void generateBarcodeDialog() {
        // The listener does nothing because the close button only has to dismiss the dialog, which
        // AlertDialog does after a button click.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        // Inflated with no parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.generate_bc_dialog, null);
        TextView txtFormat = view.findViewById(R.id.bc_format);
        TextView txtWrongFormat = view.findViewById(R.id.wrong_bc_format);
        ImageView ivBarcode = view.findViewById(R.id.iv_barcode_gen);

        String format = info.getFormat() == null ? "" : info.getFormat();

        // An empty or null format (rows kept by the FORMAT upgrade) is shown as not detected and is
        // drawn as QR_CODE.
        if (format.isEmpty()) {
            txtFormat.setText(getResources().getString(R.string.txt_format) + " " + getString(R.string.txt_format_not_detected));
        } else {
            txtFormat.setText(getResources().getString(R.string.txt_format) + " " + format);
        }
        try {
            // The stored format must be a BarcodeFormat constant name such as "EAN_13"; an empty
            // one is drawn as "QR_CODE".
            BarcodeFormat bcFormat = BarcodeFormat.valueOf(format.isEmpty() ? "QR_CODE" : format);
            Bitmap bitmap = BarcodeGenerator.encodeAsBitmap(info.getBarcode(), bcFormat, getActivity());
            // A null bitmap shows the wrong-format notice instead of an image, and the dialog
            // still opens.
            if (bitmap == null) {
                txtWrongFormat.setVisibility(View.VISIBLE);
            } else {
                ivBarcode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            // After a WriterException only the log records it; the dialog below still opens, with
            // no image and no notice.
            Log.e(TAG, "Incorrect data or format barcode", e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view)
                .setIcon(getResources().getDrawable(R.mipmap.bcn_logo))
                .setTitle(getResources().getString(R.string.app_name))
                .setPositiveButton(R.string.txt_close, dialogClickListener).show();
    }
}
