package com.renlalia;

// An admin's reading of one user's ledger in a period (amount sold per number, with the total),
// opened from frmActiveUserList with the extras that frmActiveUserListForAgent gives
// frmHotListAgent for the same job (UserUnkid, UserName, PeriodUnkid, PeriodType, DimensionUnkid,
// HBLType "3"): the same screen.
public class frmLedgerListCustomer extends frmHotListAgent {
}
