/*
 * Binds CurrentdListItem values, already formatted as text, to row_current_list views in a
 * RecyclerView; the older GridView adapter uses the same row layout. Each bind sets all four
 * cells, the remark visibility and the background, then routes a tap to the one optional
 * ItemListener.
 */
package com.renlalia;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The lines of a voucher under the forms' table header (Code, Price, Total, Name); the name column
// shows unless the form hides its header's lblRemark (the two-argument constructor with false).
public class CurrentListNewGridAdaptor extends RecyclerView.Adapter<CurrentListNewGridAdaptor.ViewHolder> {
    List<CurrentdListItem> items;
    /**
     * Fixed at construction; the one-argument constructor passes true.
     */
    boolean showRemark;
    ItemListener itemListener;

    public CurrentListNewGridAdaptor(List<CurrentdListItem> items) {
        this(items, true);
    }

    public CurrentListNewGridAdaptor(List<CurrentdListItem> items, boolean showRemark) {
        this.items = items;
        this.showRemark = showRemark;
    }

    public void setOnItemClickListener(ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_current_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CurrentdListItem item = items.get(position);
        holder.lblCode.setText(item.getCode());
        holder.lblPrice.setText(item.getPrice());
        holder.lblAmount.setText(item.getAmount());
        holder.lblRemark.setText(item.getRemark());
        // Set on every bind so a reused holder follows this adapter's flag; GONE also frees the
        // column's space in the row.
        holder.lblRemark.setVisibility(showRemark ? View.VISIBLE : View.GONE);
        // Odd positions get light grey and even ones white, so row 0 is white and row 1 grey. Both
        // colours are set explicitly so reused holders never keep the wrong one.
        holder.itemView.setBackgroundColor(position % 2 == 1 ? Color.parseColor("#EEEEEE") : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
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

    public interface ItemListener {
        void onItemClick(CurrentdListItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lblCode, lblPrice, lblAmount, lblRemark;

        ViewHolder(View v) {
            super(v);
            lblCode = v.findViewById(R.id.lblCode);
            lblPrice = v.findViewById(R.id.lblPrice);
            lblAmount = v.findViewById(R.id.lblAmount);
            lblRemark = v.findViewById(R.id.lblRemark);
        }
    }
}
