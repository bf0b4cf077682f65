package com.renlalia.currentlistwithedit;

import com.renlalia.CurrentListNewGridAdaptor;
import com.renlalia.CurrentdListItem;

import java.util.List;

// The book forms' grid of every number with its amount; a tapped row is opened for editing.
public class CurrentListWithEditGridAdaptor extends CurrentListNewGridAdaptor {
    public CurrentListWithEditGridAdaptor(List<CurrentdListItem> items, boolean showRemark) {
        super(items, showRemark);
    }

    public interface ItemListener extends CurrentListNewGridAdaptor.ItemListener {
    }
}
