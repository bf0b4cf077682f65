package com.renlalia;

import java.util.List;

// The admin's hot or block list: serial number, code, amount and a delete button per row.
public class HotBlockListAdaptor extends CodeAmountAdaptor {

    ItemListener deleteListener;

    public HotBlockListAdaptor(List<? extends CodeAmountItem> items, int RowStyle) {
        super(items, RowStyle);
    }

    public void setOnItemClickListener(ItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void deleteClick(CodeAmountItem item) {
        if (deleteListener != null) {
            deleteListener.cmdDelteClick(item);
        }
    }

    public interface ItemListener {
        void cmdDelteClick(CodeAmountItem itm);
    }
}
