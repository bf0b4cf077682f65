/*
 * Feeds a RecyclerView with rows of active users, each showing a name, an initial, a commission
 * summary and a strip of action buttons that are shown or hidden from the item's access flags and
 * the period and user settings held in the Globals singleton. Each view holder works out, once
 * when it is created, which buttons and labels the current periods allow and saves those defaults
 * in view tags; onBindViewHolder restores them from the tags and then narrows them for the bound
 * item. Selecting a row is tracked by the static Globals.SelectedRowIndex together with
 * PreviousRow and isSelected, so a tap expands one row and collapses the one selected before it. A
 * name filter rebuilds the shown list from a copy of the full list and clears the selection,
 * because positions change. Button taps are passed to an ItemListener that must be set before any
 * tap arrives.
 */
package com.renlalia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActiveUserListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The list shown on screen; it is the same list object the caller passed in, so filtering
     * empties and refills the caller's list too.
     */
    List<ActiveUserItem> items;
    /**
     * Taken from the parent in onCreateViewHolder and used only for the error toast, so it is null
     * until the first holder has been created.
     */
    Context context;
    int previousExpandedPosition = -1;
    /**
     * Receives every button tap; it must be set through setOnItemClickListener before any row is
     * tapped, since the click handlers call it directly.
     */
    ItemListener itemListener;
    /**
     * Copy of the full list taken at construction; the filter always searches this copy, so later
     * changes to the caller's list do not reach it.
     */
    List<ActiveUserItem> itemsAll;
    final Globals g = Globals.getInstance();
    /**
     * Adapter-wide toggle that matters only for the row at Globals.SelectedRowIndex: false means
     * that row is shown expanded, true means a repeat tap on it has collapsed it.
     */
    boolean isSelected = false;
    /**
     * Position selected before the latest selection change, or -1 if none; used to collapse that
     * row when the selection moves.
     */
    int PreviousRow = -1;


    /**
     * Starts with no row toggled; the selection index itself lives in Globals and is not reset
     * here.
     */
    public ActiveUserListAdaptor(List<ActiveUserItem> items) {
        this.items = items;
        this.itemsAll = new ArrayList<>(items);
        this.isSelected = false;

    }

    /**
     * Callbacks, one per row button plus onItemClick for a tap on the row's info area; each
     * receives the item at the tapped position.
     */
    public interface ItemListener {
        void D2SalesOnClick(ActiveUserItem item);
        void D2BSalesOnClick(ActiveUserItem item);
        void D21SalesOnClick(ActiveUserItem item);
        void D3SalesOnClick(ActiveUserItem item);
        void D32SalesOnClick(ActiveUserItem item);
        void D33SalesOnClick(ActiveUserItem item);
        void CustomerInfoOnClick(ActiveUserItem item);
        void EditOnClick(ActiveUserItem item);
        void LedgerOnClick(ActiveUserItem item);
        void SalesListOnClick(ActiveUserItem item);
        void onItemClick(ActiveUserItem item);

    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on each call, so consecutive filter requests share
        // it.
        return myfilter;
    }

    public void setOnItemClickListener(ActiveUserListAdaptor.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Saved for the toast in onBindViewHolder, which RecyclerView calls only after a holder
        // has been created.
        context = viewGroup.getContext();
        LayoutInflater in = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view to itself; the parent is
        // still passed so the row's layout params are resolved against it.
        View view = in.inflate(R.layout.row_active_user_list, viewGroup, false);
        ActiveUserListViewHolder rmvh = new ActiveUserListViewHolder(view);
        return rmvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ActiveUserListViewHolder rmvh = (ActiveUserListViewHolder) viewHolder;
        // items is the filtered list, so position indexes what is currently displayed, not
        // itemsAll.
        ActiveUserItem item = items.get(position);
        // Any failure below, such as a number field that Double.parseDouble cannot read, is shown
        // as a long toast with the exception message and leaves the remaining views of this row as
        // they were.
        try {

            rmvh.txtUserName.setText(item.getUsername());

            // Shows the upper-cased first character of the name, for example "bob" gives "B"; an
            // empty name gives an empty label instead of failing in substring.
            rmvh.lblPrefix.setText(item.getUsername().isEmpty() ? "" : item.getUsername().substring(0,1).toUpperCase());
            String capdan;
            String strCommAmount;
            capdan = g.formatter.format(Double.parseDouble(item.getTotal()));
            // Builds amount/total(percent%), with amount and total through g.formatter and the
            // percent through g.nodecimalformatter; for example amount 150, total 1000 and percent
            // 15 give those three formatted numbers in the shape 150/1000(15%).
            strCommAmount =  g.formatter.format(Double.parseDouble(item.getAmount())) + "/" +  g.formatter.format(Double.parseDouble(item.getTotal()))  + "(" + g.nodecimalformatter.format(Double.parseDouble(item.getPercent())) + "%)";

            // A negative total is shown alone, for example a total of -20 gives just the formatted
            // -20; a total of zero or more shows the full amount/total(percent%) string.
            if (Double.parseDouble(item.getTotal()) < 0)
            {
                capdan= g.formatter.format(Double.parseDouble(item.getTotal()));
            }
            else
            {
                capdan=strCommAmount;
            }
            rmvh.txtPercent.setText(capdan);

            // The three 3D labels are reset to one fixed string on every bind, since the type 4
            // branch below may have replaced them on a recycled holder.
            rmvh.lbl3DDescription.setText("\u1021\u101b\u1031\u102c\u1004\u103a\u1038");
            rmvh.lbl3D2Description.setText("\u1021\u101b\u1031\u102c\u1004\u103a\u1038");
            rmvh.lbl3D3Description.setText("\u1021\u101b\u1031\u102c\u1004\u103a\u1038");
            // Restores the defaults the holder stored in its tags at creation; a recycled holder
            // may still carry text or GONE visibility set for its previous item, and without this
            // reset those changes would leak into this row.
            rmvh.lbl2DDescription.setText((CharSequence) rmvh.lbl2DDescription.getTag());
            rmvh.lbl2DBDescription.setText((CharSequence) rmvh.lbl2DBDescription.getTag());
            rmvh.lbl2D1Description.setText((CharSequence) rmvh.lbl2D1Description.getTag());
            rmvh.cmd2DSales.setVisibility((Integer) rmvh.cmd2DSales.getTag());
            rmvh.cmd2DBSales.setVisibility((Integer) rmvh.cmd2DBSales.getTag());
            rmvh.cmd2D1Sales.setVisibility((Integer) rmvh.cmd2D1Sales.getTag());
            rmvh.cmd3DSales.setVisibility((Integer) rmvh.cmd3DSales.getTag());

            // Picks the row background by user type; types "1" to "6" each have a branch (5 and 6
            // share one), and any other value keeps whatever background the holder last had.
            if(item.getUsertype().equals("1")) { // CUSTOMER
                rmvh.layoutDimension.setBackgroundResource(R.drawable.boxcustomer);
            }
            else if (item.getUsertype().equals("2")) { // AGENT
                rmvh.layoutDimension.setBackgroundResource(R.drawable.boxagent);
            }
            else if (item.getUsertype().equals("3")) // ADMIN
            {
                // Type "3" rows never show the 2D sales button, since the access checks below can
                // only hide it further.
                rmvh.cmd2DSales.setVisibility(View.GONE);
                rmvh.layoutDimension.setBackgroundResource(R.drawable.boxadmin);

            }
            else if (item.getUsertype().equals("4"))  // CASHCOVER
            {
                // Type "4" rows use the period descriptions without the AM/PM suffix and a
                // different fixed 3D text, replacing the defaults restored above.
                rmvh.lbl2DDescription.setText(g.getPeriodType11Desc2());
                rmvh.lbl2DBDescription.setText(g.getPeriodType12Desc2());
                rmvh.lbl2D1Description.setText(g.getPeriodType13Desc2());
                rmvh.lbl3DDescription.setText("အဝယ်");
                rmvh.lbl3D2Description.setText("အဝယ်");
                rmvh.lbl3D3Description.setText("အဝယ်");
                rmvh.layoutDimension.setBackgroundResource(R.drawable.boxcover);

            }
            else if ((item.getUsertype().equals("5")) || (item.getUsertype().equals("6")))
            {
                rmvh.layoutDimension.setBackgroundResource(R.drawable.boxowner);
            }

            // Each sales button is hidden when the item's own access flag is "0"; otherwise it is
            // also hidden when the signed-in user is type 3 and lacks that access in Globals.
            // These checks only ever hide, so a button hidden by the period defaults stays hidden.
            if (item.getD2access().equals("0"))
            {
                rmvh.cmd2DSales.setVisibility(View.GONE);
            }
            else {
                if ((g.getUserD2AAccess() == 0) && (g.getUserType() == 3)) {
                    rmvh.cmd2DSales.setVisibility(View.GONE);
                }
            }
            if (item.getD2baccess().equals("0"))
            {
                rmvh.cmd2DBSales.setVisibility(View.GONE);
            }
            else
            {
                if ((g.getUserD2BAccess() == 0) && (g.getUserType() == 3)) {
                    rmvh.cmd2DBSales.setVisibility(View.GONE);
                }
            }

            if (item.getD21access().equals("0"))
            {
                rmvh.cmd2D1Sales.setVisibility(View.GONE);
            }
            else
            {
                if ((g.getUserD21Access() == 0) && (g.getUserType() == 3)) {
                    rmvh.cmd2D1Sales.setVisibility(View.GONE);
                }
            }

            if (item.getD3access().equals("0"))
            {
                rmvh.cmd3DSales.setVisibility(View.GONE);
            }
            else
            {
                if ((g.getUserD3Access() == 0) && (g.getUserType() == 3)) {
                    rmvh.cmd3DSales.setVisibility(View.GONE);
                }
            }

            // The row selected before the last change is collapsed and given its stripe colour;
            // the check that follows then sets the final state for every position.
            if ( PreviousRow == position )
            {
                rmvh.layoutFunction.setVisibility(View.GONE);
                if (position%2==1)
                {
                    rmvh.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                }
                else
                {
                    rmvh.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
                }
            }
            // Only the selected row with isSelected false is expanded and highlighted. Tracing
            // taps: from no selection, tapping row 3 sets SelectedRowIndex to 3 and isSelected to
            // false, so row 3 expands; tapping it again flips isSelected to true and it collapses;
            // tapping row 5 then moves the selection, resets isSelected and rebinds row 3
            // collapsed.
            if ( Globals.SelectedRowIndex == position && !isSelected )
            {
                rmvh.layoutFunction.setVisibility(View.VISIBLE);
                rmvh.itemView.setBackgroundColor(Color.parseColor("#A1BFF4"));
            }
            else {
                // Other rows are collapsed and striped: odd positions get the solid colour, even
                // positions the partly transparent #AARRGGBB one.
                rmvh.layoutFunction.setVisibility(View.GONE);
                if (position%2==1)
                {
                    rmvh.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                }
                else
                {
                    rmvh.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
                }
            }



        }
        catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the RecyclerView only ever sees rows that passed the
        // current filter.
        return items.size();
    }

    /**
     * Reads only itemsAll while matching, so the list being shown is never touched off the UI
     * thread.
     */
    private Filter myfilter = new Filter() {

        //Automatic on background thread
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ActiveUserItem> filteredlist = new ArrayList<>();
            // A null or empty constraint returns every item.
            if (constraint == null || constraint.length() == 0) {
                filteredlist.addAll(itemsAll);
            }
            else
            {
                // Matching is a case-insensitive substring test on the user name after trimming
                // the pattern, for example " Ann " becomes "ann" and matches "Joanna"; a
                // constraint of only spaces trims to an empty pattern, which every name contains.
                String filterpattern = constraint.toString().toLowerCase().trim();
                for(ActiveUserItem item : itemsAll) {
                    if (item.getUsername().toLowerCase().contains(filterpattern))
                    {
                        filteredlist.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredlist;
            return results;
        }

        //Automatic on UI thread
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Replaces the contents of items in place rather than the reference, which keeps
                // the caller's list in step with what is shown.
                items.clear();
                items.addAll((Collection<ActiveUserItem>) results.values);
                // The selection is cleared because positions refer to the old list; without this
                // an unrelated row at the same index would open.
                Globals.SelectedRowIndex = -1;
                PreviousRow = -1;
                isSelected = false;
                // A full refresh is used since the list can change size and order arbitrarily.
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Caches the row's views and decides, once per holder, which buttons the current periods
     * allow; those decisions carry over to every item later bound to this holder.
     */
    class ActiveUserListViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName;
        public TextView lblPrefix;
        public TextView txtPercent;
        public TextView lbl2DDescription;
        public TextView lbl2D1Description;
        public TextView lbl2DBDescription;
        public TextView lbl3DDescription;
        public TextView lbl3D2Description;
        public TextView lbl3D3Description;
        public ConstraintLayout layoutFunction;
        public ConstraintLayout layout2DDimension;
        public ConstraintLayout layout2D1Dimension;
        public ConstraintLayout layout2DBDimension;
        public LinearLayout layoutInfo;
        public ConstraintLayout cmd2DSales;
        public ConstraintLayout cmd2D1Sales;
        public ConstraintLayout cmd2DBSales;
        public ConstraintLayout cmd3DSales;
        public ConstraintLayout cmd3D2Sales;
        public ConstraintLayout cmd3D3Sales;
        public ConstraintLayout cmdSalesList;
        public ConstraintLayout layoutDimension;
        public ConstraintLayout cmdCustomerInfo;
        public ConstraintLayout cmdEdit;
        public ConstraintLayout cmdLedger;
        public HorizontalScrollView hviewFunction;

        public ActiveUserListViewHolder(View itemView) {
            super(itemView);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);

            lblPrefix = (TextView) itemView.findViewById(R.id.lblPrefix);

            txtPercent = (TextView) itemView.findViewById(R.id.txtPercent);

            lbl2DDescription = (TextView) itemView.findViewById(R.id.lbl2DDescription);
            lbl2D1Description = (TextView) itemView.findViewById(R.id.lbl2D1Description);
            lbl2DBDescription = (TextView) itemView.findViewById(R.id.lbl2DBDescription);
            lbl3DDescription = (TextView) itemView.findViewById(R.id.lbl3DDescription);
            lbl3D2Description = (TextView) itemView.findViewById(R.id.lbl3D2Description);
            lbl3D3Description = (TextView) itemView.findViewById(R.id.lbl3D3Description);
            layoutFunction = (ConstraintLayout) itemView.findViewById(R.id.LayoutFunction);

            layout2DDimension = (ConstraintLayout) itemView.findViewById(R.id.layout2DDimension);
            layout2D1Dimension = (ConstraintLayout) itemView.findViewById(R.id.layout2D1Dimension);
            layout2DBDimension = (ConstraintLayout) itemView.findViewById(R.id.layout2DBDimension);
            layoutInfo = (LinearLayout) itemView.findViewById(R.id.layoutInfo);
            cmd2DSales = (ConstraintLayout) itemView.findViewById(R.id.cmd2DSales);
            cmd2D1Sales = (ConstraintLayout) itemView.findViewById(R.id.cmd2D1Sales);
            cmd2DBSales = (ConstraintLayout) itemView.findViewById(R.id.cmd2DBSales);

            cmd3DSales = (ConstraintLayout) itemView.findViewById(R.id.cmd3DSales);
            cmd3D2Sales = (ConstraintLayout) itemView.findViewById(R.id.cmd3D2Sales);
            cmd3D3Sales = (ConstraintLayout) itemView.findViewById(R.id.cmd3D3Sales);
            cmdSalesList = (ConstraintLayout) itemView.findViewById(R.id.cmdSalesList);

            layoutDimension = (ConstraintLayout) itemView.findViewById(R.id.layoutDimension);
            cmdCustomerInfo = (ConstraintLayout) itemView.findViewById(R.id.cmdCustomerInfo);
            cmdEdit = (ConstraintLayout) itemView.findViewById(R.id.cmdEdit);
            cmdLedger = (ConstraintLayout) itemView.findViewById(R.id.cmdLedger);


            // The holder reads Globals at creation, so period changes made afterwards only reach
            // holders created after them.
            if ((g.getPeriodD2A() == 0) && (g.getPeriodD2B() == 0))
            {
                cmd2DSales.setVisibility(View.GONE);
            }

            if ((g.getPeriodD2AB() == 0) && (g.getPeriodD2BB() == 0))
            {
                cmd2DBSales.setVisibility(View.GONE);
            }


            // Labels the 2D button from whichever period is open, AM when D2A is positive,
            // otherwise PM when D2B is positive; for example D2A 0 and D2B 2 gives the period
            // description plus "-PM".
            if ((g.getPeriodD2A() == 0) && (g.getPeriodD2B() == 0))
            {
                cmd2DSales.setVisibility(View.GONE);
            }
            else if (g.getPeriodD2A() > 0)
            {
                layout2DDimension.setBackgroundResource(R.drawable.boxd2am);
                lbl2DDescription.setTextColor(Color.parseColor("#135700"));
                lbl2DDescription.setText(g.getPeriodType11Desc2()+"-AM");
            }
            else if (g.getPeriodD2B() == 0)
            {
                cmd2DSales.setVisibility(View.GONE);
            }
            else if (g.getPeriodD2B() > 0)
            {
                layout2DDimension.setBackgroundResource(R.drawable.boxd2am);
                lbl2DDescription.setTextColor(Color.parseColor("#135700"));
                lbl2DDescription.setText(g.getPeriodType11Desc2()+"-PM");
            }

            // Same choice for the 2DB button using D2AB and D2BB; for example D2AB 1 gives the
            // description plus "-AM" whatever D2BB holds.
            if ((g.getPeriodD2AB() == 0) && (g.getPeriodD2BB() == 0))
            {
                cmd2DBSales.setVisibility(View.GONE);
            }
            else if (g.getPeriodD2AB() > 0)
            {
                layout2DBDimension.setBackgroundResource(R.drawable.boxd2bpm);
                lbl2DBDescription.setTextColor(Color.parseColor("#976209"));
                lbl2DBDescription.setText(g.getPeriodType12Desc2()+"-AM");
            }
            else if (g.getPeriodD2BB() == 0)
            {
                cmd2DBSales.setVisibility(View.GONE);
            }
            else if (g.getPeriodD2BB() > 0)
            {
                layout2DBDimension.setBackgroundResource(R.drawable.boxd2bpm);
                lbl2DBDescription.setTextColor(Color.parseColor("#976209"));
                lbl2DBDescription.setText(g.getPeriodType12Desc2()+"-PM");
            }

            layout2D1Dimension.setBackgroundResource(R.drawable.boxd21);
            lbl2D1Description.setTextColor(Color.parseColor("#DC4373"));
            // The 2D1 button stays visible if any one of the six periods is non-zero, and only
            // then gets its description text.
            if ((g.getPeriodD211() == 0) &&
                    (g.getPeriodD212() == 0) &&
                    (g.getPeriodD213() == 0) &&
                    (g.getPeriodD214() == 0) &&
                    (g.getPeriodD215() == 0) &&
                    (g.getPeriodD216() == 0))
            {
                cmd2D1Sales.setVisibility(View.GONE);
            }
            else
            {
                lbl2D1Description.setText(g.getPeriodType13Desc2());
            }
            // The 3D button depends only on the single D3 period; the two other 3D buttons are
            // always hidden.
            if (g.getPeriodD3() == 0)
            {
                cmd3DSales.setVisibility(View.GONE);
            }
            cmd3D2Sales.setVisibility(View.GONE);
            cmd3D3Sales.setVisibility(View.GONE);
            // Stores the period-based text and visibility in tags so onBindViewHolder can restore
            // them on each bind; the visibility tags hold Integer values, which onBindViewHolder
            // casts back.
            lbl2DDescription.setTag(lbl2DDescription.getText());
            lbl2DBDescription.setTag(lbl2DBDescription.getText());
            lbl2D1Description.setTag(lbl2D1Description.getText());
            cmd2DSales.setTag(cmd2DSales.getVisibility());
            cmd2DBSales.setTag(cmd2DBSales.getVisibility());
            cmd2D1Sales.setTag(cmd2D1Sales.getVisibility());
            cmd3DSales.setTag(cmd3DSales.getVisibility());



            // For user types 2 and 3 the edit button is hidden when editing transactions is not
            // allowed; other types keep it.
            if (g.getUserType() == 2)
            {
                if (g.getCanEditTransaction() == 0)
                {
                    cmdEdit.setVisibility(View.GONE);
                }
            }
            if (g.getUserType() == 3)
            {
                if (g.getCanEditTransaction() == 0)
                {
                    cmdEdit.setVisibility(View.GONE);
                }
            }

            // A tap on the info area toggles the item's expanded flag, tells the listener and
            // moves the selection. notifyItemChanged only schedules a rebind, so the row is
            // redrawn after SelectedRowIndex and isSelected below have been updated.
            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row has no current position,
                    // such as during a pending update; the tap is then ignored so items.get is
                    // never called with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    item.setExpanded(!item.isExpanded()); // Toggle expanded
                    notifyItemChanged(getAdapterPosition()); // Refresh the row

                    itemListener.onItemClick(item);
                    if (Globals.SelectedRowIndex != getAdapterPosition() ) {
                        // When the selection moves, the old index is kept in PreviousRow and that
                        // row is rebound so its buttons collapse; -1 means nothing was selected
                        // and there is nothing to refresh.
                        PreviousRow = Globals.SelectedRowIndex;
                        Globals.SelectedRowIndex = getAdapterPosition();
                        isSelected = false;
                        if (PreviousRow!=-1)
                        {
                            notifyItemChanged(PreviousRow);
                        }

                    }
                    else
                    {
                        // A repeat tap on the selected row flips isSelected, collapsing or
                        // re-expanding it at the rebind scheduled above.
                        isSelected = !isSelected;

                    }

                }
            });

            // Each button handler below resolves the item at the holder's current position at tap
            // time, not at creation, because the holder is reused for different items.
            cmdCustomerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.CustomerInfoOnClick(item);
                }
            });

            cmd2DSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D2SalesOnClick(item);
                }
            });

            cmd2DBSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D2BSalesOnClick(item);
                }
            });

            cmd2D1Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D21SalesOnClick(item);
                }
            });

            cmd3DSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D3SalesOnClick(item);
                }
            });

            cmd3D2Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D32SalesOnClick(item);
                }
            });

            cmd3D3Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.D33SalesOnClick(item);
                }
            });

            cmdEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.EditOnClick(item);
                }
            });

            cmdLedger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.LedgerOnClick(item);
                }
            });


            cmdSalesList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ActiveUserItem item = items.get(getAdapterPosition());
                    itemListener.SalesListOnClick(item);
                }
            });

        }

        /**
         * Sets the buttons and function area from the item's expanded flag alone: true shows them
         * all, false hides them all, without the access and period rules applied in
         * onBindViewHolder.
         */
        public void bind(ActiveUserItem item) {
            boolean isExpanded = item.isExpanded();
            cmd2DSales.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmd2D1Sales.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmd3DSales.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdSalesList.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdCustomerInfo.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdLedger.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdEdit.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            layoutFunction.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }


    }
}
