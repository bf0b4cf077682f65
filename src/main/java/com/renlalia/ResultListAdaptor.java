/*
 * Binds the JSON object at each position of the held array to a result_list_row view, and the item
 * count follows the array's length. Numeric fields arrive as text and are parsed, then formatted
 * with Globals.formatter. Net sales is derived here as total sales minus commission.
 */
package com.renlalia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

// A customer's results shown straight from the server's rows (transdate, luckyno, totalsales,
// commission, d, tut, balance); the balance is shown from the customer's side.
public class ResultListAdaptor extends RecyclerView.Adapter<ResultListAdaptor.RowView> {
    /**
     * Kept by reference from the constructor, and the adapter has no method to replace it.
     */
    JSONArray rows;

    public ResultListAdaptor(JSONArray rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowView row, int position) {
        try {
            JSONObject d = rows.getJSONObject(position);
            // getString also returns JSON numbers as text. A value parseDouble cannot read throws
            // and sends the row to the catch below.
            double sales = Double.parseDouble(d.getString("totalsales"));
            double commission = Double.parseDouble(d.getString("commission"));
            row.lblPeriod.setText(d.getString("transdate"));
            row.lblLuckyNo.setText(d.getString("luckyno"));
            row.lblTotalSales.setText(Globals.formatter.format(sales));
            row.lblCommission.setText(Globals.formatter.format(commission));
            // For example, totalsales 10000 and commission 1500 show 8500.
            row.lblNetSales.setText(Globals.formatter.format(sales - commission));
            row.lblD.setText(Globals.formatter.format(Double.parseDouble(d.getString("d"))));
            row.lblT.setText(Globals.formatter.format(Double.parseDouble(d.getString("tut"))));
            // The sign is flipped, so a balance of 2500 shows as -2500 and -2500 shows as 2500.
            row.lblBalance.setText(Globals.formatter.format(-Double.parseDouble(d.getString("balance"))));
        } catch (Exception ex) {
            // The exception text takes the period label and every other label is emptied. The
            // holder may be recycled and would otherwise keep an earlier row's values, and labels
            // set before the failing field are cleared too.
            row.lblPeriod.setText(ex.getMessage());
            row.lblLuckyNo.setText("");
            row.lblTotalSales.setText("");
            row.lblCommission.setText("");
            row.lblNetSales.setText("");
            row.lblD.setText("");
            row.lblT.setText("");
            row.lblBalance.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return rows.length();
    }

    static class RowView extends RecyclerView.ViewHolder {
        TextView lblPeriod, lblLuckyNo, lblBalance, lblTotalSales, lblCommission, lblNetSales, lblD, lblT;

        RowView(View view) {
            super(view);
            lblPeriod = view.findViewById(R.id.lblPeriod);
            lblLuckyNo = view.findViewById(R.id.lblLuckyNo);
            lblBalance = view.findViewById(R.id.lblBalance);
            lblTotalSales = view.findViewById(R.id.lblTotalSales);
            lblCommission = view.findViewById(R.id.lblCommission);
            lblNetSales = view.findViewById(R.id.lblNetSales);
            lblD = view.findViewById(R.id.lblD);
            lblT = view.findViewById(R.id.lblT);
        }
    }
}
