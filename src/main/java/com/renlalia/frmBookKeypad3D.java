package com.renlalia;

// The book keypad of the 3D ledger form (frmSales3Dv2Ledger): the grid holds the 1000 numbers
// 000..999, and a code is read with the 3D rules ("123R" is 6 numbers, "5B" 100).
public class frmBookKeypad3D extends frmBookKeypad {
    @Override
    protected String replaceCode(String code) {
        return D3Utility.GetReplaceCode(code);
    }

    @Override
    protected boolean validCode(String code) {
        return D3Utility.CheckValidCode(code);
    }

    @Override
    protected String[] numbers(String code) {
        return D3Utility.GetDetail(code);
    }
}
