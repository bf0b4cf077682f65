/*
 * Each item's viewtype picks the line layout or the total layout, and a single RowView class holds
 * the views of both. Binding fills only the labels of the item's kind and sets listeners that call
 * the optional ItemListener. The call is skipped while no listener has been set.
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

// The sales list over dates: voucher lines (viewtype 0) and slip totals with a copy button
// (viewtype 1). Tapping a row prints its slip.
public class SalesDetailListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SalesDetailListItem> items;
    /**
     * Null until setOnItemClickListener is called; the click handlers check for that.
     */
    ItemListener itemListener;

    public interface ItemListener {
        void onItemClick(SalesDetailListItem item);

        void cmdCopyClick(SalesDetailListItem item);
    }

    public SalesDetailListAdaptor(List<SalesDetailListItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own viewtype, so the order of lines and totals comes entirely from
        // the items list.
        return items.get(position).getViewtype();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only viewType 0 gets the line layout, and any other viewtype gets the total layout.
        int layout = viewType == 0 ? R.layout.sales_detail_list_row : R.layout.sales_detail_list_total_row;
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RowView holders.
        RowView row = (RowView) holder;
        // Final so the listeners below can capture it. They are replaced on every bind, so a
        // recycled holder reports its current item.
        final SalesDetailListItem item = items.get(position);
        if (item.getViewtype() == 0) {
            row.lblTransDate.setText(item.getTransDate());
            row.lblDimension.setText(item.getDimension());
            row.lblRemark.setText(item.getRemark());
            row.lblCode.setText(item.getCode());
            row.lblPrice.setText(item.getPrice());
            row.lblAmount.setText(item.getAmount());
        } else {
            row.lblSlipTotal.setText(item.getSlipTotal());
            row.lblTotalAmount.setText(item.getTotalAmount());
            // Only total rows wire cmdCopy, and for line rows this holder field is left untouched.
            row.cmdCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.cmdCopyClick(item);
                    }
                }
            });
        }
        // Both kinds of row report a whole-row tap through onItemClick.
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
     * Views missing from the inflated layout come back null from findViewById, and binding touches
     * only the fields of the row's own kind.
     */
    static class RowView extends RecyclerView.ViewHolder {
        TextView lblTransDate, lblDimension, lblRemark, lblCode, lblPrice, lblAmount, lblSlipTotal, lblTotalAmount;
        Button cmdCopy;

        RowView(View view) {
            super(view);
            lblTransDate = view.findViewById(R.id.lblTransDate);
            lblDimension = view.findViewById(R.id.lblDimension);
            lblRemark = view.findViewById(R.id.lblRemark);
            lblCode = view.findViewById(R.id.lblCode);
            lblPrice = view.findViewById(R.id.lblPrice);
            lblAmount = view.findViewById(R.id.lblAmount);
            lblSlipTotal = view.findViewById(R.id.lblSlipTotal);
            lblTotalAmount = view.findViewById(R.id.lblTotalAmount);
            cmdCopy = view.findViewById(R.id.cmdCopy);
        }
    }
}
