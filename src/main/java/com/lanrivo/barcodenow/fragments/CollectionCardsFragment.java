/*
 * Lists every saved barcode record in a RecyclerView and lets the user open or delete one. onStart
 * reloads all records from the database, builds a fresh adapter with this fragment as its click
 * listener, restores the last clicked position and registers on the default EventBus; onStop
 * unregisters. A row click starts BarcodeActivity with that row's id. A BarcodeEvent whose
 * isClickToCard is false opens a confirmation dialog that deletes the record and swaps the
 * refreshed list into the adapter. onResume toggles the empty-collection label from barcodeList.
 */
package com.lanrivo.barcodenow.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.barcodenow.BarcodeActivity;
import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.adapters.AdapterClickListener;
import com.lanrivo.barcodenow.adapters.BarcodeListAdapter;
import com.lanrivo.barcodenow.eventbus.BarcodeEvent;
import com.lanrivo.barcodenow.models.BarcodeInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A Fragment class for represent all scanned barcodes
 */
public class CollectionCardsFragment extends Fragment implements AdapterClickListener {
    public static final String TAG = CollectionCardsFragment.class.getSimpleName();

    private BarcodeListAdapter adapter;
    private RecyclerView rvAssets;
    /**
     * Position of the last clicked row; onStart scrolls back to it after rebuilding the list, e.g.
     * on return from a detail screen opened from row 12.
     */
    private int scrollPosition;
    private TextView tvCollectionIsEmpty;
    private List<BarcodeInfo> barcodeList;


    public CollectionCardsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_cards, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times; the guard avoids a second registration, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvCollectionIsEmpty = getActivity().findViewById(R.id.tv_collection_is_empty);
        // Read anew on each start so the list matches the database every time the fragment becomes
        // visible.
        barcodeList = BarcodeInfo.listAll(BarcodeInfo.class);
        adapter = new BarcodeListAdapter(barcodeList);
        adapter.setClickListener(this);

        rvAssets = getActivity().findViewById(R.id.recycle_list_barcode);
        rvAssets.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvAssets.scrollToPosition(scrollPosition);
        rvAssets.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onStart, so barcodeList is normally loaded by then; the null check
        // covers a call before any load.
        if (barcodeList == null || barcodeList.isEmpty()) {
            tvCollectionIsEmpty.setVisibility(View.VISIBLE);
        } else {
            tvCollectionIsEmpty.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRemoveBarcode(final BarcodeEvent event) {
        // Events with isClickToCard true are ignored here; only the false ones ask for deletion.
        if (event != null && !event.isClickToCard) {
            removeBarcodeDialog(event.bcInfo.getId());
        }
    }

    /**
     * Shows dialog for removing barcode from collection
     *
     * @param id barcode
     */
    public void removeBarcodeDialog(final long id) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // After the delete the whole list is re-read and swapped in rather than
                        // one row removed, and onResume is called directly to refresh the empty
                        // label, so deleting the last record shows it.
                        BarcodeInfo dbBarcode = BarcodeInfo.findById(BarcodeInfo.class, id);
                        BarcodeInfo.delete(dbBarcode);
                        barcodeList = BarcodeInfo.listAll(BarcodeInfo.class);
                        adapter.swapData(barcodeList);
                        onResume();
                        Toast.makeText(getContext(), R.string.txt_record_success_removed, Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "Removed barcode from collection with id : " + id);
                        break;
                    // Cancel needs no action; the dialog closes on its own.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.txt_delete_barcode)
                .setIcon(getResources().getDrawable(R.mipmap.bcn_logo))
                .setTitle(getResources().getString(R.string.app_name))
                .setPositiveButton(R.string.txt_delete, dialogClickListener)
                .setNegativeButton(R.string.txt_cancel, dialogClickListener).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so events that arrive while the fragment is stopped
        // open no dialog.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void itemClicked(View view, int position) {
        // Saved so the list scrolls back to this row when onStart rebuilds it.
        scrollPosition = position;
        Intent intentResult = new Intent(getContext(), BarcodeActivity.class);
        // Passes the adapter's item id for the clicked row under the "barId" extra.
        intentResult.putExtra("barId", adapter.getItemId(position));
        getActivity().startActivity(intentResult);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
