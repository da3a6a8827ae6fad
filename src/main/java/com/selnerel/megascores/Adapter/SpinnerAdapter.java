/*
 * Supplies a spinner with one row per string in items, each a freshly inflated spinner_single view
 * whose text view shows that string.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnerel.megascores.R;

public class SpinnerAdapter extends BaseAdapter {

    Context context;
    String[] items;

    public SpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    /**
     * Returns null for every index and 0 for every id, so a caller gets the selection only as a
     * position into items.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView. BaseAdapter's getDropDownView
     * falls back to this method, so the dropdown rows look the same.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinner_view = inflater.inflate(R.layout.spinner_single,null);

        TextView text = spinner_view.findViewById(R.id.text);
        text.setText(items[i]);

        return spinner_view;
    }
}
