package com.renlalia;

// A code with the amount summed on it (the hot-ratio checks of the voucher forms).
public class CodeAmount {
    public String code;
    public double amount;
}
