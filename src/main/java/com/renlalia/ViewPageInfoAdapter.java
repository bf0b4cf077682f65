/*
 * Feeds a ViewPager2 with header cards, one per ViewPageInfoItem in the list given to the
 * constructor. onCreateViewHolder inflates the card layout. The ViewHolder constructor looks up
 * its views, wires eight card click listeners and hides some cards by the global user type.
 * onBindViewHolder then fills the amounts, percentages and a dimension badge from the item at each
 * position. Clicks read the same list by the holder's current adapter position and pass that item
 * to the ItemListener set with setOnItemClickListener. Text variants and period descriptions come
 * from the shared Globals singleton.
 */
package com.renlalia;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Adapter whose rows are header cards. It holds the caller's list itself rather than a copy, so
 * getItemCount and every lookup see that list's current contents.
 */
class ViewPageInfoAdapter extends RecyclerView.Adapter<ViewPageInfoAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Backing list read by onBindViewHolder, getItemCount and every card click, always by the same
     * position index.
     */
    List<ViewPageInfoItem> mData;
    /**
     * Receives card clicks. It stays null until setOnItemClickListener is called, and every click
     * handler calls it without a null check, so it must be set before any card can be tapped.
     */
    ItemListener itemListener;
    /**
     * Shared settings read here: user language, user type, closing permission, the period
     * descriptions and the factor shown for dimension 4.
     */
    Globals g = Globals.getInstance();
    private ViewPager2 viewPager2;
    List<ViewPageInfoItem> itemsAll;
    // data is passed into the constructor
    ViewPageInfoAdapter(Context context, List<ViewPageInfoItem> data, ViewPager2 viewPager2) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.viewPager2 = viewPager2;
    }
    /**
     * Replaces any earlier listener. Holders created before this call still reach the new one
     * because they read the field at click time.
     */
    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener=itemListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still applies the card's XML layout params.
        View view = mInflater.inflate(R.layout.header_card_view,parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each card

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every numeric field arrives as a string and is parsed here. A null or non-numeric
        // amount, total, percent or period type throws and stops the bind.
        ViewPageInfoItem objModel = mData.get(position);
        String strTotal = Globals.formatter.format(Double.parseDouble(objModel.getWstotalamount())) ;
        // For wsamount 1500 and wstotalamount 20000, the text is the formatted 1500, a slash, then
        // the formatted 20000, meaning current amount over total.
        String strAmount = Globals.formatter.format(Double.parseDouble(objModel.getWsamount()))+"/" + strTotal ;
        // Period type only changes the description and background for dimensions 1 and 2.
        int iPeriodType = Integer.parseInt(objModel.getPeriodType());

        holder.txtTotal.setText(strAmount);

        // Each label has two fixed text variants. The first is used only when the user language
        // setting is exactly Unicode, and any other value gets the second. Percentages use the
        // no-decimal formatter and get a percent sign appended.
        if(g.getUserLanguage().equals("Unicode")) {
            holder.txtRaw.setText("\u1021\u1000\u103c\u1019\u103a\u1038 " + Globals.nodecimalformatter.format(Double.parseDouble(objModel.getWspercent())) + "%");
            holder.txtAChaw.setText("\u1021\u1001\u103b\u1031\u102c " + Globals.nodecimalformatter.format(Double.parseDouble(objModel.getWsrpercent())) + "%");
        } else {
            holder.txtRaw.setText("\u1021\u103b\u1000\u1019\u1039\u1038 " + Globals.nodecimalformatter.format(Double.parseDouble(objModel.getWspercent())) + "%");
            holder.txtAChaw.setText("\u1021\u1031\u1001\u103a\u102c " + Globals.nodecimalformatter.format(Double.parseDouble(objModel.getWsrpercent())) + "%");
        }

        // Holders are recycled, so the LF card is hidden on every bind. It is shown again only for
        // period type 1 of dimension 1 or 2; without this step a reused card could keep it
        // visible.
        holder.cardLF.setVisibility(View.GONE);
        // The dimension id picks the badge prefix, description, colour, text size and background.
        // Ids 1 and 2 show 2D, ids 3 to 5 show 3D, and any other id leaves those views as they
        // were last bound.
        if(objModel.getDimensionunkid().equals("1"))
        {
            holder.lblDescription.setTextColor(Color.parseColor("#3B9A92"));
            // Period types 1 and 2 append a language-dependent suffix to a Globals description and
            // each use their own background. Types 3 to 8 show a Globals description alone on a
            // shared background.
            if(iPeriodType == 1) {
                if(g.getUserLanguage().equals("Unicode")) {
                    holder.lblDescription.setText(g.getPeriodType11Desc2().concat("-\u1019\u1014\u1000\u103a"));
                }else{
                    holder.lblDescription.setText(g.getPeriodType11Desc2().concat("-\u1019\u1014\u1000\u1039"));
                }
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd2am);
                holder.cardLF.setVisibility(View.VISIBLE);
            }else if(iPeriodType == 2){
                if(g.getUserLanguage().equals("Unicode")) {
                    holder.lblDescription.setText(g.getPeriodType12Desc2().concat("-\u1019\u1014\u1000\u103a"));
                }else{
                    holder.lblDescription.setText(g.getPeriodType12Desc2().concat("-\u1019\u1014\u1000\u1039"));
                }
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd2bpm);
            }else if(iPeriodType == 3){
                holder.lblDescription.setText(g.getPeriodType13Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }else if(iPeriodType == 4){
                holder.lblDescription.setText(g.getPeriodType14Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }else if(iPeriodType == 5){
                holder.lblDescription.setText(g.getPeriodType15Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }else if(iPeriodType == 6){
                holder.lblDescription.setText(g.getPeriodType16Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }else if(iPeriodType == 7){
                holder.lblDescription.setText(g.getPeriodType17Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }else if(iPeriodType == 8){
                holder.lblDescription.setText(g.getPeriodType18Desc());
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);
            }
            // Prefix and text size are set after the period branch, so they apply to every period
            // type of this dimension.
            holder.lblPrefix.setText("2D");
            holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(objModel.getDimensionunkid().equals("2")) {
            holder.lblPrefix.setText("2D");
            // Only period type 1 is tested here. Every other value, including 3 to 8, takes the
            // period type 2 description and background.
            if(iPeriodType == 1) {
                if(g.getUserLanguage().equals("Unicode")) {
                    holder.lblDescription.setText(g.getPeriodType11Desc2().concat("-\u100a\u1014\u1031"));
                }else{
                    holder.lblDescription.setText(g.getPeriodType11Desc2().concat("-\u100a\u1031\u1014"));
                }
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd2am);
                holder.cardLF.setVisibility(View.VISIBLE);
            }else{
                if(g.getUserLanguage().equals("Unicode")) {
                    holder.lblDescription.setText(g.getPeriodType12Desc2().concat("-\u100a\u1014\u1031"));
                }else{
                    holder.lblDescription.setText(g.getPeriodType12Desc2().concat("-\u100a\u1031\u1014"));
                }
                holder.layoutDimension.setBackgroundResource(R.drawable.boxd2bpm);
            }
            holder.lblDescription.setTextColor(Color.parseColor("#248C35"));
            holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(objModel.getDimensionunkid().equals("3")) {
            holder.lblPrefix.setText("3D");
            // Shows the item's own period text rather than a Globals description, at 12sp.
            holder.lblDescription.setText(objModel.getPeriod());
            holder.lblDescription.setTextColor(Color.parseColor("#7E1BA3"));
            holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_box);
            holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if(objModel.getDimensionunkid().equals("4")) {
            holder.lblPrefix.setText("3D");
            holder.lblDescription.setTextColor(Color.parseColor("#9E7424"));
            // The value comes from Globals rather than the item, so every dimension 4 card
            // displays the same number.
            holder.lblDescription.setText(String.valueOf(Globals.formatter.format(g.getD32Factor())));
            holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_2_box);
            holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else if(objModel.getDimensionunkid().equals("5")) {
            holder.lblPrefix.setText("3D");
            // Fixed label chosen from two variants by user language, shown at 10sp, the smallest
            // size used in this adapter.
            if(g.getUserLanguage().equals("Unicode")) {
                holder.lblDescription.setText("\u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");
            }else{
                holder.lblDescription.setText("\u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");
            }
            holder.lblDescription.setTextColor(Color.parseColor("#8A2A50"));
            holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_3_box);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Reads the live list size, so additions or removals reach the pager only after the
        // adapter is notified.
        return mData.size();
    }

    /**
     * Holds one card's views. Click handling and role-based visibility are set once here; a later
     * change to user type or closing permission affects only holders created afterwards. Binding
     * changes only text, colours, backgrounds and the LF card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder   {

        CardView cardActiveUser,cardBlock, cardHotSalesList, cardHot,cardClosing,cardLF,cardBreak,cardLedger;
        TextView lblPrefix, txtTotal, txtRaw, txtAChaw, lblDescription;
        ImageView picClosing;
        ConstraintLayout layoutDimension;

        ViewHolder(View itemView) {
            super(itemView);
            lblPrefix = (TextView) itemView.findViewById(R.id.lblPrefix);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtRaw = (TextView) itemView.findViewById(R.id.txtRaw);
            txtAChaw = (TextView) itemView.findViewById(R.id.txtAChaw);
            lblDescription = (TextView)itemView.findViewById(R.id.lblDescription);

            // Every card id must exist in header_card_view, because each card gets a listener
            // below and a missing view would throw on setOnClickListener.
            cardActiveUser = (CardView) itemView.findViewById(R.id.cardActiveUser);
            cardBlock = (CardView) itemView.findViewById(R.id.cardBlock);
            cardHot = (CardView) itemView.findViewById(R.id.cardHot);
            cardHotSalesList = (CardView) itemView.findViewById(R.id.cardHotSalesList);
            cardClosing = (CardView) itemView.findViewById(R.id.cardClosing);
            picClosing = itemView.findViewById(R.id.picClosing);

            cardLedger = (CardView) itemView.findViewById(R.id.cardLedger);
            cardBreak = (CardView) itemView.findViewById(R.id.cardBreak);

            cardLF = (CardView) itemView.findViewById(R.id.cardLF);
            layoutDimension = (ConstraintLayout) itemView.findViewById(R.id.layoutDimension);

            cardActiveUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has been removed or its position is not yet
                    // known after a data change. In that case the click is dropped instead of
                    // reading a wrong index, and the same guard comes before every listener below.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The item is looked up at click time rather than captured at bind, so a
                    // recycled holder reports the row it currently shows.
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardActiveUserClick(model);
                }
            });

            cardBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardBlockClick(model);
                }
            });

            cardLF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardLFClick(model);
                }
            });

            cardHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardHotClick(model);
                }
            });

            cardHotSalesList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardHotSalesListClick(model);
                }
            });

            cardLedger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardLedgerClick(model);
                }
            });

            cardClosing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardClosingClick(model);
                }
            });

            cardBreak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewPageInfoItem model = mData.get(getAdapterPosition());
                    itemListener.cardBreakClick(model);
                }
            });
            // Starts hidden at creation; onBindViewHolder repeats this for reused holders and
            // shows it only where needed.
            cardLF.setVisibility(View.GONE);

            // restrict the available cards by user type
            if (g.getUserType()==2) {
                // Type 2 users lose the closing, break and hot sales list cards.
                cardClosing.setVisibility(View.GONE);
                cardBreak.setVisibility(View.GONE);
                cardHotSalesList.setVisibility(View.GONE);
            } else if (g.getUserType()==3){
                // Type 3 users lose only the closing card, and only when the closing permission is
                // 0. Other user types keep every card.
                if(g.getUserCanDoClosing()==0){
                    cardClosing.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Callbacks, one per card. Each receives the item at the clicked holder's current position, so
     * implementers must handle all eight.
     */
    public interface ItemListener {
        void cardActiveUserClick(ViewPageInfoItem item);
        void cardHotSalesListClick(ViewPageInfoItem item);
        void cardHotClick(ViewPageInfoItem item);
        void cardBlockClick(ViewPageInfoItem item);
        void cardLFClick(ViewPageInfoItem item);
        void cardLedgerClick(ViewPageInfoItem item);
        void cardClosingClick(ViewPageInfoItem item);
        void cardBreakClick(ViewPageInfoItem item);
    }
}
