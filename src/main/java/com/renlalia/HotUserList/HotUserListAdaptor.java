package com.renlalia.HotUserList;

import com.renlalia.CodeAmountAdaptor;
import com.renlalia.CodeAmountItem;

import java.util.List;

// The admin's per-user hot list: serial number, user, code, amount and a delete button per row.
public class HotUserListAdaptor extends CodeAmountAdaptor {

    ItemListener deleteListener;

    public HotUserListAdaptor(List<UserCodeAmountItem> items, int RowStyle) {
        super(items, RowStyle);
    }

    public void setOnItemClickListener(ItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected String getUserName(CodeAmountItem item) {
        return ((UserCodeAmountItem) item).getUserName();
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void deleteClick(CodeAmountItem item) {
        if (deleteListener != null) {
            deleteListener.cmdDelteClick((UserCodeAmountItem) item);
        }
    }

    public interface ItemListener {
        void cmdDelteClick(UserCodeAmountItem item);
    }
}
