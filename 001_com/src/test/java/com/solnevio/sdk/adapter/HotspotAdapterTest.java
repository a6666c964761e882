/*
 * Checks that HotspotAdapter inflates a row showing an item's title and, when given that row back,
 * rebinds it in place rather than building a new one.
 */
package com.solnevio.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privevia.R;
import com.solnevio.sdk.bean.common.Hotspot;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotspotAdapterTest {

    @Test
    public void rowShowsTheTitleAndIsReused() {
        HotspotAdapter adapter = new HotspotAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<Hotspot>(Arrays.asList(new Hotspot("first"), new Hotspot("second"))));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());

        // A null convertView forces a fresh row.
        View row = adapter.getView(0, null, parent);
        TextView content = (TextView) row.findViewById(R.id.msg_content_tv);
        assertEquals("first", content.getText().toString());

        // Passing the row back returns the same view, and the text view found earlier now shows
        // the second title, so the row's cached view was rebound.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("second", content.getText().toString());
    }
}
