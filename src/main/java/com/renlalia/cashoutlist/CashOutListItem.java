package com.renlalia.cashoutlist;

import com.renlalia.topuplist.TopupListItem;

// A cash-out request in the customer's own history: the same record as a top-up line.
public class CashOutListItem extends TopupListItem {
}
