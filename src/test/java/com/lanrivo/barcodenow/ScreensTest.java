/*
 * Runs whole screens against the record table: a scan saved through the add dialog, the collection
 * list with opening and deleting, a saved record with its drawing and edit dialog, and a row from
 * a table without FORMAT. Records are made through BarcodeInfo and checked back with its Sugar ORM
 * queries.
 */
package com.lanrivo.barcodenow;

import static com.lanrivo.barcodenow.ScreenHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrivo.barcodenow.dao.DaoHandler;
import com.lanrivo.barcodenow.models.BarcodeInfo;
import com.orm.SugarDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void scannedLinkOffersOpenLinkAndIsSavedWithNameCommentAndFormat() {
        // Format code 256 becomes the tag QR_CODE, which is also what the saved record stores.
        ResultActivity activity = scan("http://example.com", 256);
        assertEquals("QR_CODE", activity.findViewById(R.id.txtBarcodeResult).getTag());
        // Link text shows the open-link button and hides the search button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_go_to_ref).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_search_info).getVisibility());

        // The save button opens a dialog with name and comment fields; confirming writes one
        // record and shows a success toast.
        click(activity, R.id.btn_save_data);
        type(R.id.add_name_barcode, "Site");
        type(R.id.add_comment_barcode, "Example");
        confirm();
        List<BarcodeInfo> saved = BarcodeInfo.listAll(BarcodeInfo.class);
        assertEquals(1, saved.size());
        assertEquals("http://example.com", saved.get(0).getBarcode());
        assertEquals("Site", saved.get(0).getName());
        assertEquals("Example", saved.get(0).getComment());
        assertEquals("QR_CODE", saved.get(0).getFormat());
        assertEquals(activity.getString(R.string.txt_record_success_added), ShadowToast.getTextOfLatestToast());

        // The same text again is caught as a duplicate before the add dialog.
        click(activity, R.id.btn_save_data);
        assertEquals(activity.getString(R.string.txt_record_already_exists), dialogMessage());
    }

    @Test
    public void collectionListsNewestFirstOpensRecordAndDeletesAfterDialog() {
        // The second record saved gets the higher id and must come first, because the list puts
        // the newest record on top.
        BarcodeInfo older = new BarcodeInfo("111", "older", "", "QR_CODE");
        older.save();
        BarcodeInfo newer = new BarcodeInfo("222", "newer", "note", "QR_CODE");
        newer.save();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycle_list_barcode);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_collection_is_empty).getVisibility());
        assertEquals("222", text(list.getChildAt(0), R.id.barcode_txt));
        assertEquals("note", text(list.getChildAt(0), R.id.barcode_comment_txt));
        assertEquals("111", text(list.getChildAt(1), R.id.barcode_txt));

        // Tapping a card starts the record screen with the row id as the long extra barId.
        list.getChildAt(0).findViewById(R.id.card_view_barcode).performClick();
        Intent opened = nextStarted();
        assertEquals(BarcodeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) newer.getId(), opened.getLongExtra("barId", 0));

        // The delete icon only asks first; the record stays until the positive button is pressed.
        removeFirstCard(list);
        assertEquals(activity.getString(R.string.txt_delete_barcode), dialogMessage());
        confirm();
        assertNull(BarcodeInfo.findById(BarcodeInfo.class, newer.getId()));
        // The adapter drops the deleted row at once, and removing the last row brings back the
        // empty-collection label.
        assertEquals(1, list.getAdapter().getItemCount());
        removeFirstCard(list);
        confirm();
        assertEquals(0, BarcodeInfo.count(BarcodeInfo.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_collection_is_empty).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void savedEan13ShowsCountryStatusAndDrawingAndEditChangesName() {
        // With no language saved the screens show Russian text, so the country is Germany in
        // Russian; the status icon is the OK one because the check digit holds.
        BarcodeInfo info = new BarcodeInfo("4006381333931", "Pen", "", "EAN_13");
        info.save();
        BarcodeActivity activity = open(info);
        assertEquals("4006381333931", ((TextView) activity.findViewById(R.id.barcode_txt_value)).getText().toString());
        assertEquals("Германия", ((TextView) activity.findViewById(R.id.bci_additional_info)).getText().toString());
        assertEquals(R.drawable.bci_ok, imageOf(activity, R.id.bci_check_status));
        assertEquals(R.drawable.de, imageOf(activity, R.id.bci_flag));
        // An empty comment leaves the comment view hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.barcode_comment_value).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.can_add_description_barcode).getVisibility());

        // The generate button opens a dialog with the drawn barcode; the wrong-format notice stays
        // hidden because the writer accepted these digits.
        click(activity, R.id.fab_generate);
        assertNotNull(((ImageView) dialog().findViewById(R.id.iv_barcode_gen)).getDrawable());
        assertEquals(View.GONE, dialog().findViewById(R.id.wrong_bc_format).getVisibility());

        // The edit dialog is filled with the stored name, and confirming writes the new name to
        // the same row.
        click(activity, R.id.btn_edit_dataInfo);
        assertEquals("Pen", ((EditText) dialog().findViewById(R.id.add_name_barcode)).getText().toString());
        type(R.id.add_name_barcode, "Pencil");
        confirm();
        assertEquals("Pencil", BarcodeInfo.findById(BarcodeInfo.class, info.getId()).getName());
    }

    @Test
    public void savedRecordThatItsFormatCannotHoldShowsWrongFormatNoticeAndHint() {
        // EAN-13 cannot hold this text, so BarcodeGenerator.encodeAsBitmap returns null and the
        // dialog shows the notice with an empty image.
        BarcodeInfo info = new BarcodeInfo("not digits", "", "", "EAN_13");
        info.save();
        BarcodeActivity activity = open(info);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.can_add_description_barcode).getVisibility());
        click(activity, R.id.fab_generate);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.wrong_bc_format).getVisibility());
        assertNull(((ImageView) dialog().findViewById(R.id.iv_barcode_gen)).getDrawable());
    }

    @Test
    public void recordKeptByTheFormatUpgradeOpensAndIsDrawnAsQrCodeWithFormatNotDetected() throws Exception {
        // The table is rebuilt without FORMAT and one row added; MainActivity then adds the column
        // because no upgrade was saved yet, which leaves this row's format null.
        new DaoHandler(RuntimeEnvironment.getApplication()).dropTable();
        SQLiteDatabase db = new SugarDb(RuntimeEnvironment.getApplication()).getDB();
        db.execSQL("CREATE TABLE BARCODE_INFO (ID INTEGER PRIMARY KEY AUTOINCREMENT, BARCODE TEXT, NAME TEXT, COMMENT TEXT)");
        db.execSQL("INSERT INTO BARCODE_INFO (BARCODE, NAME, COMMENT) VALUES (?, ?, ?)",
                new Object[] {"4006381333931", "old pen", "from v1"});
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recycle_list_barcode);
        list.getChildAt(0).findViewById(R.id.card_view_barcode).performClick();
        // The Intent that the card tap started is used to build the record screen.
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, nextStarted()).setup().get();
        assertEquals("old pen", ((TextView) activity.findViewById(R.id.barcode_name_value)).getText().toString());

        click(activity, R.id.fab_generate);
        // A null format is shown as not detected in Russian, and the record is drawn as a QR code.
        assertEquals("Формат: не определён", ((TextView) dialog().findViewById(R.id.bc_format)).getText().toString());
        // The bitmap's pixels go to the ZXing QR reader; getting the stored digits back shows the
        // drawing is a readable QR code of the record's text.
        Bitmap drawn = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.iv_barcode_gen)).getDrawable()).getBitmap();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)));
        assertEquals("4006381333931", new QRCodeReader().decode(image).getText());
    }

    private static BarcodeActivity open(BarcodeInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeActivity.class)
                .putExtra("barId", (long) info.getId());
        return Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
    }

    /**
     * Idling the looper lets the confirmation dialog appear before the test reads it.
     */
    private static void removeFirstCard(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the ImageView was set from, through Robolectric's shadow,
     * so icons can be compared with R.drawable ids.
     */
    private static int imageOf(BarcodeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
