package com.selvora.mobile.fragment.personalcenter.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the mail list: the title (bold while unread) and the time; a click goes to the item
 * click listener.
 */
public class YJMsgFragmentAdapter extends BaseAdapter {

    private final List<MessageInfo> messages = new ArrayList<MessageInfo>();
    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The rows are copied into this list, so later changes to data show only after another
     * setData. Null empties the list.
     */
    public void setData(List<MessageInfo> data) {
        messages.clear();
        if (data != null) {
            messages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view that is not a TextView is dropped, and a new row is built in its place.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        MessageInfo message = getItem(position);
        // With no time, the row shows only the title. Otherwise two spaces separate them: title
        // "A" and time "B" give "A  B".
        String time = message.getTime() == null ? "" : "  " + message.getTime();
        row.setText(message.getTitle() + time);
        // Only read == 0 counts as unread. Any other value shows normal weight.
        row.setTypeface(null, message.getRead() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        // A new listener is made on each bind, so position is the row's current one. The id passed
        // is the position, as getItemId returns it.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemClick needs an AdapterView, so a row under any other parent gets no
                // callback.
                if (itemClickListener != null && parent instanceof AdapterView) {
                    itemClickListener.onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            }
        });
        return row;
    }
}
