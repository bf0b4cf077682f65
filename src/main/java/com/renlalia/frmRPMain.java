package com.renlalia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

// Receive/Pay: the admin's and owner's money screen. It shows one page at a time (the pages share
// Globals.SelectedRowIndex): the receiving accounts (HomeFragment), the customers' top-ups
// (CashInFragment, the first page) and their cash-outs (CashOutFragment). The pages start the
// pickers and the approve screens themselves and get their results back through this activity.
public class frmRPMain extends AppCompatActivity {
    Button cmdHome, cmdCashIn, cmdCashOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_rpmain);
        cmdHome = findViewById(R.id.cmdHome);
        cmdCashIn = findViewById(R.id.cmdCashIn);
        cmdCashOut = findViewById(R.id.cmdCashOut);

        cmdHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPage(new HomeFragment());
            }
        });
        cmdCashIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPage(new CashInFragment());
            }
        });
        cmdCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPage(new CashOutFragment());
            }
        });
        if (savedInstanceState == null) {
            ShowPage(new CashInFragment());
        }
    }

    private void ShowPage(Fragment page) {
        Globals.SelectedRowIndex = -1;
        getSupportFragmentManager().beginTransaction().replace(R.id.rpContainer, page).commit();
    }
}
