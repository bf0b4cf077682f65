/*
 * Shows customer balances in a RecyclerView, one row each with name, initial, signed balance and a
 * type-coloured box, plus an action panel shown only on the selected row. Filtering matches
 * usernames against a snapshot taken at construction and rewrites the displayed list in place.
 * Selection state is spread across the static Globals.SelectedRowIndex and this adapter's
 * PreviousRow and isSelected fields. Taps on a row's info area update that state and request
 * rebinds, and onBindViewHolder reads the state back to choose each row's panel visibility and
 * background. Button taps go to the ItemListener, which must be set through setOnItemClickListener
 * before the first tap.
 */
package com.renlalia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as both the RecyclerView adapter and the Filterable source, so the filter's output becomes
 * the adapter's data directly.
 */
public class CustomerBalanceListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Holds the caller's list reference, not a copy, so filtering clears and refills the caller's
     * list as well.
     */
    List<CustomerBalanceItem> items;
    /**
     * Every filter pass starts from this snapshot, so entries added to the caller's list after
     * construction never appear in filter results.
     */
    List<CustomerBalanceItem> itemsAll;
    ItemListener itemListener;
    Context context;
    int previousExpandedPosition = -1;
    final Globals g = Globals.getInstance();
    /**
     * Flips when the already selected row is tapped again; while true, that row's action panel
     * stays hidden.
     */
    boolean isSelected = false;
    /**
     * Position that was selected before the latest selection change, or -1 when there was none;
     * onBindViewHolder uses it to restore that row's normal look.
     */
    int PreviousRow = -1;

    public CustomerBalanceListAdaptor(final List<CustomerBalanceItem> items) {
        this.items = items;
        // A separate copy is needed because publishResults clears items; an aliased list would be
        // emptied by that clear and the filter would have nothing to search.
        this.itemsAll = new ArrayList<>(items);
        isSelected = false;

    }

    @Override
    public Filter getFilter() {
        return myfilter;
    }

    private Filter myfilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<CustomerBalanceItem> itemsToFilter = new ArrayList<>();
            // A null or empty query restores the full snapshot.
            if (charSequence == null || charSequence.length() == 0) {
                itemsToFilter.addAll(itemsAll);
            } else {
                // The query is lower-cased and trimmed, so "  Ali " becomes "ali" and matches both
                // "Alice" and "Khalid" case-insensitively.
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (CustomerBalanceItem listItem : itemsAll) {
                    if (listItem.getUsername().toLowerCase().contains(filterPattern)) {
                        itemsToFilter.add(listItem);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = itemsToFilter;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // The list is cleared and refilled in place rather than replaced, so items keeps
                // pointing at the same object the caller passed in.
                items.clear();
                items.addAll((Collection) filterResults.values);
                // Positions shift after filtering, so the old selected index would point at a
                // different customer; clearing it makes every row bind unselected.
                Globals.SelectedRowIndex = -1;
                notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
    };

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_customer_balance_list, parent, false);
        return new CustomerBalanceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomerBalanceListViewHolder balanceListViewHolder = (CustomerBalanceListViewHolder) holder;
        CustomerBalanceItem customerBalanceItem = items.get(position);

        try {
            balanceListViewHolder.txtUserName.setText(customerBalanceItem.getUsername());
            // Math.min keeps the substring in range, so an empty username yields an empty prefix
            // instead of an exception.
            balanceListViewHolder.lblPrefix.setText(customerBalanceItem.getUsername().substring(0, Math.min(1, customerBalanceItem.getUsername().length())).toUpperCase());
            balanceListViewHolder.txtBalance.setText(customerBalanceItem.getBalance());
            boolean negative;
            try {
                // Thousands separators are removed before parsing: "-1,250.50" becomes -1250.5,
                // which is negative and shows red. An unparsable balance counts as non-negative
                // and shows blue.
                negative = Double.parseDouble(customerBalanceItem.getBalance().replace(",", "")) < 0;
            } catch (NumberFormatException e) {
                negative = false;
            }
            if (negative)
                balanceListViewHolder.txtBalance.setTextColor(Color.parseColor("#FF0000"));
            else
                balanceListViewHolder.txtBalance.setTextColor(Color.parseColor("#0000FF"));

            // User type codes "1" to "5" each pick a box drawable; any other value leaves
            // layoutDimension's background as it was.
            if (customerBalanceItem.getUsertype().equals("1"))
                balanceListViewHolder.layoutDimension.setBackgroundResource(R.drawable.boxcustomer);
            else if (customerBalanceItem.getUsertype().equals("2"))
                balanceListViewHolder.layoutDimension.setBackgroundResource(R.drawable.boxagent);
            else if (customerBalanceItem.getUsertype().equals("3"))
                balanceListViewHolder.layoutDimension.setBackgroundResource(R.drawable.boxadmin);
            else if (customerBalanceItem.getUsertype().equals("4"))
                balanceListViewHolder.layoutDimension.setBackgroundResource(R.drawable.boxcover);
            else if (customerBalanceItem.getUsertype().equals("5"))
                balanceListViewHolder.layoutDimension.setBackgroundResource(R.drawable.boxowner);

            //return previous row to previous background
            if (PreviousRow == position) {
                // Restores the striped look of the row that was previously selected: odd positions
                // get one colour, even positions another.
                balanceListViewHolder.layoutFunction.setVisibility(View.GONE);
                if (position % 2 == 1)
                    balanceListViewHolder.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                else
                    balanceListViewHolder.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
            }
            // Check if current position is selected
            if (Globals.SelectedRowIndex == position && !isSelected) {
                // The panel opens only on the globally selected row and only when a repeat tap has
                // not toggled it off. For example, tapping row 3 shows its panel; tapping row 3
                // again sets isSelected, and the rebind hides it.
                balanceListViewHolder.layoutFunction.setVisibility(View.VISIBLE);
                balanceListViewHolder.itemView.setBackgroundColor(Color.parseColor("#A1BFF4")); // selection color
            } else {
                // Every other row falls back to a hidden panel and stripe colour, which also
                // covers a recycled view that was last bound as the selected row.
                balanceListViewHolder.layoutFunction.setVisibility(View.GONE);
                if (position % 2 == 1)
                    balanceListViewHolder.itemView.setBackgroundColor(Color.parseColor("#DBE8E4"));
                else
                    balanceListViewHolder.itemView.setBackgroundColor(Color.parseColor("#25F0F8F5"));
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's views once and attaches click handlers that resolve the current item from
     * getAdapterPosition at tap time, so the handlers stay correct after items move.
     */
    class CustomerBalanceListViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout cmdPaid, cmdReceived, cmdDeposit, cmdSalesList, layoutDimension, cmdCustomerInfo, cmdSMS;
        TextView txtUserName, lblPrefix, txtBalance;
        public ConstraintLayout layoutFunction;
        LinearLayout layoutInfo;

        public CustomerBalanceListViewHolder(@NonNull View itemView) {
            super(itemView);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            lblPrefix = itemView.findViewById(R.id.lblPrefix);
            txtBalance = itemView.findViewById(R.id.txtBalance);
            layoutFunction = itemView.findViewById(R.id.LayoutFunction);

            layoutInfo = itemView.findViewById(R.id.layoutInfo);
            cmdPaid = itemView.findViewById(R.id.cmdPaid);
            cmdReceived = itemView.findViewById(R.id.cmdReceived);
            cmdDeposit = itemView.findViewById(R.id.cmdDeposit);
            cmdSalesList = itemView.findViewById(R.id.cmdSalesList);
            layoutDimension = itemView.findViewById(R.id.layoutDimension);
            cmdCustomerInfo = itemView.findViewById(R.id.cmdCustomerInfo);
            cmdSMS = itemView.findViewById(R.id.cmdSMS);


            // The expanded flag is toggled and the listener is told before the selection fields
            // change. The rebind requested here runs on a later layout pass, so it still sees the
            // updated selection.
            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is being removed, or whose position is pending an update,
                    // reports NO_POSITION, and indexing items with it would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    customerBalanceItem.setExpanded(!customerBalanceItem.isExpanded());
                    notifyItemChanged(getAdapterPosition());
                    itemListener.onItemClick(customerBalanceItem, getAdapterPosition());

                    // Moving selection from row 2 to row 5 sets PreviousRow to 2 and
                    // SelectedRowIndex to 5, resets isSelected, and rebinds row 2 so its panel
                    // closes. On the first selection PreviousRow is -1 and there is nothing to
                    // rebind.
                    if (Globals.SelectedRowIndex != getAdapterPosition()) {
                        PreviousRow = Globals.SelectedRowIndex;
                        Globals.SelectedRowIndex = getAdapterPosition();
                        isSelected = false;
                        if (PreviousRow != -1)
                            notifyItemChanged(PreviousRow);
                    } else {
                        // A second tap on the selected row toggles its panel without changing
                        // which row is selected.
                        isSelected = !isSelected;
                    }
                }
            });


            // This handler and the button handlers below follow one pattern: guard against
            // NO_POSITION, fetch the item, and pass it with its position to the matching listener
            // method.
            cmdCustomerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.CustomerInfoOnClick(customerBalanceItem, getAdapterPosition());
                }
            });


            cmdPaid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.cmdPaidOnClick(customerBalanceItem, getAdapterPosition());
                }
            });

            cmdReceived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.cmdReceivedOnClick(customerBalanceItem, getAdapterPosition());
                }
            });

            cmdDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.cmdDepositOnClick(customerBalanceItem, getAdapterPosition());
                }
            });
            cmdSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.cmdSMSOnClick(customerBalanceItem, getAdapterPosition());
                }
            });

            cmdSalesList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CustomerBalanceItem customerBalanceItem = items.get(getAdapterPosition());
                    itemListener.SalesListOnClick(customerBalanceItem, getAdapterPosition());
                }
            });


            // Runs once per holder at creation, not on each bind, so changes to the user type or
            // form type only affect holders created afterwards. Paid and received are hidden for
            // user type 2 on form type 1, and for user type 3 without the cash received/payment
            // permission.
            if (g.getUserType() == 2 && Globals.FormType == 1) // Agent on form type 1
            {
                //Agent can't change customer paid and received
                cmdPaid.setVisibility(View.GONE);
                cmdReceived.setVisibility(View.GONE);
            } else if (g.getUserType() == 3 && g.getUserCanDoCashReceivedPayment() == 0) {
                cmdPaid.setVisibility(View.GONE);
                cmdReceived.setVisibility(View.GONE);
            }

            //Deposit button is always hidden
            cmdDeposit.setVisibility(View.GONE);
        }

        /**
         * Drives panel and button visibility from an ActiveUserItem's expanded flag; deposit stays
         * hidden whatever the flag.
         */
        public void bind(ActiveUserItem activeUserItem) {
            boolean isExpanded = activeUserItem.isExpanded();
            cmdPaid.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdReceived.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdDeposit.setVisibility(View.GONE);
            cmdSalesList.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdCustomerInfo.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            cmdSMS.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            layoutFunction.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each callback gets the tapped item and its adapter position at the moment of the tap, which
     * refers to the filtered list.
     */
    public interface ItemListener {
        void onItemClick(CustomerBalanceItem item, int position);

        void CustomerInfoOnClick(CustomerBalanceItem item, int position);

        void cmdPaidOnClick(CustomerBalanceItem item, int position);

        void cmdReceivedOnClick(CustomerBalanceItem item, int position);

        void cmdDepositOnClick(CustomerBalanceItem item, int position);

        void cmdSMSOnClick(CustomerBalanceItem item, int position);

        void SalesListOnClick(CustomerBalanceItem item, int position);

    }
}
