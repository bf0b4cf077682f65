/*
 * Binds SalesEditItem rows to a RecyclerView with one layout per viewtype, chosen in
 * onCreateViewHolder from getItemViewType. Each bind builds one click listener for the row and its
 * four buttons, and that listener sorts taps by which view was hit. Every action then reaches the
 * ItemListener with the item bound at that moment. Buttons missing from the inflated layout come
 * back null from findViewById and are skipped, which is how one RowView class serves both layouts.
 */
package com.renlalia.saleseditlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.R;

import java.util.List;

// The sales edit list: voucher lines (viewtype 0) with edit and delete buttons, and slip totals
// (viewtype 1) with the buttons that delete the voucher or move it to another customer.
public class SalesEditListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list, not a copy.
     */
    List<SalesEditItem> items;
    /**
     * Null until setOnItemClickListener is called. Until then, every tap is ignored.
     */
    ItemListener itemListener;

    public interface ItemListener {
        void onItemClick(SalesEditItem item);

        void btnEditDetailOnClick(SalesEditItem item);

        void btnDeleteDetailOnClick(SalesEditItem item);

        void btnDeleteVoucherOnClick(SalesEditItem item);

        void btnChangeAgentOnClick(SalesEditItem item);
    }

    public SalesEditListAdaptor(List<SalesEditItem> items) {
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
        // Any viewType other than 0 inflates the total-row layout.
        int layout = viewType == 0 ? R.layout.sales_edit_list_row : R.layout.sales_edit_list_total_row;
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is final so the listener below can compare the clicked view with this
        // holder's own buttons.
        final RowView row = (RowView) holder;
        final SalesEditItem item = items.get(position);
        // Only viewtype 0 fills the line fields. Every other value fills the slip-total fields,
        // matching the layout chosen in onCreateViewHolder.
        if (item.getViewtype() == 0) {
            row.lblCode.setText(item.getCode());
            row.lblPrice.setText(item.getPrice());
            row.lblAmount.setText(item.getAmount());
        } else {
            row.lblSlipTotalDesc.setText(item.getSlipTotalDesc());
            row.lblSlipTotal.setText(item.getSlipTotal());
        }
        // A new listener is made on each bind and captures that bind's item. A recycled holder
        // therefore reports the item now shown in it, not the one it showed before.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one set after binding still takes
                // effect.
                if (itemListener == null) {
                    return;
                }
                // Views are compared by identity. For example, a tap on btnDeleteVoucher calls
                // btnDeleteVoucherOnClick with this row's item. A tap on the row itself matches no
                // button and falls through to onItemClick.
                if (v == row.btnEditDetail) {
                    itemListener.btnEditDetailOnClick(item);
                } else if (v == row.btnDeleteDetail) {
                    itemListener.btnDeleteDetailOnClick(item);
                } else if (v == row.btnDeleteVoucher) {
                    itemListener.btnDeleteVoucherOnClick(item);
                } else if (v == row.btnChangeAgent) {
                    itemListener.btnChangeAgentOnClick(item);
                } else {
                    itemListener.onItemClick(item);
                }
            }
        };
        row.itemView.setOnClickListener(click);
        // The null check skips buttons that the inflated layout does not have. Without it,
        // setOnClickListener would throw for that layout.
        for (Button b : new Button[]{row.btnEditDetail, row.btnDeleteDetail, row.btnDeleteVoucher, row.btnChangeAgent}) {
            if (b != null) {
                b.setOnClickListener(click);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowView extends RecyclerView.ViewHolder {
        /**
         * Holds the fields of both layouts. Whichever ids the inflated layout lacks stay null.
         */
        TextView lblCode, lblPrice, lblAmount, lblSlipTotalDesc, lblSlipTotal;
        Button btnEditDetail, btnDeleteDetail, btnDeleteVoucher, btnChangeAgent;

        RowView(View view) {
            super(view);
            lblCode = view.findViewById(R.id.lblCode);
            lblPrice = view.findViewById(R.id.lblPrice);
            lblAmount = view.findViewById(R.id.lblAmount);
            lblSlipTotalDesc = view.findViewById(R.id.lblSlipTotalDesc);
            lblSlipTotal = view.findViewById(R.id.lblSlipTotal);
            btnEditDetail = view.findViewById(R.id.btnEditDetail);
            btnDeleteDetail = view.findViewById(R.id.btnDeleteDetail);
            btnDeleteVoucher = view.findViewById(R.id.btnDeleteVoucher);
            btnChangeAgent = view.findViewById(R.id.btnChangeAgent);
        }
    }
}
