package com.renlalia;

import android.os.Bundle;
import android.view.View;

// The 2D keypad of the line-by-line voucher forms: the docked keypad of the admin batch without its
// balance line, since these forms send no ledger, current list or limit (only HotData, BlockData and Price).
public class frmD2Keypad extends frmD2KeypadForAdmin {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (String key : new String[]{"LedgerData", "CurrentData"}) {
            if (getIntent().getStringExtra(key) == null) {
                getIntent().putExtra(key, "[]");
            }
        }
        super.onCreate(savedInstanceState);
        txtBalance.setVisibility(View.GONE);
    }
}
