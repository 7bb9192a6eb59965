/*
 * Immutable EventBus payload of a barcode record and flag; a false flag prompts removal in
 * CollectionCardsFragment.
 */
package com.lanrivo.barcodenow.eventbus;

import com.lanrivo.barcodenow.models.BarcodeInfo;

public class BarcodeEvent {

    public final boolean isClickToCard;
    public final BarcodeInfo bcInfo;

    public BarcodeEvent(BarcodeInfo bcInfo, boolean isClickToCard) {
        this.isClickToCard = isClickToCard;
        this.bcInfo = bcInfo;
    }

}
