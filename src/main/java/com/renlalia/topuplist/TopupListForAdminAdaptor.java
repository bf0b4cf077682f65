/*
 * Binds top-up and withdrawal records to RecyclerView rows for an admin screen, where a tapped row
 * opens an action panel with approve and cancel buttons. Rows with transaction type "60" use the
 * cash-in colors and hide the copy icon; all other types use the cash-out colors and show it. The
 * selected position lives in the static Globals.SelectedRowIndex, while PreviousRow and isSelected
 * belong to this adapter. The view holder's click handler updates these three values and requests
 * rebinds, and onBindViewHolder reads them to decide panel visibility and background. Clicks are
 * forwarded to the ItemListener, which must be set before the first tap.
 */
package com.renlalia.topuplist;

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

import com.renlalia.ActiveUserItem;
import com.renlalia.Globals;
import com.renlalia.R;

import java.util.List;

public class TopupListForAdminAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    /**
     * The caller's list itself, not a copy; both clicks and binding index into it by adapter
     * position.
     */
    List<TopupListItem> items;
    ItemListener itemListener;
    int previousExpandedPosition = -1;
    final Globals g = Globals.getInstance();

    /**
     * True when the selected row has been tapped a second time, which closes its action panel
     * while it stays the selected index; reset to false whenever a different row is selected.
     */
    boolean isSelected = false;
    /**
     * Position selected before the current one, or -1 if there is none; binding that position
     * hides its panel and restores its striped color.
     */
    int PreviousRow = -1;

    public TopupListForAdminAdaptor(List<TopupListItem> items) {
        isSelected = false;
        this.items =items;

    }

    /**
     * Callbacks for row taps and for the approve, cancel and copy buttons; each receives the item
     * at the tapped view's current adapter position.
     */
    public interface ItemListener {
        void onItemClick(TopupListItem item);
        void ApproveOnClick(TopupListItem item);
        void CancelOnClick(TopupListItem item);
        void CopyOnClick(TopupListItem item);
    }

    public void setOnItemClickListener(final ItemListener listener){
        this.itemListener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here and reused by onBindViewHolder for every color lookup.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.topup_list_for_admin_row, parent, false);

        return new TopupListForAdminViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TopupListForAdminViewHolder viewHolder = (TopupListForAdminViewHolder) holder;
        TopupListItem item = items.get(position);

        // Any exception during binding is caught and ignored. getPayType(), getStatus() and
        // getTransType() are dereferenced directly, so a null there throws and the rest of the row
        // stays as it was.
        try{



                // No branch covers other pay types, so an unmatched value leaves whatever image
                // the recycled view already had.
                if(item.getPayType().equals("KBZ PAY")){
                    viewHolder.picPay.setImageResource(R.drawable.kbzpay);
                }
                else if(item.getPayType().equals("WAVE PAY")){
                    viewHolder.picPay.setImageResource(R.drawable.wavepay);
                }
                else if(item.getPayType().equals("CB PAY")){
                    viewHolder.picPay.setImageResource(R.drawable.cbpay);
                }
                else if(item.getPayType().equals("AYA PAY")){
                    viewHolder.picPay.setImageResource(R.drawable.ayapay);
                }

                viewHolder.txtTDate.setText(item.getTransDate());

                viewHolder.txtUserName.setText(item.getUserName());
                viewHolder.txtTAmount.setText(item.getAmount());
                viewHolder.txtTStatus.setText(item.getStatusDesc());


                // Codes "0", "1" and "2" map to the New, Approved and Cancelled colors; any other
                // code leaves 0, a transparent background.
                int status_color = 0;
                if(item.getStatus().equals("0")){
                    status_color = ContextCompat.getColor(context, R.color.New);
                }
                else if(item.getStatus().equals("1")){
                    status_color = ContextCompat.getColor(context, R.color.Approved);
                }
                else if(item.getStatus().equals("2")){
                    status_color = ContextCompat.getColor(context, R.color.Cancelled);
                }

                viewHolder.txtTStatus.setBackgroundColor(status_color);

                // Type "60" shows the account number with the transaction ID and hides the copy
                // icon; other types show the account number with the remark and show the icon.
                if(item.getTransType().equals("60")){
                    viewHolder.txtTPayType.setText(item.getAccNo() + " : ID-" + item.getTransID());
                    viewHolder.picCopy.setVisibility(View.GONE);
                    // Rebinding the row that just lost selection hides its panel and restores its
                    // stripe color. The checks below still run, and because SelectedRowIndex has
                    // moved on, they take the unselected branch.
                    if(PreviousRow == position){
                        viewHolder.layoutFunction.setVisibility(View.GONE);
                        if(position%2==1){
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInAlterRow));
                        }
                        else {
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInRow));
                        }
                    }

                    // The selected row opens its panel only when isSelected is false and the
                    // status is "0", so approved or cancelled records never show the buttons. When
                    // isSelected is true, the panel is hidden and this path does not set the
                    // background.
                    if(Globals.SelectedRowIndex == position) {
                        if(isSelected){
                            viewHolder.layoutFunction.setVisibility(View.GONE);
                        }else{
                            if(item.getStatus().equals("0")){
                                viewHolder.layoutFunction.setVisibility(View.VISIBLE);
                            }
                            else{
                                viewHolder.layoutFunction.setVisibility(View.GONE);
                            }
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInSelected));
                        }

                    }else{
                        // Unselected rows keep the panel closed and alternate colors: an odd
                        // position such as 5 gets cashInAlterRow, and an even one such as 4 gets
                        // cashInRow.
                        viewHolder.layoutFunction.setVisibility(View.GONE);
                        if(position%2==1){
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInAlterRow));
                        }
                        else {
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInRow));
                        }

                    }

                }
                else{
                    viewHolder.txtTPayType.setText(item.getAccNo() + " (" + item.getRemark() + ")");
                    viewHolder.picCopy.setVisibility(View.VISIBLE);
                    // Same selection handling as the type "60" branch, but with the cash-out
                    // colors.
                    if(PreviousRow == position){
                        viewHolder.layoutFunction.setVisibility(View.GONE);
                        if(position%2==1){
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashOutAlterRow));
                        }
                        else {
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashOutRow));
                        }
                    }

                    if(Globals.SelectedRowIndex == position) {
                        if(isSelected){
                            viewHolder.layoutFunction.setVisibility(View.GONE);
                        }else{
                            if(item.getStatus().equals("0")){
                                viewHolder.layoutFunction.setVisibility(View.VISIBLE);
                            }
                            else{
                                viewHolder.layoutFunction.setVisibility(View.GONE);
                            }

                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashOutSelected));
                        }

                    }else{
                        viewHolder.layoutFunction.setVisibility(View.GONE);
                        if(position%2==1){
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashOutAlterRow));
                        }
                        else {
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashOutRow));
                        }

                    }


                }
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    class TopupListForAdminViewHolder extends RecyclerView.ViewHolder{


        public ImageView picPay,picCopy;
        public TextView txtTDate,txtUserName,txtTPayType,txtTAmount,txtTStatus;
        CardView cardApprove,cardCancel;
        LinearLayout layoutFunction,layoutInfo;

        public TopupListForAdminViewHolder(View itemView) {
            super(itemView);
            picPay =  itemView.findViewById(R.id.picPay);
            picCopy =  itemView.findViewById(R.id.picCopy);
            txtTDate = itemView.findViewById(R.id.txtTDate);
            txtUserName =  itemView.findViewById(R.id.txtUserName);
            txtTPayType =  itemView.findViewById(R.id.txtTPayType);
            txtTAmount =  itemView.findViewById(R.id.txtTAmount);
            txtTStatus =  itemView.findViewById(R.id.txtTStatus);
            cardApprove = itemView.findViewById(R.id.cardApprove);
            cardCancel = itemView.findViewById(R.id.cardCancel);
            layoutFunction = itemView.findViewById(R.id.layoutFunction);
            layoutInfo = itemView.findViewById(R.id.layoutInfo);


            // Tapping the info area toggles the item's expanded flag, requests a rebind, notifies
            // the listener and then updates the selection. The rebind runs on a later layout pass,
            // so it sees the selection values set below.
            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops the tap when the holder has no current adapter position, for example
                    // while its item is being removed, since indexing the list with it would fail.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    TopupListItem item = items.get(getAdapterPosition());
                    item.setExpanded(!item.isExpanded());
                    notifyItemChanged(getAdapterPosition());
                    itemListener.onItemClick(item);

                    // Tapping a new row moves the selection; tapping the same row toggles it
                    if(Globals.SelectedRowIndex != getAdapterPosition()) {
                        // Example: with row 2 selected, tapping row 5 sets PreviousRow to 2,
                        // SelectedRowIndex to 5 and isSelected to false, then rebinds row 2 so its
                        // panel closes. Tapping row 5 again only flips isSelected to true, and the
                        // rebind requested above then hides row 5's panel.
                        PreviousRow = Globals.SelectedRowIndex;
                        Globals.SelectedRowIndex = getAdapterPosition();
                        isSelected = false;
                        // -1 means nothing was selected before, so there is no old row to rebind.
                        if(PreviousRow != -1){
                            notifyItemChanged(PreviousRow);
                        }

                    }else{
                        isSelected = !isSelected;
                    }



                }
            });
            // Approve, cancel and copy taps look up the item at the current adapter position and
            // pass it straight to the matching listener method; none of them change the selection
            // state.
            cardApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    TopupListItem item = items.get(getAdapterPosition());
                    itemListener.ApproveOnClick(item);
                }
            });

            cardCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    TopupListItem item = items.get(getAdapterPosition());
                    itemListener.CancelOnClick(item);
                }
            });

            picCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    TopupListItem item = items.get(getAdapterPosition());
                    itemListener.CopyOnClick(item);
                }
            });


        }

        public void bind(ActiveUserItem item) {
            boolean isExpanded = item.isExpanded();
            cardCancel.setVisibility(isExpanded? View.VISIBLE:View.GONE);
            cardApprove.setVisibility(isExpanded? View.VISIBLE : View.GONE);
            layoutFunction.setVisibility(isExpanded? View.VISIBLE : View.GONE);

        }
    }

}
