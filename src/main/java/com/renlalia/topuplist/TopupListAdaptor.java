/*
 * Binds a list of top-up records to RecyclerView rows for the plain list screen. Each row gets a
 * payment-method logo, date, transaction ID, amount and a status label whose background color
 * follows the status code. onCreateViewHolder inflates the row and captures the parent's Context,
 * and onBindViewHolder reuses that Context for color lookups, so binding relies on RecyclerView
 * creating a holder before it binds one.
 */
package com.renlalia.topuplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.R;

import java.util.List;

public class TopupListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    /**
     * The caller's list itself, not a copy; binding and getItemCount read it directly.
     */
    List<TopupListItem> items;
    ItemListener itemListener;

    public TopupListAdaptor(List<TopupListItem> items) {
        this.items = items;
    }


    public void setOnItemClickListener(final ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.topup_list_row_new, parent, false);
        return new TopupListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopupListViewHolder viewHolder = (TopupListViewHolder) holder;

        TopupListItem item = items.get(position);


        // Any exception thrown while binding is caught and ignored, so the row keeps whatever it
        // showed before.
        try{

            // Putting the constant first keeps a null pay type from throwing; null or unknown
            // types fall to the last branch, which clears the logo so a recycled row does not show
            // the previous row's image.
            if("KBZ PAY".equals(item.getPayType())){
                viewHolder.picPay.setImageResource(R.drawable.kbzpay);
            }
            else if("WAVE PAY".equals(item.getPayType())){
                viewHolder.picPay.setImageResource(R.drawable.wavepay);
            }
            else if("CB PAY".equals(item.getPayType())){
                viewHolder.picPay.setImageResource(R.drawable.cbpay);
            }
            else if("AYA PAY".equals(item.getPayType())){
                viewHolder.picPay.setImageResource(R.drawable.ayapay);
            }
            else{
                viewHolder.picPay.setImageDrawable(null);
            }

            viewHolder.txtTDate.setText(item.getTransDate());
            viewHolder.txtTPayType.setText(item.getTransID());
            viewHolder.txtTAmount.setText(item.getAmount());
            viewHolder.txtTStatus.setText(item.getStatusDesc());


            // Status codes "0", "1" and "2" each pick a color; any other code leaves 0, which
            // Android treats as fully transparent, so the label gets no colored background.
            int status_color = 0;
            if("0".equals(item.getStatus())){
                status_color = ContextCompat.getColor(context, R.color.New);
            }
            else if("1".equals(item.getStatus())){
                status_color = ContextCompat.getColor(context, R.color.Approved);
            }
            else if("2".equals(item.getStatus())){
                status_color = ContextCompat.getColor(context, R.color.Cancelled);
            }

            viewHolder.txtTStatus.setBackgroundColor(status_color);


            // Odd positions use the alternate color: position 3 gives 3 % 2 == 1 and
            // cashInAlterRow, while position 4 gives cashInRow.
            if(position%2==1){
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInAlterRow));
            }else{
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cashInRow));
            }
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    public interface ItemListener {

        void onItemClick(TopupListItem item,int position);

    }
}
