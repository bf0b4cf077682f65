package com.renlalia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;

/** Voucher lines put in the store as the sales endpoints store them, and the rows a list shows. */
final class Sales {
    private Sales() {
    }

    /** One line: amount = price x the numbers the code stands for; commission 10%, factor 80. */
    static long line(Backend b, String refno, int user, int period, String code, double price, String remark, int daysAgo)
            throws Exception {
        JSONObject p = b.row("SELECT dimensionunkid, periodtype FROM periods WHERE unkid = ?", period);
        int dim = p.getInt("dimensionunkid");
        int qty = dim <= 2 ? D2Utility.GetQty(code) : D3Utility.GetQty(code);
        return b.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, transtype, transio,"
                        + " code, price, amount, commission, factor, remark, createdby, createddate)"
                        + " VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, ?, 10, 80, ?, ?, DATEADD('DAY', ?, CURRENT_TIMESTAMP))",
                refno, user, period, dim, p.getInt("periodtype"), dim * 10 + 1, code, price, price * qty, remark, user, -daysAgo);
    }

    /** The view of row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
