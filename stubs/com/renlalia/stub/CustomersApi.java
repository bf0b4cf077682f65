/*
 * Part of the backend replacement (see Backend): the accounts (users table) that admins, owners
 * and agents list (frmCustomerList), create and edit (the account wizard, frmCustomerSetup ...
 * frmCustomerOtherInfo and the agent's copies), reset and block (frmCustomerStatusChange), the
 * customer's own account (frmCustomerInfo), and the per-period lists of users with their share
 * of the sales (frmActiveUserList, frmActiveUserListForAgent).
 */
package com.renlalia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CustomersApi {
    private CustomersApi() {
    }

    // the wizard's save keys and the users columns they are stored in (read back under the column name)
    private static final String[][] SAVE = {
            {"txtUserName", "username"}, {"cboUserType", "usertypeunkid"}, {"TutNotPaid", "ctype"},
            {"txtPhoneNo", "phoneno"}, {"txtEmail", "email"}, {"txtAddress", "address"}, {"txtRemark", "remark"},
            {"txtLoginID", "loginid"}, {"txtPassword", "password"},
            {"stateunkid", "stateunkid"}, {"countryunkid", "countryunkid"}, {"cityunkid", "cityunkid"},
            {"D21", "D21"}, {"D21Break", "D21Break"}, {"D21Commission", "D21Commission"},
            {"D21OnlineCommission", "D21OnlineCommission"}, {"D21Factor", "D21Factor"},
            {"D21HotBreak", "D21HotBreak"}, {"D21Per", "D21Per"},
            {"txtD2ACommission", "D2ACommission"}, {"txtD2AFactor", "D2AFactor"}, {"txtD2ABreak", "D2ABreak"},
            {"txtD2APer", "D2APer"}, {"txtD2AHotBreak", "D2AHotBreak"},
            {"txtD2BCommission", "D2BCommission"}, {"txtD2BFactor", "D2BFactor"}, {"txtD2BBreak", "D2BBreak"},
            {"txtD2BPer", "D2BPer"}, {"txtD2BHotBreak", "D2BHotBreak"},
            {"txtD3Commission", "D3Commission"}, {"txtD3Factor", "D3Factor"}, {"txtD3Break", "D3Break"},
            {"txtD3Per", "D3Per"}, {"txtD3HotBreak", "D3HotBreak"},
            {"D2SalesLimit", "D2SalesLimit"}, {"D3SalesLimit", "D3SalesLimit"},
            {"txtD32Break", "D32Break"}, {"txtD32Commission", "D32Commission"}, {"txtD32Factor", "D32Factor"},
            {"txtD3NewCommission", "d3newcommission"}, {"txtAtai", "atai"}, {"txtApar", "apar"}, {"txtAtwal", "atwal"},
            {"chkD2AHC", "D2AHC"}, {"chkD2BHC", "D2BHC"}, {"chkD3HC", "D3HC"},
            {"chkD2A", "D2A"}, {"chkD2B", "D2B"}, {"chkD3", "D3"}, {"chkD2VIP", "D3hfactor"},
            {"txtcrlimit", "crlimit"}, {"txtsarper", "sarper"}, {"txtd2sarper", "D2sarper"},
            {"D2OnlineCommission", "D2OnlineCommission"}, {"D2BOnlineCommission", "D3hptcommission"},
            {"D3OnlineCommission", "D3OnlineCommission"},
            {"txtUnit", "unit"}, {"minunit", "minunit"}, {"sendsms", "sendsms"}, {"printvoucher", "printvoucher"},
            {"debituser", "debituser"},
            {"D2ATimeStatus", "D2ATimeStatus"}, {"D2ATime", "D2ATime"}, {"D2BTimeStatus", "D2BTimeStatus"},
            {"D2BTime", "D2BTime"}, {"D3TimeStatus", "D3TimeStatus"}, {"D3Time", "D3Time"},
            {"D2ABTimeStatus", "D2ABTimeStatus"}, {"D2ABTime", "D2ABTime"},
            {"D2BBTimeStatus", "D2BBTimeStatus"}, {"D2BBTime", "D2BBTime"},
            {"D2AgentOverAll", "D2AgentOverAll"}, {"D3AgentOverAll", "D3AgentOverAll"},
            {"D2ARStatus", "D2ARStatus"}, {"D2BRStatus", "D2BRStatus"}, {"D3RStatus", "D3RStatus"},
            {"D2SStatus", "D2SStatus"}, {"D3SStatus", "D3SStatus"}};
    private static final List<String> TEXT = Arrays.asList("username", "phoneno", "email", "address", "remark",
            "loginid", "password");
    // the rows of frmCustomerList
    private static final String LIST = "SELECT unkid, username, usertypeunkid, blockstatus,"
            + " D2A AS d2access, D2B AS d2baccess, D21 AS d21access, D3 AS d3access FROM users";

    static void register(Backend b) {
        // ---- the account lists: an admin or owner sees every other account, an agent his members
        for (String staff : new String[]{"Admin", "Owner"}) {
            b.route("/admin/getCustomerListFor" + staff + "ForAn", req -> Backend.ok()
                    .put("Data", b.rows(LIST + " WHERE unkid <> ? ORDER BY usertypeunkid, username", req.optString("agent"))));
        }
        b.route("/admin/getCustomerListForAgentForAn", req -> Backend.ok()
                .put("Data", b.rows(LIST + " WHERE agentunkid = ? ORDER BY username", req.optString("agent"))));

        // ---- frmCustomerStatusChange: the password back to the one given (to be changed at the next login), the block
        b.route("/config/resetPwdForAn", req -> b.exec("UPDATE users SET password = ?, mustchangepwd = 1 WHERE unkid = ?",
                req.getString("pwd"), req.optString("user")) == 1 ? Backend.ok() : Backend.fail("NotFound"));
        b.route("/user/changeBlockStatusForAn", req -> b.exec("UPDATE users SET blockstatus = ? WHERE unkid = ?",
                req.optInt("blockstatus"), req.optString("unkid")) == 1 ? Backend.ok() : Backend.fail("NotFound"));

        // ---- the wizard: "true" when another account holds the login id
        b.route("/user/checkUserLoginIDForAn", req -> new JSONObject().put("Result",
                String.valueOf(loginTaken(b, req.optString("loginid"), req.optString("userunkid", "0")))));
        // a new account starts from the users table's defaults
        b.route("/user/getUserDefaultValue", req -> Backend.ok().put("Data", new JSONArray().put(defaults(b))));
        b.route("/user/getUserInfoForAn", req -> account(b, req.optString("unkid")));
        // an agent's new member starts from the agent's own settings; the breaks already given out
        // to his members, and a free login id
        b.route("/user/getUserDefaultValueForAgent", req -> {
            String agent = req.optString("agentunkid");
            JSONObject row = b.row("SELECT * FROM users WHERE unkid = ?", agent);
            if (row == null) {
                return Backend.fail("NotFound");
            }
            String login = row.getString("loginid");
            for (String own : new String[]{"unkid", "usertypeunkid", "loginid", "password", "username", "phoneno", "email",
                    "address", "remark", "agentunkid", "tuserunkid", "blockstatus", "mustchangepwd"}) {
                row.remove(own);
            }
            int n = (int) b.num("SELECT COUNT(*) FROM users WHERE agentunkid = ?", agent) + 1;
            while (loginTaken(b, login + n, "0")) {
                n++;
            }
            return given(b, agent, Backend.ok().put("Data", new JSONArray().put(row))).put("LoginId", login + n);
        });
        b.route("/user/getRecordForAn", req -> {
            JSONObject reply = account(b, req.optString("unkid"));
            return reply.has("Data") ? given(b, reply.getJSONArray("Data").getJSONObject(0).getString("agentunkid"), reply)
                    : reply;
        });
        b.route("/user/SaveForAn", req -> save(b, req));

        // ---- the users who sold in a period, with their share of the period's sales
        b.route("/admin/getPercentListForAdminForAn", req -> percentList(b, req.optString("period"), "TRUE"));
        b.route("/admin/getPercentListForAgentForAn", req -> req.optInt("user") == 0
                ? percentList(b, req.optString("period"), "TRUE")
                : percentList(b, req.optString("period"), "(u.unkid = ? OR u.agentunkid = ?)", req.optInt("user"), req.optInt("user")));
    }

    static boolean loginTaken(Backend b, String loginid, String unkid) throws Exception {
        return b.num("SELECT COUNT(*) FROM users WHERE loginid = ? AND unkid <> ?", loginid, unkid) > 0;
    }

    static JSONObject account(Backend b, String unkid) throws Exception {
        JSONArray data = b.rows("SELECT * FROM users WHERE unkid = ?", unkid);
        return data.length() == 0 ? Backend.fail("NotFound") : Backend.ok().put("Data", data);
    }

    /** The column defaults of the users table, as a row (a new customer). */
    static JSONObject defaults(Backend b) throws Exception {
        JSONArray cols = b.rows("SELECT COLUMN_NAME, COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = 'users' ORDER BY ORDINAL_POSITION");
        JSONObject row = new JSONObject().put("usertypeunkid", "1");
        for (int i = 0; i < cols.length(); i++) {
            String value = cols.getJSONObject(i).getString("COLUMN_DEFAULT");
            if (!value.isEmpty() && !row.has(cols.getJSONObject(i).getString("COLUMN_NAME"))) {
                row.put(cols.getJSONObject(i).getString("COLUMN_NAME"), value.replaceAll("^'(.*)'$", "$1"));
            }
        }
        return row;
    }

    /** Puts on a reply the break and hot break an agent has given out to his members. */
    static JSONObject given(Backend b, String agent, JSONObject reply) throws Exception {
        JSONObject sums = b.row("SELECT COALESCE(SUM(D2ABreak), 0) AS Agent2DBreak, COALESCE(SUM(D3Break), 0) AS Agent3DBreak,"
                + " COALESCE(SUM(D2AHotBreak), 0) AS Agent2DHotBreak, COALESCE(SUM(D3HotBreak), 0) AS Agent3DHotBreak,"
                + " COALESCE(SUM(D21Break), 0) AS Agent2D1Break, COALESCE(SUM(D21HotBreak), 0) AS Agent2D1HotBreak,"
                + " COALESCE(SUM(D2BBreak), 0) AS Agent2DBBreak, COALESCE(SUM(D2BHotBreak), 0) AS Agent2DBHotBreak"
                + " FROM users WHERE agentunkid = ? AND agentunkid <> 0", agent);
        for (java.util.Iterator<String> keys = sums.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, sums.getString(key));
        }
        return reply;
    }

    /** Adds (operation Add) or updates an account from the keys the sender put; an agent's member is his. */
    static JSONObject save(Backend b, JSONObject req) throws Exception {
        String unkid = req.optString("unkid", "0");
        if (loginTaken(b, req.getString("txtLoginID"), req.optString("operation").equals("Add") ? "0" : unkid)) {
            return Backend.fail("LoginIDExists");
        }
        List<String> cols = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String[] kc : SAVE) {
            if (req.has(kc[0])) {
                String v = req.getString(kc[0]).trim();
                cols.add(kc[1]);
                // times come as "HH:mm:ss" and are kept as a time of day, read back as a date-time
                values.add(kc[1].endsWith("Time") ? (v.isEmpty() ? "" : "2000-01-01 " + v)
                        : TEXT.contains(kc[1]) || !v.isEmpty() ? v : "0");
            }
        }
        if (req.optString("operation").equals("Add")) {
            cols.add("agentunkid");
            values.add(req.optString("Tuserunkid", "0"));
            cols.add("tuserunkid");
            values.add(req.optString("Tuserunkid", "0"));
            b.insert("INSERT INTO users (" + String.join(", ", cols) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")", values.toArray());
            return Backend.ok();
        }
        values.add(unkid);
        return b.exec("UPDATE users SET " + String.join(" = ?, ", cols) + " = ? WHERE unkid = ?", values.toArray()) == 1
                ? Backend.ok() : Backend.fail("NotFound");
    }

    /** One row a user who sold in the period: his sales, the sales of all listed, his percent and commission. */
    static JSONObject percentList(Backend b, String period, String who, Object... params) throws Exception {
        List<Object> all = new ArrayList<>(Arrays.asList(params));
        all.add(0, period);
        JSONArray rows = b.rows("SELECT u.unkid AS userunkid, u.username, u.usertypeunkid, u.D2A AS d2access,"
                        + " u.D2B AS d2baccess, u.D21 AS d21access, u.D3 AS d3access, s.periodunkid, p.periodtype,"
                        + " SUM(s.transio * s.amount) AS adminwsamount, SUM(s.transio * s.amount * s.commission / 100) AS admincwsamount"
                        + " FROM sales s JOIN users u ON u.unkid = s.userunkid JOIN periods p ON p.unkid = s.periodunkid"
                        + " WHERE s.periodunkid = ? AND " + who
                        + " GROUP BY u.unkid, u.username, u.usertypeunkid, u.D2A, u.D2B, u.D21, u.D3, s.periodunkid, p.periodtype"
                        + " ORDER BY adminwsamount DESC, u.username", all.toArray());
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            total += rows.getJSONObject(i).getDouble("adminwsamount");
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("totaladminwsamount", Backend.text(total))
                    .put("percent", Backend.text(total == 0 ? 0 : Math.round(row.getDouble("adminwsamount") * 10000 / total) / 100.0));
        }
        return Backend.ok().put("Data", rows);
    }
}
