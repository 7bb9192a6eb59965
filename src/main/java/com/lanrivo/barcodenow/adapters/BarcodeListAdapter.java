/*
 * Shows a list of BarcodeInfo items in a RecyclerView, with the last element of the given list
 * appearing first because the list is reversed on construction and on every swap. Each row binds
 * the barcode text, name and comment, and stores its BarcodeInfo as the tag of the barcode
 * TextView. The remove icon reads that tag back and posts a BarcodeEvent on the default EventBus.
 * Taps on the card go to the listener set through setClickListener, if one is set.
 */
package com.lanrivo.barcodenow.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.barcodenow.R;
import com.lanrivo.barcodenow.eventbus.BarcodeEvent;
import com.lanrivo.barcodenow.models.BarcodeInfo;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BarcodeListAdapter extends RecyclerView.Adapter<BarcodeListAdapter.BarcodeViewHolder> {

    public static final String TAG = BarcodeListAdapter.class.getSimpleName();

    /**
     * Each adapter keeps its own listener, so a destroyed screen is not held after its adapter.
     */
    private AdapterClickListener clickListener = null;
    private List<BarcodeInfo> barcodeList;

    /**
     * Reverses the caller's list in place and keeps that same list object, so the caller sees the
     * reversed order and later swaps change it too.
     */
    public BarcodeListAdapter(List<BarcodeInfo> barcodeList) {
        Collections.reverse(barcodeList);
        this.barcodeList = barcodeList;
    }

    public void setClickListener(AdapterClickListener listener) {
        clickListener = listener;
    }

    @Override
    public BarcodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.barcode_item, parent, false);
        BarcodeViewHolder viewHolder = new BarcodeViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BarcodeViewHolder holder, int position) {
        if (barcodeList.size() > 0) {
            BarcodeInfo barcodeInfo = barcodeList.get(position);
            if (barcodeList != null) {
                holder.txtBarcode.setText(barcodeInfo.getBarcode());
                // The remove icon's handler reads this tag, so it must be set on every bind;
                // otherwise a recycled row would post the item it showed earlier.
                holder.txtBarcode.setTag(barcodeInfo);
                holder.txtBarcodeName.setText(barcodeInfo.getName());
                holder.txtBarcodeComment.setText(barcodeInfo.getComment());
            }
        }
    }

    @Override
    public int getItemCount() {
        return barcodeList == null ? 0 : barcodeList.size();
    }

    @Override
    public long getItemId(int position) {
        // Position is an index into the reversed list, so position 0 gives the id of the input's
        // last element.
        return barcodeList.get(position).getId();
    }

    /**
     * Clears first, then copies and reverses, so info must be a different list object: passing
     * barcodeList itself would leave it empty. For example, info [a, b, c] is shown as c, b, a.
     */
    public void swapData(List<BarcodeInfo> info) {
        barcodeList.clear();
        barcodeList.addAll(info);
        Collections.reverse(barcodeList);
        // A full refresh, since no per-item changes are computed.
        notifyDataSetChanged();
    }

    public class BarcodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtBarcode;
        TextView txtBarcodeName;
        TextView txtBarcodeComment;
        CardView cardViewBarcode;
        ImageView ivRemove;

        public BarcodeViewHolder(View itemView) {
            super(itemView);
            cardViewBarcode = itemView.findViewById(R.id.card_view_barcode);
            txtBarcode = itemView.findViewById(R.id.barcode_txt);
            txtBarcodeName = itemView.findViewById(R.id.barcode_name_txt);
            txtBarcodeComment = itemView.findViewById(R.id.barcode_comment_txt);
            ivRemove = itemView.findViewById(R.id.iv_remove);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The cast throws if the tag holds anything other than a BarcodeInfo, and
                        // the catch logs that instead of crashing. A null tag passes the cast and
                        // is posted as null.
                        EventBus.getDefault().post(new BarcodeEvent((BarcodeInfo) txtBarcode.getTag(), false));
                    } catch (Exception e) {
                        Log.e(TAG, "Barcode not parsed", e);
                    }
                }
            });
            // Card clicks go to this holder's onClick, while the remove icon keeps its own handler
            // set above.
            cardViewBarcode.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, so the listener may receive -1.
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }
}
