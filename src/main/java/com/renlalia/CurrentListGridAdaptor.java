/*
 * Feeds a GridView from a JSONArray of voucher lines. getView inflates row_current_list only when
 * no view is offered for reuse, then refills all four cells from the line at that position, so a
 * reused view never shows stale text.
 */
package com.renlalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

// The voucher grid of the old 3D2 form (frmSales3D2, a GridView): one row a line of the server's
// voucher ({unkid, code, price, amount, remark}); an item is that line's JSONObject.
public class CurrentListGridAdaptor extends BaseAdapter {
    private final Context context;
    private final JSONArray lines;

    public CurrentListGridAdaptor(Context context, JSONArray lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return lines.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null for a position that does not hold an object.
        return lines.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_current_list, parent, false);
        }
        // The code cell shows GetDesc's display text, e.g. "T" becomes the triple text. Price and
        // amount fall back to 0 when missing, before formatting.
        JSONObject line = lines.optJSONObject(position);
        ((TextView) view.findViewById(R.id.lblCode)).setText(D3Utility.GetDesc(line.optString("code")));
        ((TextView) view.findViewById(R.id.lblPrice)).setText(Globals.formatter.format(line.optDouble("price", 0)));
        ((TextView) view.findViewById(R.id.lblAmount)).setText(Globals.formatter.format(line.optDouble("amount", 0)));
        ((TextView) view.findViewById(R.id.lblRemark)).setText(line.optString("remark"));
        return view;
    }
}
