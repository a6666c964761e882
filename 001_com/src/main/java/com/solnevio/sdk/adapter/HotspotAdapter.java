/*
 * Shows each Hotspot's title as one row of a list, reusing recycled row views through a holder
 * kept in the view's tag.
 */
package com.solnevio.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnevio.sdk.bean.common.Hotspot;
import com.solnevio.sdk.utils.ResourceUtils;

import java.util.ArrayList;

public final class HotspotAdapter extends BaseListAdapter<Hotspot> {

    public HotspotAdapter(Context context, ArrayList<Hotspot> hotspots) {
        super(context, hotspots);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            // With a null parent the inflated row is not attached here, so the list view attaches
            // it itself.
            convertView = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "pj_layout_msg_item"), null);
            // The icon view is looked up but not kept in the holder
            convertView.findViewById(ResourceUtils.getViewId(this.context, "msg_icon_iv"));
            holder.contentTv = convertView.findViewById(ResourceUtils.getViewId(this.context, "msg_content_tv"));
            convertView.setTag(holder);
        } else {
            // Any recycled view came from the branch above, so its tag holds a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row shows this position's title, not
        // its old one.
        holder.contentTv.setText(list.get(position).getTitle());
        return convertView;
    }

}
