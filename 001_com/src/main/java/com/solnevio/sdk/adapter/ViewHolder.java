/*
 * Holds a row's content text view for HotspotAdapter.
 */
package com.solnevio.sdk.adapter;

import android.widget.TextView;

/**
 * The views of a row that the adapter builds, kept as the row's tag.
 */
final class ViewHolder {
    TextView contentTv;

    ViewHolder(HotspotAdapter adapter) {
    }
}
