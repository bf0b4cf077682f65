/*
 * Displays a list of PeriodItem rows in a RecyclerView. Each row shows a start date, three
 * labelled times, a lucky number and a description block that depends on the item's dimension.
 * onCreateViewHolder always inflates one row layout and wraps it in Period3DView, which looks up
 * the child views once. onBindViewHolder then fills those views from the item at that position,
 * reading the language setting and several description texts from the shared Globals instance.
 * Tapping a row header flips the item's expanded flag and rebinds that row, while tapping the edit
 * label passes the item to the registered ItemListener.
 */
package com.renlalia.periodlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.Globals;
import com.renlalia.R;

import java.util.List;

public class PeriodListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared Globals instance, read on every bind for the language setting, the period-type
     * descriptions and the D32 factor.
     */
    Globals g = Globals.getInstance();
    /**
     * Backing list, stored by reference from the constructor; position, item count and the header
     * toggle all index into it.
     */
    List<PeriodItem> items;
    /**
     * Overwritten with the parent's context each time a view holder is created.
     */
    Context context;
    ItemListener itemListener;
    List<PeriodItem> itemsAll;

    /**
     * Must be called before any row's edit label is tapped, because the click handler calls
     * itemListener without a null check.
     */
    public void setOnItemClickListener(ItemListener itemListener)
    {
        this.itemListener = itemListener;
    }

    public PeriodListAdaptor(List<PeriodItem> items) {
        this.items = items;
    }
    /**
     * The item's viewtype is reported to RecyclerView, but onCreateViewHolder ignores the viewType
     * argument, so every type gets the same row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewtype;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflator.inflate(R.layout.period_3d_row,parent,false);
        return new Period3DView(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {

        // This cast holds because onCreateViewHolder only ever creates Period3DView holders.
        final Period3DView _holder = (Period3DView)holder;
        final PeriodItem item = items.get(position);


        // Any exception thrown while filling the row is caught below and ignored, so the row keeps
        // whatever values were set before the failure.
        try {

            _holder.lblStartDate.setText(item.getStartDate());
            // When the user language equals "Unicode", one set of label strings is used. Any other
            // value selects an alternative set with different code points for the same three
            // labels.
            if(g.getUserLanguage().equals("Unicode"))
            {
                _holder.lblStartTime.setText("\u1005\u1010\u1004\u103a\u1001\u103b\u102d\u1014\u103a         : " + item.getStartTime());
                _holder.lblEndTime.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u101b\u1015\u103a\u1001\u103b\u102d\u1014\u103a : " +item.getEndTime());
                _holder.lblAdminEndTime.setText("\u1012\u102d\u102f\u1004\u103a\u101b\u1015\u103a\u1001\u103b\u102d\u1014\u103a        : " + item.getAdminEndTime());
            }
            else
            {
                _holder.lblStartTime.setText("\u1005\u1010\u1004\u1039\u1001\u103a\u102d\u1014\u1039         : " + item.getStartTime());
                _holder.lblEndTime.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u101b\u1015\u1039\u1001\u103a\u102d\u1014\u1039 : " +item.getEndTime());
                _holder.lblAdminEndTime.setText("\u1012\u102d\u102f\u1004\u1039\u101b\u1015\u1039\u1001\u103a\u102d\u1014\u1039        : " + item.getAdminEndTime());
            }


            _holder.lblLuckyNo.setText(item.getLuckyNo());
            // Suspension takes priority over status. For example, suspend 0 with status 0 gives
            // active_status, suspend 0 with status 2 gives finished_status, and suspend 1 gives
            // suspend_status whatever the status is.
            if(item.getSuspendStatus() == 0) {
                if(item.getStatus() == 0) {
                    _holder.layoutLuckyNo.setBackgroundResource(R.drawable.active_status);
                }
                else
                {
                    _holder.layoutLuckyNo.setBackgroundResource(R.drawable.finished_status);
                }
            }
            else
            {
                _holder.layoutLuckyNo.setBackgroundResource(R.drawable.suspend_status);
            }

            // Rows are recycled, so the second description is cleared first. This keeps text left
            // over from a previous row out of the branches that set no second description, which
            // are dimensions 3, 4 and 5.
            _holder.lblDescription2.setText("");
            // Period types are compared as strings. Types "1" and "2" each get their own text,
            // drawable and colour, while types "3" to "8" share the boxd21 drawable and one
            // colour, differing only in their description text.
            if (item.getDimension() == 1) //2d
            {
                _holder.lblEndDate.setText("");

                if(item.getPeriodType().equals("1")) {

                    _holder.lblDescription.setText(g.getPeriodType11Desc2());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd2am);
                    _holder.lblDescription.setTextColor(Color.parseColor("#135700"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#135700"));
                }
                else if(item.getPeriodType().equals("2")) {
                    _holder.lblDescription.setText(g.getPeriodType12Desc2());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd2bam);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C36504"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C36504"));
                }
                else if(item.getPeriodType().equals("3")) {
                    _holder.lblDescription.setText(g.getPeriodType13Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                else if(item.getPeriodType().equals("4")) {
                    _holder.lblDescription.setText(g.getPeriodType14Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                else if(item.getPeriodType().equals("5")) {
                    _holder.lblDescription.setText(g.getPeriodType15Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                else if(item.getPeriodType().equals("6")) {
                    _holder.lblDescription.setText(g.getPeriodType16Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                else if(item.getPeriodType().equals("7")) {
                    _holder.lblDescription.setText(g.getPeriodType17Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                else if(item.getPeriodType().equals("8")) {
                    _holder.lblDescription.setText(g.getPeriodType18Desc());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd21);

                    _holder.lblDescription.setTextColor(Color.parseColor("#C1194E"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#C1194E"));
                }
                // The second description label depends on the language setting, just like the time
                // labels.
                if(g.getUserLanguage().equals("Unicode")) {
                    _holder.lblDescription2.setText("\u1019\u1014\u1000\u103a");
                }
                else
                {
                    _holder.lblDescription2.setText("\u1019\u1014\u1000\u1039");
                }

                _holder.lblPrefix.setText("2D");

                // Text size is set in every dimension branch (14, 12 or 10 sp) because a recycled
                // view may still carry the size from another dimension.
                _holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            }
            else if(item.getDimension() == 2) //2d
            {
                // Dimension 2 also shows the "2D" prefix and an empty end date, but it has only
                // two cases: type "1", and everything else.
                _holder.lblPrefix.setText("2D");
                _holder.lblEndDate.setText("");
                // Any period type other than "1" falls through to the else branch, so a type such
                // as "5" renders like "2" here.
                if(item.getPeriodType().equals("1")) {

                    _holder.lblDescription.setText(g.getPeriodType11Desc2());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd2pm);

                    _holder.lblDescription.setTextColor(Color.parseColor("#066142"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#066142"));
                }
                else
                {
                    _holder.lblDescription.setText(g.getPeriodType12Desc2());
                    _holder.layoutDimension.setBackgroundResource(R.drawable.boxd2bpm);

                    _holder.lblDescription.setTextColor(Color.parseColor("#976209"));
                    _holder.lblDescription2.setTextColor(Color.parseColor("#976209"));
                }
                if(g.getUserLanguage().equals("Unicode")) {
                    _holder.lblDescription2.setText("\u100a\u1014\u1031");
                }
                else
                {
                    _holder.lblDescription2.setText("\u100a\u1031\u1014");
                }

                _holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            }
            else if(item.getDimension() == 3) //3d
            {
                // Only the 3D dimensions show the item's end date. Dimension 3 also takes its
                // description straight from the item.
                _holder.lblPrefix.setText("3D");
                _holder.lblEndDate.setText(item.getEndDate());
                _holder.lblDescription.setText(item.getPeriodDesc());
                _holder.lblDescription.setTextColor(Color.parseColor("#7E1BA3"));
                _holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_box);
                _holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            else if(item.getDimension() == 4) //3d
            {
                _holder.lblPrefix.setText("3D");
                _holder.lblEndDate.setText(item.getEndDate());
                _holder.lblDescription.setTextColor(Color.parseColor("#9E7424"));
                // The description shows the global D32 factor formatted by Globals.formatter, not
                // a value from the item.
                _holder.lblDescription.setText(Globals.formatter.format(g.getD32Factor()));
                _holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_2_box);
                _holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else if(item.getDimension() == 5) //3d
            {
                _holder.lblPrefix.setText("3D");
                _holder.lblEndDate.setText(item.getEndDate());
                // The fixed description text depends on the language setting.
                if(g.getUserLanguage().equals("Unicode")) {
                    _holder.lblDescription.setText("\u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");
                }
                else
                {
                    _holder.lblDescription.setText("\u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");
                }
                _holder.lblDescription.setTextColor(Color.parseColor("#8A2A50"));
                _holder.lblDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                _holder.layoutDimension.setBackgroundResource(R.drawable.prefix_3d_3_box);
            }

            // Expansion state is stored on the item, not the view, so it survives recycling and is
            // reapplied on every bind.
            boolean isExpanded = items.get(position).isExpanded();
            _holder.layoutExpand.setVisibility(isExpanded?View.VISIBLE:View.GONE);

            // Rows alternate background colours. For example, position 3 gets #DBE8E4 and position
            // 0 gets #25F0F8F5, an eight-digit colour whose first byte is its alpha.
            if(position % 2 == 1)
            {
                holder.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
            }
            else
            {
                holder.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
            }


            // A new listener is attached on every bind and captures this bind's item, replacing
            // the listener left by the row's previous item.
            _holder.lblExpandEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemListener.onItemClick(item);

                }
            });

        }catch(Exception ex) {
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the child views of one row, looked up once when the holder is created and reused on
     * every bind.
     */
    class Period3DView extends RecyclerView.ViewHolder
    {

        public TextView lblPrefix,lblStartDate,lblEndDate,lblStartTime,lblEndTime,lblAdminEndTime,lblDescription,lblLuckyNo,lblExpandEdit,lblExpandSales,lblDescription2;
        public ConstraintLayout layoutExpand,layoutHeader,layoutLuckyNo,layoutDimension;

        public Period3DView(View itemView) {
            super(itemView);

            lblPrefix = (TextView)itemView.findViewById(R.id.lbl3DPrefix);
            lblStartDate = (TextView)itemView.findViewById(R.id.lbl3DStartDate);
            lblEndDate = (TextView)itemView.findViewById(R.id.lbl3DEndDate);
            lblStartTime = (TextView)itemView.findViewById(R.id.lbl3DStartTime);
            lblEndTime = (TextView)itemView.findViewById(R.id.lbl3DEndTime);
            lblAdminEndTime = (TextView)itemView.findViewById(R.id.lbl3DAdminEndTime);
            lblDescription = (TextView)itemView.findViewById(R.id.lbl3DDescription);
            lblLuckyNo = (TextView)itemView.findViewById(R.id.lbl3DLuckyNo);
            lblExpandEdit = (TextView)itemView.findViewById(R.id.lbl3DExpandEdit);
            lblDescription2 = (TextView)itemView.findViewById(R.id.lbl3DDescription2);
            layoutExpand = (ConstraintLayout)itemView.findViewById(R.id.layout3DExpand);
            layoutHeader = (ConstraintLayout)itemView.findViewById(R.id.layout3DHeader);
            layoutLuckyNo = (ConstraintLayout)itemView.findViewById(R.id.layout3DLuckyNo);
            layoutDimension = (ConstraintLayout)itemView.findViewById(R.id.layout3DDimension);

            // The header listener is attached once per holder, so it reads the holder's current
            // adapter position at click time instead of capturing a bind-time item.
            layoutHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();
                    // NO_POSITION is returned when the holder is no longer tied to an adapter
                    // position, for example after removal or before a pending layout, so the click
                    // is ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    PeriodItem item = items.get(pos);
                    item.setExpanded(!item.isExpanded());
                    // Triggers onBindViewHolder for this row, which shows or hides layoutExpand
                    // according to the flag just flipped.
                    notifyItemChanged(pos);

                }
            });

        }
    }


    /**
     * Callback invoked with the row's PeriodItem when its edit label is tapped.
     */
    public interface ItemListener
    {
        void onItemClick(PeriodItem periodItem);
    }

}
