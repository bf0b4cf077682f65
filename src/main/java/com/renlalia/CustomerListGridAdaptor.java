/*
 * Feeds a RecyclerView with one row per CustomerListItem, lets callers filter rows by username,
 * and reports taps on a row's buttons to an ItemListener. itemsAll is a copy taken at construction
 * and is what the filter searches; items is the caller's own list, shown on screen and rewritten
 * in place by each filter result. onBindViewHolder decides which buttons show and how they are
 * labelled, from the item's user type and access flags plus values read from the Globals
 * singleton. Selection lives in the static Globals.SelectedRowIndex together with PreviousRow and
 * isSelected; row taps set them and filter results reset them.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomerListGridAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    List<CustomerListItem> items;
    int previousExpandedPosition = -1;
    /**
     * Singleton read on every bind for period values, period descriptions and the current user's
     * access and type.
     */
    final Globals g = Globals.getInstance();
    /**
     * Flipped when the already-selected row is tapped again; while true, the selected row is drawn
     * collapsed and unhighlighted.
     */
    boolean isSelected = false;
    /**
     * Index of the row that was selected before a tap moved the selection, kept so that row can be
     * rebound to its plain colours; -1 means none.
     */
    int PreviousRow = -1;
    /**
     * Copy of the constructor list taken once; the filter always searches this copy, so rows
     * hidden by one query come back on the next.
     */
    List<CustomerListItem> itemsAll;



    /**
     * performFiltering builds a new list from itemsAll, and publishResults then swaps that list
     * into items on the main thread, as Android's Filter arranges.
     */
    private Filter myfilter=new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<CustomerListItem> filteredlist = new ArrayList<>();
            // A null or empty query restores every item from itemsAll.
            if (constraint == null || constraint.length() == 0) {
                filteredlist.addAll(itemsAll);
            } else {
                // Matching is a case-insensitive substring test on the username, with only the
                // query trimmed; for example " Ko " becomes "ko" and matches "Koko" and "Nikko".
                String pattern = constraint.toString().toLowerCase().trim();
                for (CustomerListItem item : itemsAll) {
                    if (item.getUsername().toLowerCase().contains(pattern)) {
                        filteredlist.add(item);
                    }
                }
            }
            FilterResults result = new FilterResults();
            result.values = filteredlist;
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            try {
                // Clearing and refilling keeps items as the same list object the constructor
                // received, so the caller's list holds the filtered rows too.
                items.clear();
                items.addAll((List<CustomerListItem>)result.values);
                // Positions shift after filtering, so selection is reset to none; a stale index
                // would otherwise highlight whichever row now sits there.
                Globals.SelectedRowIndex = -1;
                PreviousRow = -1;
                isSelected = false;
                notifyDataSetChanged();
            }
            catch(Exception ex){

            }
        }
    };


    /**
     * items is kept by reference for display, while itemsAll is a separate copy used as the
     * filter's source.
     */
    public CustomerListGridAdaptor(List<CustomerListItem> items) {
        this.items = items;
        this.itemsAll = new ArrayList<>(items);
        isSelected = false;
    }

    @Override
    public Filter getFilter(){
        return myfilter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.customer_list_row, parent, false);
        return new CustomerListGridViewHolder(view);
    }

    /**
     * Stays null until setOnItemClickListener is called, and every click handler in the holder
     * calls it directly.
     */
    ItemListener itemListener;

    /**
     * One callback per button in a row's expanded area, plus onItemClick for a tap on the row's
     * info area; each receives the item at the tapped position.
     */
    public interface ItemListener {
        void D2SalesOnClick(CustomerListItem item);
        void D2BSalesOnClick(CustomerListItem item);
        void D21SalesOnClick(CustomerListItem item);
        void D3SalesOnClick(CustomerListItem item);
        void D32SalesOnClick(CustomerListItem item);
        void D33SalesOnClick(CustomerListItem item);
        void CustomerInfoOnClick(CustomerListItem item);
        void SalesListOnClick(CustomerListItem item);
        void onItemClick(CustomerListItem item);

        void PasswordResetOnClick(CustomerListItem item);
    }

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomerListGridViewHolder h = (CustomerListGridViewHolder) holder;
        CustomerListItem item = items.get(position);
        try {
            h.username.setText(item.getUsername());
            // Initial shown as a badge: the first character of the username upper-cased, for
            // example "mya" gives "M", or empty text for an empty name.
            h.txtPrefix.setText(item.getUsername().isEmpty() ? "" : item.getUsername().substring(0, 1).toUpperCase());
            // Labels are reset on every bind because holders are recycled; without this, text set
            // for another row's user type would stay on this one.
            h.lbl2DDescription.setText("အရောင်း");
            h.lbl2DBDescription.setText("အရောင်း");
            h.lbl2D1Description.setText("အရောင်း");
            h.lbl3DDescription.setText("အရောင်း");
            h.lbl3D2Description.setText("အရောင်း");
            h.lbl3D3Description.setText("အရောင်း");
            // Starting value only; the selection block at the end of this method sets
            // layoutFunction's visibility again in every case.
            h.layoutFunction.setVisibility(items.get(position).isExpanded() ? View.VISIBLE : View.GONE);
            // Every button is made visible first, and the steps below can only hide them, so this
            // order lets each check switch off just its own button.
            h.cmd2DSales.setVisibility(View.VISIBLE);
            h.cmd2DBSales.setVisibility(View.VISIBLE);
            h.cmd2D1Sales.setVisibility(View.VISIBLE);
            h.cmd3DSales.setVisibility(View.VISIBLE);
            h.cmd3D2Sales.setVisibility(View.VISIBLE);
            h.cmd3D3Sales.setVisibility(View.VISIBLE);
            h.cmdSalesList.setVisibility(View.VISIBLE);
            h.lbl2DDescription.setText(g.getPeriodType11Desc2());
            h.lbl2DBDescription.setText(g.getPeriodType12Desc2());


            // User type "3", "5" and "6" hide all sales buttons; "4" also fills in period
            // descriptions and gives the 3D labels different fixed text; "1", "2" and "4" keep the
            // buttons shown above and only change the box background.
            if (item.getUsertype().equals("1")) {
                h.layoutDimension.setBackgroundResource(R.drawable.boxcustomer);
            }
            else if (item.getUsertype().equals("2")) {//Agent
                h.layoutDimension.setBackgroundResource(R.drawable.boxagent);
            }
            else if (item.getUsertype().equals("3")) {//Admin
                h.cmd2DSales.setVisibility(View.GONE);
                h.cmd2DBSales.setVisibility(View.GONE);
                h.cmd2D1Sales.setVisibility(View.GONE);
                h.cmd3DSales.setVisibility(View.GONE);
                h.cmd3D2Sales.setVisibility(View.GONE);
                h.cmd3D3Sales.setVisibility(View.GONE);
                h.cmdSalesList.setVisibility(View.GONE);
                h.layoutDimension.setBackgroundResource(R.drawable.boxadmin);
            }
            else if (item.getUsertype().equals("4")) { //Cover
                h.lbl2DDescription.setText(g.getPeriodType11Desc2());
                h.lbl2DBDescription.setText(g.getPeriodType12Desc2());
                h.lbl2D1Description.setText(g.getPeriodType13Desc2());

                h.lbl3DDescription.setText("အဝယ်");
                h.lbl3D2Description.setText("အဝယ်");
                h.lbl3D3Description.setText("အဝယ်");
                h.layoutDimension.setBackgroundResource(R.drawable.boxcover);
            }
            else if (item.getUsertype().equals("5") || item.getUsertype().equals("6")) { //Owner
                h.cmd2DSales.setVisibility(View.GONE);
                h.cmd2DBSales.setVisibility(View.GONE);
                h.cmd2D1Sales.setVisibility(View.GONE);
                h.cmd3DSales.setVisibility(View.GONE);
                h.cmd3D2Sales.setVisibility(View.GONE);
                h.cmd3D3Sales.setVisibility(View.GONE);
                h.cmdSalesList.setVisibility(View.GONE);
                h.layoutDimension.setBackgroundResource(R.drawable.boxowner);
            }
            else {
                h.cmd2DSales.setVisibility(View.VISIBLE);
                h.cmd2DBSales.setVisibility(View.VISIBLE);
                h.cmd2D1Sales.setVisibility(View.VISIBLE);
                h.cmd3DSales.setVisibility(View.VISIBLE);
                h.cmd3D2Sales.setVisibility(View.VISIBLE);
                h.cmd3D3Sales.setVisibility(View.VISIBLE);
                h.cmdSalesList.setVisibility(View.VISIBLE);
            }

            //2D
            if (g.getPeriodD2A() == 0 && g.getPeriodD2B() == 0 ||item.getD2access().equals("0")) {
                h.cmd2DSales.setVisibility(View.GONE);
            } else if (g.getUserD2AAccess() == 0 && g.getUserType() == 3) {
                h.cmd2DSales.setVisibility(View.GONE);
            } else {
                if (g.getPeriodD2A() > 0) {
                    h.layout2DDimension.setBackgroundResource(R.drawable.boxd2am);
                    h.lbl2DDescription.setTextColor(Color.parseColor("#135700"));
                    h.lbl2DDescription.setText(g.getPeriodType11Desc2() + "-AM");
                } else if (g.getPeriodD2B() == 0 || item.getD2access().equals("0") || g.getUserD2AAccess() == 0 && g.getUserType() == 3) {
                    h.cmd2DSales.setVisibility(View.GONE);
                } else if (g.getUserD2AAccess() == 0 && g.getUserType() == 3) {
                    h.cmd2DSales.setVisibility(View.GONE);
                } else if (g.getPeriodD2B() > 0) {
                    h.layout2DDimension.setBackgroundResource(R.drawable.boxd2am);
                    h.lbl2DDescription.setTextColor(Color.parseColor("#135700"));
                    h.lbl2DDescription.setText(g.getPeriodType11Desc2()+"-PM");
                }
            }

            //2DB
            if( g.getPeriodD2AB()== 0 &&  g.getPeriodD2BB()== 0 || item.getD2baccess().equals("0")) {
                h.cmd2DBSales.setVisibility(View.GONE);
            }
            else if (g.getUserD2BAccess() == 0 && g.getUserType() == 3) {
                h.cmd2DBSales.setVisibility(View.GONE);
            }
            else {
                if (g.getPeriodD2AB() > 0) {
                    h.layout2DBDimension.setBackgroundResource(R.drawable.boxd2bpm);
                    h.lbl2DBDescription.setTextColor(Color.parseColor("#976209"));
                    h.lbl2DBDescription.setText(g.getPeriodType12Desc2().concat("-AM"));
                } else if (g.getPeriodD2BB() == 0 || item.getD2baccess().equals("0") || g.getUserD2BAccess() == 0 && g.getUserType() == 3) {
                    h.cmd2DBSales.setVisibility(View.GONE);
                } else if (g.getUserD2BAccess() == 0 && g.getUserType() == 3) {
                    h.cmd2DBSales.setVisibility(View.GONE);
                } else if (g.getPeriodD2BB() > 0) {
                    h.layout2DBDimension.setBackgroundResource(R.drawable.boxd2bpm);
                    h.lbl2DBDescription.setTextColor(Color.parseColor("#976209"));
                    h.lbl2DBDescription.setText(g.getPeriodType12Desc2().concat("-PM"));
                }
            }

            //2D 1Time
            h.layout2D1Dimension.setBackgroundResource(R.drawable.boxd21);
            h.lbl2D1Description.setTextColor(Color.parseColor("#DC4373"));

            // Hidden only when all six one-time periods are zero or the item's d21access is "0"; a
            // single positive period is enough to keep the button.
            if (g.getPeriodD211() == 0 && g.getPeriodD212() == 0 && g.getPeriodD213() == 0  && g.getPeriodD214() == 0 && g.getPeriodD215() == 0 && g.getPeriodD216() == 0 || item.getD21access().equals("0") ) {
                h.cmd2D1Sales.setVisibility(View.GONE);
            } else if (g.getUserD21Access() == 0 && g.getUserType() == 3) {
                    h.cmd2D1Sales.setVisibility(View.GONE);
            }else {
                h.lbl2D1Description.setText(g.getPeriodType13Desc2());
            }

            //3D
            if( g.getPeriodD3() == 0 || item.getD3access().equals("0")) {
                h.cmd3DSales.setVisibility(View.GONE);
            }
            else if (g.getUserD3Access() == 0 && g.getUserType() == 3) {
                h.cmd3DSales.setVisibility(View.GONE);
            }
            // 3D2 and 3D3 are hidden on every row, overriding any visibility set earlier in this
            // method.
            h.cmd3D2Sales.setVisibility(View.GONE);
            h.cmd3D3Sales.setVisibility(View.GONE);

            // Collapses and re-stripes the previously selected row; the selection block below then
            // sets visibility and background again in both of its branches.
            if (PreviousRow == position) {
                h.layoutFunction.setVisibility(View.GONE);
                // Alternate striping: odd positions get one colour and even positions another;
                // #25F0F8F5 has eight hex digits, which Color.parseColor reads as alpha followed
                // by RGB.
                if (position % 2 == 1) {
                    h.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                } else {
                    h.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
                }
            }
            // Only the row at Globals.SelectedRowIndex, while isSelected is false, is expanded and
            // highlighted, so the item's own expanded flag does not decide what is finally shown.
            // Example: the first tap on row 3 sets the index to 3 with isSelected false, so row 3
            // opens; a second tap sets isSelected to true, and the rebind closes it.
            if (Globals.SelectedRowIndex == position && !isSelected) {
                h.layoutFunction.setVisibility(View.VISIBLE);
                h.itemView.setBackgroundColor(Color.parseColor("#A1BFF4"));
            } else {
                h.layoutFunction.setVisibility(View.GONE);
                if (position % 2 == 1) {
                    h.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                } else {
                    h.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
                }
            }
        }
        catch(Exception ex){

        }

    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after a filter it is the number of matching rows.
        return items.size();
    }
    /**
     * Looks up its views once and attaches each click listener once per holder; the listeners read
     * getAdapterPosition when tapped, so a recycled holder always reports the row it currently
     * shows.
     */
    class CustomerListGridViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public TextView txtPrefix;
        public TextView lbl2DDescription;
        public TextView lbl2DBDescription;
        public TextView lbl3DDescription;
        public TextView lbl3D2Description;
        public TextView lbl3D3Description;
        public TextView lbl2D1Description;
        public ImageView btnSelect;
        public ConstraintLayout layoutFunction;
        public ConstraintLayout layoutInfo;
        public ConstraintLayout layoutDimension;
        public ConstraintLayout layout2DDimension;
        public ConstraintLayout layout2D1Dimension;
        public ConstraintLayout layout2DBDimension;
        public ConstraintLayout cmd2DSales;
        public ConstraintLayout cmd2DBSales;
        public ConstraintLayout cmd2D1Sales;
        public ConstraintLayout cmd3DSales;
        public ConstraintLayout cmd3D2Sales;
        public ConstraintLayout cmd3D3Sales;
        public ConstraintLayout cmdSalesList;
        public ConstraintLayout cmdCustomerInfo;
        public ConstraintLayout cmdPwdReset;
        public HorizontalScrollView hviewFunction;

        public CustomerListGridViewHolder(@NonNull View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.lblUserName);
            txtPrefix = (TextView) itemView.findViewById(R.id.txtPrefix);
            lbl2DDescription = (TextView)itemView.findViewById(R.id.lbl2DDescription);
            lbl2DBDescription = (TextView)itemView.findViewById(R.id.lbl2DBDescription);
            lbl3DDescription = (TextView)itemView.findViewById(R.id.lbl3DDescription);
            lbl3D2Description = (TextView)itemView.findViewById(R.id.lbl3D2Description);
            lbl3D3Description = (TextView)itemView.findViewById(R.id.lbl3D3Description);
            lbl2D1Description = (TextView)itemView.findViewById(R.id.lbl2D1Description);
            btnSelect = (ImageView) itemView.findViewById(R.id.btnSelect);
            layoutFunction = (ConstraintLayout)itemView.findViewById(R.id.LayoutFunction);
            layoutInfo = (ConstraintLayout)itemView.findViewById(R.id.layoutInfo);
            layoutDimension = (ConstraintLayout)itemView.findViewById(R.id.layoutDimension);
            layout2DDimension = (ConstraintLayout)itemView.findViewById(R.id.layout2DDimension);
            layout2D1Dimension = (ConstraintLayout)itemView.findViewById(R.id.layout2D1Dimension);
            layout2DBDimension = (ConstraintLayout)itemView.findViewById(R.id.layout2DBDimension);
            cmd2DSales= (ConstraintLayout)itemView.findViewById(R.id.cmd2DSales);
            cmd2DBSales= (ConstraintLayout)itemView.findViewById(R.id.cmd2DBSales);
            cmd2D1Sales= (ConstraintLayout)itemView.findViewById(R.id.cmd2D1Sales);
            cmd3DSales= (ConstraintLayout)itemView.findViewById(R.id.cmd3DSales);
            cmd3D2Sales= (ConstraintLayout)itemView.findViewById(R.id.cmd3D2Sales);
            cmd3D3Sales= (ConstraintLayout)itemView.findViewById(R.id.cmd3D3Sales);
            cmdSalesList= (ConstraintLayout)itemView.findViewById(R.id.cmdSalesList);
            cmdCustomerInfo = (ConstraintLayout)itemView.findViewById(R.id.cmdCustomerInfo);
            cmdPwdReset = (ConstraintLayout)itemView.findViewById(R.id.cmdPwdReset);

            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION is returned while the row is being removed or the data has
                    // changed but layout has not yet run; ignoring the tap keeps items.get from
                    // receiving -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    // The flag is stored on the item, which is shared with itemsAll, so it
                    // survives rebinds and filter runs.
                    item.setExpanded(!item.isExpanded());
                    // notifyItemChanged only schedules a rebind, so the selection fields updated
                    // just below are already set by the time onBindViewHolder runs.
                    notifyItemChanged(getAdapterPosition());
                    itemListener.onItemClick(item);
                    // A tap on a new row stores the old index and rebinds that row to remove its
                    // highlight; a tap on the same row flips isSelected instead. Example: with row
                    // 2 selected, tapping row 5 sets PreviousRow to 2 and SelectedRowIndex to 5,
                    // then both rows rebind.
                    if (Globals.SelectedRowIndex != getAdapterPosition()) {
                        PreviousRow = Globals.SelectedRowIndex;
                        Globals.SelectedRowIndex = getAdapterPosition();
                        isSelected = false;
                        if (PreviousRow != -1) {
                            notifyItemChanged(PreviousRow);
                        }
                    }
                    else{
                        isSelected=!isSelected;
                    }
                }
            });


            // Each of the remaining listeners passes the item at the current position to exactly
            // one ItemListener callback.
            cmdCustomerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.CustomerInfoOnClick(item);
                }
            });

            cmd2DSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D2SalesOnClick(item);
                }
            });

            cmd2DBSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D2BSalesOnClick(item);
                }
            });

            cmd2D1Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D21SalesOnClick(item);
                }
            });

            cmd3DSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D3SalesOnClick(item);
                }
            });

            cmd3D2Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D32SalesOnClick(item);
                }
            });

            cmd3D3Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.D33SalesOnClick(item);
                }
            });

            cmdSalesList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.SalesListOnClick(item);
                }
            });

            cmdPwdReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerListItem item = items.get(getAdapterPosition());
                    itemListener.PasswordResetOnClick(item);
                }
            });
        }


        /**
         * Shows or hides the buttons and the function area from the item's expanded flag alone;
         * cmd3D2Sales, cmd3D3Sales and cmdPwdReset are not touched here.
         */
        public void bind(CustomerListItem item) {
            boolean expanded = item.isExpanded();
            cmd2DSales.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cmd2DBSales.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cmd2D1Sales.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cmd3DSales.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cmdSalesList.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cmdCustomerInfo.setVisibility(expanded? View.VISIBLE : View.GONE);
            layoutFunction.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }



}
