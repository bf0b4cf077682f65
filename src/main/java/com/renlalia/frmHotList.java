package com.renlalia;

import android.content.Intent;
import android.os.Bundle;

// A customer's own hot, block or ledger list (Globals.getHBL_ListType() 1, 2, 3) of the voucher form's
// period: the agent's list screen, opened for the user himself from what Globals holds.
public class frmHotList extends frmHotListAgent {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
        intent.putExtra("UserName", g.getUserName());
        intent.putExtra("HBLType", String.valueOf(Globals.getHBL_ListType()));
        intent.putExtra("PeriodUnkid", String.valueOf(g.getCurrentPeriod()));
        intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
        intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
        super.onCreate(savedInstanceState);
    }
}
