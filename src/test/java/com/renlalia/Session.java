package com.renlalia;

import com.renlalia.stub.Backend;

import org.json.JSONObject;

/** Fills Globals for a seeded account as the login does, for tests of the screens behind it. */
final class Session {
    private Session() {
    }

    static JSONObject login(Backend backend, String loginid) throws Exception {
        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = ?", loginid);
        Globals g = Globals.getInstance();
        Globals.setToken("test");
        Globals.setVc("1");
        g.setUserunkid(u.getInt("unkid"));
        g.setUserType(u.getInt("usertypeunkid"));
        g.setUserName(u.getString("username"));
        g.setUserLoginID(u.getString("loginid"));
        g.setAgentUnkid(u.getInt("agentunkid"));
        g.setUserTUserunkid(u.getInt("tuserunkid"));
        g.setUserLanguage(u.getString("language"));
        g.setKeyboardStatus(u.getInt("keyboardstatus"));
        g.setUserPrintVoucher(u.getInt("printvoucher"));
        g.setUserUnit(u.getDouble("unit"));
        g.setUserMinUnit(u.getDouble("minunit"));
        g.setUserCreditLimit(u.getDouble("crlimit"));
        g.setDebitUser(u.getInt("debituser"));
        g.setUserD2AAccess(u.getInt("D2A"));
        g.setUserD2BAccess(u.getInt("D2B"));
        g.setUserD21Access(u.getInt("D21"));
        g.setUserD3Access(u.getInt("D3"));
        g.setUserD32Access(u.getInt("stateunkid"));
        g.setUserD33Access(u.getInt("countryunkid"));
        g.setCanEditTransaction(u.getInt("cityunkid"));
        JSONObject c = backend.row("SELECT * FROM company");
        g.setHelpText(c.getString("helptext"));
        g.setCompanyName(c.getString("companyname"));
        g.setMBA(c.getDouble("mba"));
        return u;
    }
}
