/*
 * Part of the backend replacement (see Backend): the money area. The house's receiving accounts
 * ("pay types") with what was paid into them, the customers' top-up (transtype 60) and cash-out
 * (65) requests, their approval or cancellation, and the users' credit balances (Core.balance,
 * which counts approved credits only). The store keeps credits.status 1 new, 2 approved,
 * 3 cancelled; the app reads "0", "1", "2", and filters by transstatus 0 all, 1 new, 2 approved,
 * 3 cancelled, i.e. by the store's numbers.
 */
package com.renlalia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

final class MoneyApi {
    private MoneyApi() {
    }

    static void register(Backend b) {
        b.route("/usercredit/initPayTypeListForm", req -> Backend.ok()
                .put("PayCategoryData", b.rows("SELECT unkid, description FROM paycategories ORDER BY unkid"))
                .put("Data", payTypes(b, new JSONObject().put("transdate", new java.sql.Date(System.currentTimeMillis()).toString()))));
        b.route("/usercredit/getPayTypeListWithBalanceForAn", req -> Backend.ok().put("Data", payTypes(b, req)));
        b.route("/usercredit/ChangePayTypeStatusForAn", req -> {
            b.exec("UPDATE paytypes SET status = ? WHERE unkid = ?", req.getInt("ptstatus"), req.getInt("unkid"));
            return Backend.ok().put("Data", payTypes(b, req));
        });
        b.route("/usercredit/SavePayTypeForAn", req -> {
            Object[] values = {req.getInt("paycategoryunkid"), req.getString("description"), req.getString("accno"),
                    number(req.optString("dailylimit")), req.getInt("noofdigit"), req.optString("remark"), req.getInt("status")};
            if ("Update".equals(req.optString("operation"))) {
                Object[] params = java.util.Arrays.copyOf(values, values.length + 1);
                params[values.length] = req.getInt("unkid");
                return b.exec("UPDATE paytypes SET paycategoryunkid = ?, description = ?, accno = ?, dailylimit = ?,"
                        + " noofdigit = ?, remark = ?, status = ? WHERE unkid = ?", params) == 1 ? Backend.ok() : Backend.fail("NotFound");
            }
            b.insert("INSERT INTO paytypes (paycategoryunkid, description, accno, dailylimit, noofdigit, remark, status)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", values);
            return Backend.ok();
        });
        b.route("/usercredit/DeletePayTypeForAn", req ->
                b.exec("DELETE FROM paytypes WHERE unkid = ?", req.getString("rowid")) == 1 ? Backend.ok() : Backend.fail("NotFound"));

        b.route("/usercredit/initTopupForm", req -> Backend.ok()
                .put("Data", b.rows("SELECT unkid, description, paycategoryunkid, accno, noofdigit FROM paytypes"
                        + " WHERE status = 1 ORDER BY unkid"))
                .put("UserBalance", Core.balance(b, req.getString("userunkid"))));
        b.route("/usercredit/SaveTopUpForAn", req -> saveCredit(b, req));

        b.route("/usercredit/initTopupListForm", req -> Backend.ok()
                .put("PayCategoryData", b.rows("SELECT unkid, description FROM paycategories ORDER BY unkid"))
                .put("UserData", b.rows("SELECT unkid, username FROM users WHERE usertypeunkid IN (1, 4, 7) ORDER BY username"))
                .put("TopUpData", credits(b, req.getInt("transtype"), 0, 0, "", 1, "1900-01-01", "9999-12-31")));
        b.route("/usercredit/getTopUpListForAn", req -> Backend.ok().put("TopUpData", credits(b, req.getInt("transtype"),
                req.getLong("userunkid"), req.getLong("paycategory"), req.optString("accno"), req.getInt("transstatus"),
                req.getString("fromdate"), req.getString("todate"))));
        b.route("/usercredit/ApprovedTopUpProcessForAn", req -> decide(b, req, 60, 2));
        b.route("/usercredit/CancelledTopUpProcessForAn", req -> decide(b, req, 60, 3));
        b.route("/usercredit/ApprovedCashOutProcessForAn", req -> decide(b, req, 65, 2));
        b.route("/usercredit/CancelledCashOutProcessForAn", req -> decide(b, req, 65, 3));

        // frmCustomerBalanceList: every user (user 0, agent 0), an agent's members, or one user
        b.route("/usercredit/getCustomerBalanceListForAn", req -> {
            JSONArray users = b.rows("SELECT unkid, username, usertypeunkid, phoneno FROM users"
                    + " WHERE (? = 0 OR unkid = ?) AND (? = 0 OR agentunkid = ?) ORDER BY username",
                    req.getLong("user"), req.getLong("user"), req.getLong("agent"), req.getLong("agent"));
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                u.put("balance", Backend.text(Core.balance(b, u.getString("unkid"))));
            }
            return Backend.ok().put("Data", users);
        });
    }

    /** The receiving accounts by wallet, number and status (0 all, 1 active, 2 not), each with what was paid in up to transdate. */
    private static JSONArray payTypes(Backend b, JSONObject req) throws Exception {
        long category = req.optLong("paycategory", 0);
        String accno = req.optString("accno");
        int status = req.optInt("status", 0);
        return b.rows("SELECT p.unkid, p.dailylimit, p.description, p.accno, p.paycategoryunkid, c.imagename, p.unkid AS rowid,"
                + " p.noofdigit, p.remark, (SELECT COALESCE(SUM(amount), 0) FROM credits WHERE paytypeunkid = p.unkid"
                + " AND transtype = 60 AND status = 2 AND CAST(transtime AS DATE) <= ?) AS amount, p.status"
                + " FROM paytypes p JOIN paycategories c ON c.unkid = p.paycategoryunkid"
                + " WHERE (? = 0 OR p.paycategoryunkid = ?) AND (? = '' OR p.accno = ?) AND (? = 0 OR p.status = 2 - ?)"
                + " ORDER BY p.unkid", req.getString("transdate"), category, category, accno, accno, status, status);
    }

    private static JSONArray credits(Backend b, int transtype, long user, long category, String accno, int status,
                                     String from, String to) throws Exception {
        return b.rows("SELECT c.userunkid, u.username, c.transtime, COALESCE(pc.description, '') AS paytype, c.accno,"
                + " c.transtype, c.transid, c.unkid AS rowid, c.remark, COALESCE(p.noofdigit, 6) AS noofdigit, c.amount,"
                + " c.status - 1 AS status, c.refno"
                + " FROM credits c JOIN users u ON u.unkid = c.userunkid"
                + " LEFT JOIN paycategories pc ON pc.unkid = c.paycategoryunkid LEFT JOIN paytypes p ON p.unkid = c.paytypeunkid"
                + " WHERE c.transtype = ? AND (? = 0 OR c.userunkid = ?) AND (? = 0 OR c.paycategoryunkid = ?)"
                + " AND (? = '' OR c.accno LIKE ?) AND (? = 0 OR c.status = ?) AND CAST(c.transtime AS DATE) BETWEEN ? AND ?"
                + " ORDER BY c.unkid DESC", transtype, user, user, category, category, accno, "%" + accno + "%",
                status, status, from, to);
    }

    /**
     * A new request (status "0") from a customer, or cash paid or received already (status "1"):
     * a top-up names an active receiving account and a transaction id of its length, not used before;
     * a cash-out may not ask for more than the balance less the cash-outs still waiting.
     */
    private static JSONObject saveCredit(Backend b, JSONObject req) throws Exception {
        int transtype = req.getInt("transtype");
        String user = req.getString("userunkid");
        double amount = number(req.optString("amount"));
        int status = req.optInt("status", 0) + 1;
        long ptunkid = req.optLong("ptunkid", 0);
        String transid = req.optString("transid");
        String category = req.optString("PayCategory", "0");
        if (amount <= 0) {
            return Backend.fail("InvalidAmount");
        }
        if (transtype == 60 && ptunkid != 0) {
            JSONObject pt = b.row("SELECT noofdigit, paycategoryunkid FROM paytypes WHERE unkid = ? AND status = 1", ptunkid);
            if (pt == null || transid.length() != pt.getInt("noofdigit")) {
                return Backend.fail("InvalidTransID");
            }
            if (b.num("SELECT COUNT(*) FROM credits WHERE paytypeunkid = ? AND transid = ? AND status <> 3", ptunkid, transid) > 0) {
                return Backend.fail("DuplicateTransID");
            }
            category = pt.getString("paycategoryunkid");
        }
        if (transtype == 65 && amount + b.num("SELECT COALESCE(SUM(amount), 0) FROM credits WHERE userunkid = ?"
                + " AND transtype = 65 AND status = 1", user) > Core.balance(b, user)) {
            return Backend.fail("InsufficientBalance");
        }
        String remark = req.optString("remark");
        b.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, accno, refno,"
                        + " remark, status, ledgerremark, approvedby) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                user, transtype, ptunkid, category, amount, transid, req.optString("PayAccNo"), req.optString("refno"),
                remark, status, status == 2 ? remark : "", status == 2 ? userOf(b, req) : 0);
        return Backend.ok();
    }

    /** Approves (2) or cancels (3) a request still new; an approved cash-out may not exceed the balance. */
    private static JSONObject decide(Backend b, JSONObject req, int transtype, int status) throws Exception {
        JSONObject c = b.row("SELECT userunkid, amount FROM credits WHERE unkid = ? AND transtype = ? AND status = 1",
                req.getString("rowid"), transtype);
        if (c == null) {
            return Backend.fail("NotFound");
        }
        if (transtype == 65 && status == 2 && c.getDouble("amount") > Core.balance(b, c.getString("userunkid"))) {
            return Backend.fail("InsufficientBalance");
        }
        b.exec("UPDATE credits SET status = ?, transid = ?, refno = ?, ledgerremark = ?, approveremark = ?, approvedby = ?"
                        + " WHERE unkid = ?", status, req.optString("transid"), req.optString("refno"), req.optString("remark"),
                req.optString("approveremark"), userOf(b, req), req.getString("rowid"));
        return Backend.ok();
    }

    /** The user who acts, by the name the app sends. */
    private static long userOf(Backend b, JSONObject req) throws Exception {
        return (long) b.num("SELECT MIN(unkid) FROM users WHERE username = ?", req.optString("username"));
    }

    private static double number(String text) {
        text = text.replace(",", "").trim();
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
