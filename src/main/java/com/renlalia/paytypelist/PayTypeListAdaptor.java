/*
 * Binds PayTypeItem rows to pay_type_list_row views and reports three kinds of tap to an
 * ItemListener: row taps, the Edit card and the status card. Which row shows its action panel
 * depends on the static Globals.SelectedRowIndex, which the pages share, together with isSelected,
 * which records that the selected row has been collapsed by a second tap. The listener must be set
 * before any tap, because every handler calls it without a check.
 */
package com.renlalia.paytypelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.Globals;
import com.renlalia.R;

import java.util.List;

// The house's receiving accounts with their balances. Tapping a row selects it and shows its
// Edit and Active/InActive cards; tapping it again hides them.
public class PayTypeListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Captured when a view holder is created, and used by onBindViewHolder for resources and
     * colours.
     */
    Context context;
    List<PayTypeItem> items;
    ItemListener itemListener;
    /**
     * True when the row at SelectedRowIndex has been tapped again and its panel is hidden.
     */
    boolean isSelected = false;
    /**
     * The row that just lost selection, kept so it can be redrawn collapsed.
     */
    int PreviousRow = -1;

    public PayTypeListAdaptor(List<PayTypeItem> items) {
        this.items = items;
    }

    public interface ItemListener {
        void onItemClick(PayTypeItem item);
        void EditOnClick(PayTypeItem item);
        void ChangeStatusOnClick(PayTypeItem item);
    }

    public void setOnItemClickListener(final ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pay_type_list_row, parent, false);
        return new PayTypeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeListViewHolder viewHolder = (PayTypeListViewHolder) holder;
        PayTypeItem item = items.get(position);
        // The image name is looked up as a drawable. A result of 0 means no such drawable, and the
        // ImageView is left unchanged.
        int image = context.getResources().getIdentifier(item.getImageName(), "drawable", context.getPackageName());
        if (image != 0) {
            viewHolder.picPay.setImageResource(image);
        }
        viewHolder.txtDescription.setText(item.getDescription());
        viewHolder.txtAccNo.setText(item.getAccNo());
        viewHolder.txtAmount.setText(item.getAmount());
        viewHolder.txtDailyLimit.setText(item.getDailyLimit());
        viewHolder.txtStatus.setText(item.getStatusDesc());
        // Status "1" gets the Approved colour; anything else gets Cancelled.
        viewHolder.txtStatus.setBackgroundColor(ContextCompat.getColor(context,
                item.getStatus().equals("1") ? R.color.Approved : R.color.Cancelled));
        // The label names the action the card would take, so an active row offers "InActive".
        viewHolder.lblChangeStatus.setText(item.getStatus().equals("1") ? "InActive" : "Active");
        // The panel shows only on the selected row while it is not collapsed.
        if (Globals.SelectedRowIndex == position && !isSelected) {
            viewHolder.layoutFunction.setVisibility(View.VISIBLE);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInSelected));
        } else {
            viewHolder.layoutFunction.setVisibility(View.GONE);
            // Odd positions use the alternate colour: row 3 gets cashInAlterRow and row 4 gets
            // cashInRow.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                    position % 2 == 1 ? R.color.cashInAlterRow : R.color.cashInRow));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PayTypeListViewHolder extends RecyclerView.ViewHolder {
        ImageView picPay;
        TextView txtDescription, txtAccNo, txtAmount, txtDailyLimit, txtStatus, lblChangeStatus;
        CardView cardEdit, cardChangeStatus;
        LinearLayout layoutFunction, layoutInfo;

        PayTypeListViewHolder(View itemView) {
            super(itemView);
            picPay = itemView.findViewById(R.id.picPay);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtAccNo = itemView.findViewById(R.id.txtAccNo);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDailyLimit = itemView.findViewById(R.id.txtDailyLimit);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            lblChangeStatus = itemView.findViewById(R.id.lblChangeStatus);
            cardEdit = itemView.findViewById(R.id.cardEdit);
            cardChangeStatus = itemView.findViewById(R.id.cardChangeStatus);
            layoutFunction = itemView.findViewById(R.id.layoutFunction);
            layoutInfo = itemView.findViewById(R.id.layoutInfo);
            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps on a row with no adapter position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PayTypeItem item = items.get(getAdapterPosition());
                    // Toggled before the listener is called, so onItemClick sees the new value.
                    item.setExpanded(!item.isExpanded());
                    itemListener.onItemClick(item);
                    // Tapping a new row moves the selection: with row 2 selected, tapping row 5
                    // sets PreviousRow to 2 and SelectedRowIndex to 5, clears isSelected and
                    // redraws both rows.
                    if (Globals.SelectedRowIndex != getAdapterPosition()) {
                        PreviousRow = Globals.SelectedRowIndex;
                        Globals.SelectedRowIndex = getAdapterPosition();
                        isSelected = false;
                        if (PreviousRow != -1) {
                            notifyItemChanged(PreviousRow);
                        }
                    } else {
                        // Tapping the same row again flips between collapsed and open.
                        isSelected = !isSelected;
                    }
                    notifyItemChanged(getAdapterPosition());
                }
            });
            cardEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemListener.EditOnClick(items.get(getAdapterPosition()));
                }
            });
            cardChangeStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    itemListener.ChangeStatusOnClick(items.get(getAdapterPosition()));
                }
            });
        }
    }
}
