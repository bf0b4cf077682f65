/*
 * Shows cash-out rows with the top-up list's adaptor, because a cash-out item is a kind of top-up
 * item.
 */
package com.renlalia.cashoutlist;

import com.renlalia.topuplist.TopupListAdaptor;
import com.renlalia.topuplist.TopupListItem;

import java.util.ArrayList;
import java.util.List;

// The customer's cash-out history: shown as the top-up history shows its lines.
public class CashOutListAdaptor extends TopupListAdaptor {
    ItemListener cashOutListener;

    public CashOutListAdaptor(List<CashOutListItem> items) {
        // Java generics are invariant, so a List<CashOutListItem> cannot be passed where a
        // List<TopupListItem> is expected. The new ArrayList copies the references into a list of
        // the parent type.
        super(new ArrayList<TopupListItem>(items));
    }

    public void setOnItemClickListener(final ItemListener listener) {
        this.cashOutListener = listener;
    }

    public interface ItemListener {
        void onItemClick(CashOutListItem item, int pindex);
    }
}
