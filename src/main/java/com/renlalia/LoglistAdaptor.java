/*
 * Binds LogListItem values to log_list_row views in a RecyclerView, with one view type for all
 * rows. Each bind copies the five text fields into the row's cells and adds no click handling.
 */
package com.renlalia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The edit/delete log: when, which product, which slip, who, and what changed.
public class LoglistAdaptor extends RecyclerView.Adapter<LoglistAdaptor.RowView> {
    /**
     * Held by reference, not copied; changes to the caller's list show once the adapter is
     * notified.
     */
    List<LogListItem> items;

    public LoglistAdaptor(List<LogListItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowView(LayoutInflater.from(parent.getContext()).inflate(R.layout.log_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowView row, int position) {
        // All five cells are set on every bind, so a reused row never keeps text from an earlier
        // entry.
        LogListItem item = items.get(position);
        row.lblCreatedDate.setText(item.getCreatedDate());
        row.lblModule.setText(item.getModule());
        row.lblRefNo.setText(item.getRefNo());
        row.lblCreatedBy.setText(item.getCreatedBy());
        row.lblDescription.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five cells once per inflated row, so binds need no findViewById.
     */
    static class RowView extends RecyclerView.ViewHolder {
        TextView lblCreatedDate, lblModule, lblRefNo, lblCreatedBy, lblDescription;

        RowView(View view) {
            super(view);
            lblCreatedDate = view.findViewById(R.id.lblCreatedDate);
            lblModule = view.findViewById(R.id.lblModule);
            lblRefNo = view.findViewById(R.id.lblRefNo);
            lblCreatedBy = view.findViewById(R.id.lblCreatedBy);
            lblDescription = view.findViewById(R.id.lblDescription);
        }
    }
}
