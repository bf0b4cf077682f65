/*
 * Part of the backend replacement (see Backend): the hot and block lists (global, per user with
 * user 0 as the default) that admins keep per period, and what agents, customers and admins read
 * back: the lists with the amounts sold on each code, the ledger (amount sold per single number)
 * and the sales on hot codes. Tables and views: schema.sql, section "-- hot".
 */
package com.renlalia.stub;

import com.renlalia.D2Utility;
import com.renlalia.D3Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class HotApi {
    private HotApi() {
    }

    // rows of a per-user list (hotuserdetail or blocknumbers) of one user; user 0 is "All Agent"
    private static final String USER_ROWS = "SELECT t.unkid, t.userunkid, COALESCE(u.username, 'All Agent') AS username,"
            + " t.code FROM %s t LEFT JOIN users u ON u.unkid = t.userunkid"
            + " WHERE t.periodunkid = ? AND t.userunkid = ? ORDER BY t.code";
    private static final String ALL = "1 = 1";
    private static final String ONE = "userunkid = ?";
    private static final String AGENT = "userunkid IN (SELECT unkid FROM users WHERE unkid = ? OR agentunkid = ?)";

    static void register(Backend b) {
        // ---- the global hot list and the block list (frmAdminHotBlockList)
        b.route("/admin/getRefListForAdminForAn", req -> {
            int period = period(b, req, "period");
            return Backend.ok().put("Data", req.optInt("hbtype") == 2 ? userList(b, "blocknumbers", period, 0) : hotList(b, period));
        });
        b.route("/coderate/SaveForAndroid", req -> {
            int period = period(b, req, "period");
            String code = req.optString("code").trim();
            if (b.num("SELECT COUNT(*) FROM coderate WHERE periodunkid = ? AND code = ?", period, code) == 0) {
                b.insert("INSERT INTO coderate (periodunkid, code, commission, factor, codelimit, ishot, createdby)"
                                + " VALUES (?, ?, ?, ?, ?, ?, ?)", period, code, req.optDouble("commission", 0),
                        req.optDouble("factor", 0), req.optDouble("limit", 0), req.optInt("ishot", 1), req.optString("username"));
            }
            return Backend.ok().put("data", hotList(b, period));
        });
        b.route("/coderate/DeleteForAndroid", req -> {
            JSONObject row = b.row("SELECT periodunkid FROM coderate WHERE unkid = ?", req.optInt("unkid"));
            if (row == null) {
                return Backend.fail("NotFound");
            }
            b.exec("DELETE FROM coderate WHERE unkid = ?", req.optInt("unkid"));
            return Backend.ok().put("data", hotList(b, row.getInt("periodunkid")));
        });
        // block codes are for everyone (userunkid 0), or for the user the hot-user screen names
        b.route("/coderate/SaveForBlockAndroid", req -> save(b, "blocknumbers", req));
        b.route("/coderate/DeleteBlockNumberForAndroid", req -> delete(b, "blocknumbers", req));

        // ---- the per-user hot lists (frmAdminHotUserList)
        b.route("/coderate/intiHotUserDetailForm", req -> {
            JSONArray users = new JSONArray().put(new JSONObject().put("unkid", "0").put("username", "All Agent"));
            JSONArray rows = b.rows("SELECT unkid, username FROM users WHERE usertypeunkid IN (1, 2, 4, 7) ORDER BY username");
            for (int i = 0; i < rows.length(); i++) {
                users.put(rows.get(i));
            }
            return Backend.ok().put("Data", hotUserList(b, req)).put("UserData", users);
        });
        b.route("/coderate/getHotUserListWithAmountForAn", req -> Backend.ok().put("data", hotUserList(b, req)));
        b.route("/coderate/SaveForHotUserDetailForAn", req -> save(b, "hotuserdetail", req));
        b.route("/coderate/DeleteForHotUserDetailForAn", req -> delete(b, "hotuserdetail", req));

        // ---- what the lists look like to an agent (his customer, or all of them) and a customer
        b.route("/admin/getRefListForAgentForAn", req -> {
            int period = period(b, req, "period");
            int user = req.optInt("userunkid");
            int agent = req.optInt("agentunkid");
            Map<String, Double> sold = user != 0 ? ledger(b, period, ONE, user) : ledger(b, period, AGENT, agent, agent);
            int whose = user != 0 ? user : agent;
            JSONArray ledger = new JSONArray();
            for (Map.Entry<String, Double> e : sold.entrySet()) {
                if (e.getValue() != 0) {
                    ledger.put(new JSONObject().put("code", e.getKey()).put("amount", Backend.text(e.getValue())));
                }
            }
            return Backend.ok().put("HotData", applied(b, "hotcodes", whose, period, sold))
                    .put("BlockData", applied(b, "blockcodes", whose, period, sold)).put("LedgerData", ledger);
        });
        b.route("/admin/getRefListForCustomerForAn", req -> {
            int period = period(b, req, "period");
            int user = req.optInt("userunkid");
            Map<String, Double> sold = ledger(b, period, ONE, user);
            return Backend.ok().put("HotData", applied(b, "hotcodes", user, period, sold))
                    .put("BlockData", applied(b, "blockcodes", user, period, sold));
        });
        // a customer's own lines of one code (frmCodeSalesList): amount is what falls on the code
        b.route("/d2/getCodeSalesListForCustomerForAn", req -> {
            String code = req.optString("code").trim();
            JSONArray out = new JSONArray();
            JSONArray lines = b.rows("SELECT refno, code, price, transio, dimensionunkid FROM sales"
                    + " WHERE periodunkid = ? AND userunkid = ? ORDER BY unkid", req.optInt("period"), req.optInt("userunkid"));
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                double amount = 0;
                for (String n : numbers(line)) {
                    amount += n.equals(code) ? share(line) : 0;
                }
                if (amount != 0) {
                    out.put(new JSONObject().put("refno", line.getString("refno")).put("code", line.getString("code"))
                            .put("amount", Backend.text(amount)));
                }
            }
            return Backend.ok().put("Data", out);
        });

        // ---- who bought the hot codes (frmHotSalesListForAdmin): per user and code, each user's hot codes
        b.route("/d2/getHotSalesListForAdminForAn", req -> {
            int period = req.optInt("period");
            int user = req.optInt("userunkid");
            String code = req.optString("code").trim();
            JSONArray lines = b.rows("SELECT s.userunkid, u.username, s.code, s.price, s.transio, s.dimensionunkid"
                    + " FROM sales s JOIN users u ON u.unkid = s.userunkid"
                    + " WHERE s.periodunkid = ? AND (? = 0 OR s.userunkid = ?)", period, user, user);
            Map<Integer, Set<String>> hot = new HashMap<>();
            Map<String, Double> sold = new TreeMap<>();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                int who = line.getInt("userunkid");
                if (!hot.containsKey(who)) {
                    JSONArray codes = b.rows("SELECT code FROM hotcodes WHERE userunkid = ? AND periodunkid = ?", who, period);
                    hot.put(who, new HashSet<>());
                    for (int j = 0; j < codes.length(); j++) {
                        hot.get(who).add(codes.getJSONObject(j).getString("code"));
                    }
                }
                for (String n : numbers(line)) {
                    if (hot.get(who).contains(n) && (code.isEmpty() || code.equals(n))) {
                        sold.merge(line.getString("username") + "\t" + who + "\t" + n, share(line), Double::sum);
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Double> e : sold.entrySet()) {
                String[] key = e.getKey().split("\t");
                if (e.getValue() != 0) {
                    out.put(new JSONObject().put("username", key[0]).put("code", key[2]).put("amount", Backend.text(e.getValue())));
                }
            }
            return Backend.ok().put("Data", out);
        });
    }

    /**
     * The period a list is kept under: the one sent, unless the dimension and period type sent
     * (an admin switched the picker) are another kind's; then the newest period of that dimension,
     * of that period type if there is one. Period type 0 means the period's own.
     */
    static int period(Backend b, JSONObject req, String key) throws Exception {
        int period = req.optInt(key);
        int dimension = req.optInt("dimension");
        int periodtype = req.optInt("periodtype");
        JSONObject p = b.row("SELECT dimensionunkid, periodtype FROM periods WHERE unkid = ?", period);
        if (dimension == 0 || p != null && p.getInt("dimensionunkid") == dimension
                && (periodtype == 0 || p.getInt("periodtype") == periodtype)) {
            return period;
        }
        JSONObject other = b.row("SELECT unkid FROM periods WHERE dimensionunkid = ?"
                + " ORDER BY CASE WHEN periodtype = ? THEN 0 ELSE 1 END, unkid DESC LIMIT 1", dimension, periodtype);
        return other == null ? period : other.getInt("unkid");
    }

    /** The single numbers a stored line's code stands for (2D or 3D by the line's dimension). */
    static String[] numbers(JSONObject line) throws Exception {
        return numbers(line.getInt("dimensionunkid"), line.getString("code"));
    }

    /** The single numbers a code of a game stands for; a 3D3 line (dimension 5) is one bet on its shape ("5*"). */
    static String[] numbers(int dimension, String code) {
        return dimension < 3 ? D2Utility.GetDetail(code) : dimension == 5 ? new String[]{code} : D3Utility.GetDetail(code);
    }

    /** What a line puts on each of its numbers: its price, negative for a buy-back. */
    static double share(JSONObject line) throws Exception {
        return line.getInt("transio") * line.getDouble("price");
    }

    /** The amount sold in a period on each single number, by the users `who` names (a condition on sales). */
    static Map<String, Double> ledger(Backend b, int period, String who, Object... params) throws Exception {
        Object[] all = new Object[params.length + 1];
        all[0] = period;
        System.arraycopy(params, 0, all, 1, params.length);
        JSONArray lines = b.rows("SELECT code, price, transio, dimensionunkid FROM sales WHERE periodunkid = ? AND " + who, all);
        Map<String, Double> sold = new TreeMap<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            for (String n : numbers(line)) {
                sold.merge(n, share(line), Double::sum);
            }
        }
        return sold;
    }

    /** Puts on each row the amount sold on its code. */
    static JSONArray withAmounts(JSONArray rows, Map<String, Double> sold) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("amount", Backend.text(sold.getOrDefault(row.getString("code"), 0.0)));
        }
        return rows;
    }

    static JSONArray hotList(Backend b, int period) throws Exception {
        return withAmounts(b.rows("SELECT unkid, code FROM coderate WHERE periodunkid = ? ORDER BY code", period),
                ledger(b, period, ALL));
    }

    /** One user's rows of a per-user list, with what he sold on each (user 0: everyone). */
    static JSONArray userList(Backend b, String table, int period, int user) throws Exception {
        return withAmounts(b.rows(String.format(USER_ROWS, table), period, user),
                user == 0 ? ledger(b, period, ALL) : ledger(b, period, ONE, user));
    }

    static JSONArray hotUserList(Backend b, JSONObject req) throws Exception {
        return userList(b, req.optInt("hbtype", 1) == 1 ? "hotuserdetail" : "blocknumbers",
                period(b, req, "periodunkid"), req.optInt("userunkid"));
    }

    /** The codes of a view (hotcodes, blockcodes) that apply to a user in a period, with the amounts sold. */
    static JSONArray applied(Backend b, String view, int user, int period, Map<String, Double> sold) throws Exception {
        return withAmounts(b.rows("SELECT code FROM " + view + " WHERE userunkid = ? AND periodunkid = ? ORDER BY code",
                user, period), sold);
    }

    /** Adds a code to a user's list (hotuserdetail, blocknumbers) unless there, and answers the list. */
    static JSONObject save(Backend b, String table, JSONObject req) throws Exception {
        int period = period(b, req, "period");
        int user = req.optInt("userunkid");
        String code = req.optString("code").trim();
        if (b.num("SELECT COUNT(*) FROM " + table + " WHERE periodunkid = ? AND userunkid = ? AND code = ?",
                period, user, code) == 0) {
            b.insert("INSERT INTO " + table + " (periodunkid, userunkid, code, createdby) VALUES (?, ?, ?, ?)",
                    period, user, code, req.optString("username"));
        }
        return Backend.ok().put("data", userList(b, table, period, user));
    }

    /** Deletes a row by its id; answers the list it was in (the request's period may be missing). */
    static JSONObject delete(Backend b, String table, JSONObject req) throws Exception {
        JSONObject row = b.row("SELECT periodunkid, userunkid FROM " + table + " WHERE unkid = ?", req.optInt("unkid"));
        if (row == null) {
            return Backend.fail("NotFound");
        }
        b.exec("DELETE FROM " + table + " WHERE unkid = ?", req.optInt("unkid"));
        return Backend.ok().put("data", userList(b, table, row.getInt("periodunkid"), row.getInt("userunkid")));
    }
}
