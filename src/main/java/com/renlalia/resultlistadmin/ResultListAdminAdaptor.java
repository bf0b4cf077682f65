/*
 * Adapts a list of ResultListItem to a RecyclerView with two row kinds chosen by each item's
 * viewtype. getItemViewType hands that value to onCreateViewHolder, which inflates one of two
 * layouts, and onBindViewHolder then fills only the views of that layout. The adapter keeps the
 * caller's list reference rather than a copy, so later changes to that list show only after a
 * notify call. Taps on kind 0 rows are handled inside the adapter by flipping the item's expanded
 * flag. Taps on kind 1 rows and on the SMS button go to the ItemListener, if one has been set.
 */
package com.renlalia.resultlistadmin;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.R;
import com.renlalia.ResultListItem;

import java.util.List;

// Result lists: a period's result (viewtype 0; tap shows or hides the sales, commission, D and
// tut figures) and a customer's summary (viewtype 1; tap opens the detail, SMS sends it).
public class ResultListAdminAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's own list. Adding or removing items elsewhere changes what getItemCount
     * and onBindViewHolder see.
     */
    List<ResultListItem> items;
    /**
     * The listener is null until setOnItemClickListener is called. Until then, customer-row and
     * SMS taps do nothing.
     */
    ItemListener itemListener;

    public interface ItemListener {
        void onItemClick(ResultListItem item);

        void btnSMSOnClick(ResultListItem item);
    }

    public ResultListAdminAdaptor(List<ResultListItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewtype();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the admin row layout, not only 1.
        int layout = viewType == 0 ? R.layout.result_list_row : R.layout.result_list_admin_row;
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // One RowView class serves both layouts. Views whose id is missing from the inflated
        // layout are null, so each branch below must touch only its own layout's views.
        RowView row = (RowView) holder;
        final ResultListItem item = items.get(position);
        if (item.getViewtype() == 0) {
            row.lblPeriod.setText(item.getPeriod());
            row.lblLuckyNo.setText(item.getLuckyNo());
            row.lblBalance.setText(item.getBalance());
            // A balance string starting with "-" is shown in red and anything else in blue. For
            // example, "-1,500" is red while "0" and "2,000" are blue. The balance must not be
            // null, because startsWith is called on it.
            row.lblBalance.setTextColor(Color.parseColor(item.getBalance().startsWith("-") ? "#FF0000" : "#0000FF"));
            row.lblTotalSales.setText(item.getTotalSalesAmount());
            row.lblCommission.setText(item.getCommission());
            row.lblNetSales.setText(item.getNetSalesAmount());
            row.lblD.setText(item.getDAmount());
            row.lblT.setText(item.getTAmount());
            // Visibility is set on every bind because holders are recycled. Without this, a reused
            // holder would keep the last item's open or closed detail.
            row.layoutDetail.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is flipped on the item, not the view, so it survives recycling.
                    // notifyItemChanged rebinds the row, and the visibility line above then shows
                    // or hides the detail.
                    item.setExpanded(!item.isExpanded());
                    notifyItemChanged(position);
                }
            });
        } else {
            row.lblUserName.setText(item.getUsername());
            // The avatar letter is the first character in upper case, so "mgmg" gives "M". An
            // empty name gives a blank label instead of letting substring throw.
            row.lblPrefix.setText(item.getUsername().isEmpty() ? "" : item.getUsername().substring(0, 1).toUpperCase());
            row.lblTotalBalance.setText(item.getTotalBalance());
            row.lblTotalBalance.setTextColor(Color.parseColor(item.getTotalBalance().startsWith("-") ? "#FF0000" : "#0000FF"));
            int[] boxes = {R.drawable.boxcustomer, R.drawable.boxagent, R.drawable.boxadmin, R.drawable.boxcover, R.drawable.boxowner};
            // Only ids 1 to 5 map to a box, as id minus one. For example, usertypeunkid 3 gives
            // boxes[2], boxadmin. Any other id leaves the background as it already was.
            if (item.getUsertypeunkid() >= 1 && item.getUsertypeunkid() <= 5) {
                row.layoutDimension.setBackgroundResource(boxes[item.getUsertypeunkid() - 1]);
            }
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored rather than failing.
                    if (itemListener != null) {
                        itemListener.onItemClick(item);
                    }
                }
            });
            row.btnSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.btnSMSOnClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of both row layouts. Only those found in the inflated layout are non-null.
     */
    static class RowView extends RecyclerView.ViewHolder {
        TextView lblPeriod, lblLuckyNo, lblBalance, lblTotalSales, lblCommission, lblNetSales, lblD, lblT;
        TextView lblPrefix, lblUserName, lblTotalBalance;
        LinearLayout layoutDetail, layoutDimension;
        Button btnSMS;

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
            layoutDetail = view.findViewById(R.id.layoutDetail);
            lblPrefix = view.findViewById(R.id.lblPrefix);
            lblUserName = view.findViewById(R.id.lblUserName);
            lblTotalBalance = view.findViewById(R.id.lblTotalBalance);
            layoutDimension = view.findViewById(R.id.layoutDimension);
            // The SMS button's layout id is cmdSMS, not btnSMS.
            btnSMS = view.findViewById(R.id.cmdSMS);
        }
    }
}
