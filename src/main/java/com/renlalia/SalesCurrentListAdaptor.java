/*
 * getItemViewType passes each item's viewtype to onCreateViewHolder, which picks the line layout
 * or the total layout, and one RowView class serves both. onBindViewHolder fills only the labels
 * of the item's kind and wires every click to the optional ItemListener. Each click checks for a
 * listener, so taps before setOnItemClickListener do nothing.
 */
package com.renlalia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// A period's sales list: voucher lines (viewtype 0) and slip totals (viewtype 1) with a copy
// button and, when showSMS is set (the customer has a phone number), an SMS button. Tapping a
// row prints its slip.
public class SalesCurrentListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SalesCurrentListItem> items;
    /**
     * Set once in the constructor and applied to every total row.
     */
    boolean showSMS;
    /**
     * Null until setOnItemClickListener is called.
     */
    ItemListener itemListener;

    public interface ItemListener {
        void onItemClick(SalesCurrentListItem item);

        void cmdSMSClick(SalesCurrentListItem item);

        void cmdCopyClick(SalesCurrentListItem item);
    }

    public SalesCurrentListAdaptor(List<SalesCurrentListItem> items, boolean showSMS) {
        this.items = items;
        this.showSMS = showSMS;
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
        // Only viewType 0 gets the line layout, and any other value gets the total layout.
        int layout = viewType == 0 ? R.layout.sales_current_list_row : R.layout.sales_current_list_total_row;
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only RowView holders.
        RowView row = (RowView) holder;
        // Final so the listeners below can capture it. They are set again on every bind, so a
        // recycled holder reports the item it now shows.
        final SalesCurrentListItem item = items.get(position);
        if (item.getViewtype() == 0) {
            row.lblCode.setText(item.getCode());
            row.lblPrice.setText(item.getPrice());
            row.lblAmount.setText(item.getAmount());
            row.lblCommission.setText(item.getCommission());
            row.lblFactor.setText(item.getFactor());
            row.lblRemark.setText(item.getRemark());
        } else {
            row.lblSlipTotal.setText(item.getSlipTotal());
            row.lblTotalAmount.setText(item.getTotalAmount());
            // Visibility is set both ways on each bind, so a recycled total row never keeps the
            // SMS button state of an earlier one.
            row.cmdSMS.setVisibility(showSMS ? View.VISIBLE : View.GONE);
            row.cmdSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.cmdSMSClick(item);
                    }
                }
            });
            row.cmdCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.cmdCopyClick(item);
                    }
                }
            });
        }
        // Line rows and total rows alike report a whole-row tap through onItemClick.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * findViewById returns null for views absent from the inflated layout. So a line row's total
     * fields and a total row's line fields stay null, and binding does not touch them.
     */
    static class RowView extends RecyclerView.ViewHolder {
        TextView lblCode, lblPrice, lblAmount, lblCommission, lblFactor, lblRemark, lblSlipTotal, lblTotalAmount;
        Button cmdSMS, cmdCopy;

        RowView(View view) {
            super(view);
            lblCode = view.findViewById(R.id.lblCode);
            lblPrice = view.findViewById(R.id.lblPrice);
            lblAmount = view.findViewById(R.id.lblAmount);
            lblCommission = view.findViewById(R.id.lblCommission);
            lblFactor = view.findViewById(R.id.lblFactor);
            lblRemark = view.findViewById(R.id.lblRemark);
            lblSlipTotal = view.findViewById(R.id.lblSlipTotal);
            lblTotalAmount = view.findViewById(R.id.lblTotalAmount);
            cmdSMS = view.findViewById(R.id.cmdSMS);
            cmdCopy = view.findViewById(R.id.cmdCopy);
        }
    }
}
