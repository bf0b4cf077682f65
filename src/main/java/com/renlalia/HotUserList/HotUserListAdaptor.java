package com.renlalia.HotUserList;

import com.renlalia.CodeAmountItem;
import com.renlalia.HotBlockListAdaptor;

import java.util.List;

// The admin's per-user hot list: serial number, user, code, amount and a delete button per row.
public class HotUserListAdaptor extends HotBlockListAdaptor {

    public HotUserListAdaptor(List<UserCodeAmountItem> items, int RowStyle) {
        super(items, RowStyle);
    }

    public void setOnItemClickListener(final ItemListener deleteListener) {
        super.setOnItemClickListener((HotBlockListAdaptor.ItemListener) item -> deleteListener.cmdDelteClick((UserCodeAmountItem) item));
    }

    @Override
    protected String getUserName(CodeAmountItem item) {
        return ((UserCodeAmountItem) item).getUserName();
    }

    public interface ItemListener {
        void cmdDelteClick(UserCodeAmountItem item);
    }
}
