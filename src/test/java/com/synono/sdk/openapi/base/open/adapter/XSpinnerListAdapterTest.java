/*
 * Builds an XSpinnerListAdapter over two rows with "ann" selected, then drives it through its
 * views. getView binds each row's holder as the view's tag, a click on the row moves the
 * selection, and a click on the row's delete icon removes the row. Each listener call is noted in
 * events so its order and arguments can be checked.
 */
package com.synono.sdk.openapi.base.open.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account drop-down rows: select moves the red dot, delete removes the row. */
@RunWith(RobolectricTestRunner.class)
public class XSpinnerListAdapterTest {

    private static Map<String, Object> item(String text) {
        // A row is a map holding its text under ITEM_CONTENT; ITEM_SELECTED is left out, so the
        // row starts unselected.
        Map<String, Object> map = new HashMap<>();
        map.put(XSpinnerListAdapter.ITEM_CONTENT, text);
        return map;
    }

    @Test
    public void selectAndDeleteRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(item("ann"));
        data.add(item("bob"));
        data.get(0).put(XSpinnerListAdapter.ITEM_SELECTED, true);
        List<String> events = new ArrayList<>();
        XSpinnerListAdapter adapter = new XSpinnerListAdapter(activity, data, true,
                (itemView, position, text) -> events.add("select " + position + " " + text),
                (position, text, count) -> events.add("delete " + position + " " + text + " " + count));
        FrameLayout parent = new FrameLayout(activity);

        View bob = adapter.getView(1, null, parent);
        XSpinnerListAdapter.XSpinnerListItemView holder = (XSpinnerListAdapter.XSpinnerListItemView) bob.getTag();
        assertEquals("bob", holder.contentTv.getText().toString());
        // bob starts unselected, so its red dot is INVISIBLE rather than VISIBLE.
        assertEquals(View.INVISIBLE, holder.redDotIv.getVisibility());
        // Selecting bob writes false into ann's map, and rebinding bob's own view afterwards shows
        // its dot.
        bob.performClick();
        assertEquals(false, data.get(0).get(XSpinnerListAdapter.ITEM_SELECTED));
        assertEquals(View.VISIBLE, ((XSpinnerListAdapter.XSpinnerListItemView) adapter.getView(1, bob, parent).getTag()).redDotIv.getVisibility());

        holder.deleteIv.performClick();
        // The delete listener gets the position, the text and a count; the count, 1, matches the
        // rows left afterwards.
        assertEquals("[select 1 bob, delete 1 bob 1]", events.toString());
        assertEquals(1, adapter.getCount());
        // A freshly built view for position 0, found by the text view's id, shows that the
        // remaining row is ann.
        assertEquals("ann", ((TextView) adapter.getView(0, null, parent).findViewById(holder.contentTv.getId())).getText().toString());
    }
}
