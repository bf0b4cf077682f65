package com.renlalia;

// A code with its price and amount, as a voucher form collects the lines of an SMS order.
public class CodePriceAmount {
    public String code;
    public double price;
    public double amount;
}
