/*
 * Holds the views of one row in the plain top-up list. The constructor looks up the payment logo
 * and the date, transaction, amount and status text views once, so TopupListAdaptor can fill them
 * on every bind without searching the layout again.
 */
package com.renlalia.topuplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renlalia.R;

class TopupListViewHolder extends RecyclerView.ViewHolder{


    public ImageView picPay;
    public TextView txtTDate,txtTPayType,txtTAmount,txtTStatus;
    public FloatingActionButton layoutFunction;

    public TopupListViewHolder(View itemView) {
        super(itemView);
        picPay =  itemView.findViewById(R.id.picPay);
        txtTDate = itemView.findViewById(R.id.txtTDate);
        txtTPayType =  itemView.findViewById(R.id.txtTPayType);
        txtTAmount =  itemView.findViewById(R.id.txtTAmount);
        txtTStatus =  itemView.findViewById(R.id.txtTStatus);
    }
}
