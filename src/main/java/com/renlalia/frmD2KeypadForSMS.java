package com.renlalia;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

// The offline 2D keypad: as frmD2Keypad, without printing, and its keep-open switch kept on the phone
// (SQLiteDBHandler) since there is no server to tell.
public class frmD2KeypadForSMS extends frmD2Keypad {
    private SQLiteDBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        db = new SQLiteDBHandler(this);
        g.setKeyboardStatus(db.getOfflineKeyboardStatus());
        // offline the office sets no minimum amount: the keypad's "any price" minimum applies
        if (g.getMBA() == 0) {
            g.setMBA(1);
        }
        super.onCreate(savedInstanceState);
        chkPrint.setChecked(false);
        chkPrint.setVisibility(View.INVISIBLE);
        kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                g.setKeyboardStatus(b ? 1 : 0);
                db.updateOfflineKeyboardStatus(b ? 1 : 0);
                if (b) {
                    UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                } else {
                    UIUtil.showKeyboard(getApplicationContext(), txtCode);
                }
            }
        });
    }
}
