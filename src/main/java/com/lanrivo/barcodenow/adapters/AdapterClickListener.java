/*
 * Callback contract that passes a clicked view and its list position.
 */
package com.lanrivo.barcodenow.adapters;

import android.view.View;

public interface AdapterClickListener {

    void itemClicked(View view, int position);
}
