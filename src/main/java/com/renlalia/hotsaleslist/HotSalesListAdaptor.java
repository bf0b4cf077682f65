package com.renlalia.hotsaleslist;

import com.renlalia.CodeAmountAdaptor;
import com.renlalia.CodeAmountItem;

import java.util.List;

// The hot sales report's rows: serial number, user, code and amount.
public class HotSalesListAdaptor extends CodeAmountAdaptor {

    public HotSalesListAdaptor(List<HotSalesListItem> items) {
        super(items);
    }

    @Override
    protected String getUserName(CodeAmountItem item) {
        return ((HotSalesListItem) item).getUsername();
    }
}
