/*
 * Binds a list of CodeAmountItem to code_amount_row views in a RecyclerView. onBindViewHolder
 * fills each row and asks three protected hooks (getUserName, canDelete, deleteClick) what to add.
 * In this class the hooks add no user column and no delete button; subclasses override them to add
 * either. Row taps go to the single ItemListener set through setOnItemClickListener, if there is
 * one.
 */
package com.renlalia;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The rows of a code list (code and amount). A tap on a row goes to the listener. RowStyle 1
// shades every other row, as the block list and the admin editors draw them. The admin editors
// and the hot sales report extend it with a user column or a delete button.
public class CodeAmountAdaptor extends RecyclerView.Adapter<CodeAmountAdaptor.CodeAmountView> {

    /**
     * The list is held by reference, not copied, so the caller's later changes show once the
     * adapter is notified.
     */
    List<? extends CodeAmountItem> items;
    int RowStyle;
    ItemListener itemListener;

    public CodeAmountAdaptor(List<? extends CodeAmountItem> items) {
        this(items, 0);
    }

    public CodeAmountAdaptor(List<? extends CodeAmountItem> items, int RowStyle) {
        this.items = items;
        this.RowStyle = RowStyle;
    }

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public CodeAmountView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.code_amount_row, parent, false);
        return new CodeAmountView(view);
    }

    @Override
    public void onBindViewHolder(CodeAmountView holder, int position) {
        final CodeAmountItem item = items.get(position);
        // A null serial number is bound as an empty string.
        holder.lblSrNo.setText(item.getSrNo() == null ? "" : item.getSrNo());
        String userName = getUserName(item);
        // Visibility is set on every bind, both ways, because holders are reused: a row that once
        // showed a user name would otherwise keep showing it.
        holder.lblUserName.setVisibility(userName == null ? View.GONE : View.VISIBLE);
        holder.lblUserName.setText(userName);
        holder.lblCode.setText(item.getCode());
        holder.lblAmount.setText(item.getAmount());
        holder.cmdDelete.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
        // The click handlers capture this bind's item, so a recycled holder reports the row it now
        // shows.
        holder.cmdDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClick(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (itemListener != null) {
                    itemListener.onCodeClick(item);
                }
            }
        });
        // With RowStyle 1 the odd positions are shaded (the second, fourth and so on). The else
        // branch resets the colour so a reused holder does not carry the shade to an even row.
        if (RowStyle == 1 && position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // the user column: none here
    protected String getUserName(CodeAmountItem item) {
        return null;
    }

    // the delete button: none here
    protected boolean canDelete() {
        return false;
    }

    protected void deleteClick(CodeAmountItem item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CodeAmountView extends RecyclerView.ViewHolder {
        public TextView lblSrNo, lblUserName, lblCode, lblAmount;
        public Button cmdDelete;

        public CodeAmountView(View itemView) {
            super(itemView);
            lblSrNo = (TextView) itemView.findViewById(R.id.lblSrNo);
            lblUserName = (TextView) itemView.findViewById(R.id.lblUserName);
            lblCode = (TextView) itemView.findViewById(R.id.lblCode);
            lblAmount = (TextView) itemView.findViewById(R.id.lblAmount);
            cmdDelete = (Button) itemView.findViewById(R.id.cmdDelete);
        }
    }

    public interface ItemListener {
        void onCodeClick(CodeAmountItem item);
    }
}
