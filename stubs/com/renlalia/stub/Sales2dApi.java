/*
 * Part of the backend replacement (see Backend): the 2D voucher forms' endpoints (/d2/...) and the
 * user switches they save (/user/...). A voucher line is a `sales` row with its code as entered;
 * the numbers a code stands for come from the app's own code rules (D2Utility, D3Utility by the game).
 */
package com.renlalia.stub;

import com.renlalia.D2Utility;
import com.renlalia.D3Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Sales2dApi {
    // the office's money unit; a user's own unit is users.unit
    private static final String MAIN_UNIT = "1";

    private Sales2dApi() {
    }

    static void register(Backend b) {
        b.route("/d2/getInitFormData", req -> initForm(b, req, false));
        b.route("/d2/getInitFormDataForAdminForAndroid", req -> initForm(b, req, true));
        // one line, or (SaveForSMSForAn) the lines of an SMS order in "postdata", one after another
        for (String path : new String[]{"/d2/SaveForAn", "/d2/SaveForAgentForAn", "/d2/SaveForAdminForAn",
                "/d2/SaveForSMSForAn"}) {
            b.route(path, req -> save(b, req));
        }
        b.route("/d2/deleteForAn", req -> delete(b, req));
        b.route("/d2/SaveByBatchForAdminForAndroid", req -> adminBatch(b, req));
        b.route("/d2/SaveByBatchForLedgerForAn", req -> batch(b, req));
        b.route("/d2/getOverDataForAdmin", req -> over(b, req));
        // the lucky numbers of the last finished periods of a kind (frmLTYPList)
        b.route("/d2/getLTYPListForAn", req -> Backend.ok().put("Data", b.rows("SELECT FORMATDATETIME(endtime, 'yyyy-MM-dd')"
                + " AS enddate, description AS perioddesc, luckyno FROM periods WHERE dimensionunkid = ? AND periodtype = ?"
                + " AND luckyno <> '' ORDER BY endtime DESC LIMIT 30", req.getInt("dimension"), req.getInt("periodtype"))));
        b.route("/user/changePrintVoucherStatusForAn", req -> {
            b.exec("UPDATE users SET printvoucher = ? WHERE unkid = ?", req.getString("status"), req.getString("userunkid"));
            return Backend.ok();
        });
        b.route("/user/updateKeyboardStatusForAn", req -> {
            b.exec("UPDATE users SET keyboardstatus = ? WHERE unkid = ?", req.getString("KeyboardStatus"),
                    req.getString("userunkid"));
            return Backend.ok();
        });
    }

    /** Deletes a line of the user's voucher (kept in the sales log) and answers the voucher left. */
    static JSONObject delete(Backend b, JSONObject req) throws Exception {
        JSONObject line = b.row("SELECT s.*, u.username FROM sales s JOIN users u ON u.unkid = s.userunkid"
                + " WHERE s.unkid = ? AND s.userunkid = ?", req.getString("unkid"), req.getString("userunkid"));
        if (line != null) {
            b.exec("DELETE FROM sales WHERE unkid = ?", line.getString("unkid"));
            b.insert("INSERT INTO saleslog (userunkid, periodunkid, dimensionunkid, periodtype, refno, description, createdby)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", line.getString("userunkid"), line.getString("periodunkid"),
                    line.getString("dimensionunkid"), line.getString("periodtype"), line.getString("refno"),
                    "Delete : " + line.getString("code") + "-" + line.getString("price"), line.getString("username"));
        }
        return Backend.ok().put("data", voucher(b, req.getString("userunkid"), req.optString("refno")))
                .put("Balance", Backend.text(available(b, req.getString("userunkid"))))
                .put("SalesAmount", Backend.text(totalSales(b, req.getString("userunkid"), req.getString("period"))))
                .put("Period", req.getString("period"));
    }

    /** A whole voucher that an admin or agent collected, sold (transio 1) or bought back (-1). */
    static JSONObject adminBatch(Backend b, JSONObject req) throws Exception {
        JSONObject r = batch(b, req);
        return r.put("Limit", Backend.text(mainLimit(b, req.getInt("dimension"))))
                .put("LedgerData", ledger(b, req.getString("userunkid"), req.getInt("period"), "amount"))
                .put("SaveData", b.rows("SELECT code, price, amount FROM sales WHERE refno = ? ORDER BY unkid",
                        r.getString("refno")));
    }

    /** What the office holds on each number above its limit: the amount to buy back. */
    static JSONObject over(Backend b, JSONObject req) throws Exception {
        double limit = mainLimit(b, req.getInt("dimension"));
        Map<String, Double> held = HotApi.ledger(b, req.getInt("period"), "1 = 1");
        JSONArray over = new JSONArray();
        for (String n : held.keySet()) {
            if (held.get(n) > limit) {
                over.put(new JSONObject().put("code", n).put("amount", Backend.text(held.get(n) - limit)));
            }
        }
        return Backend.ok().put("OverData", over);
    }

    /** The current period of a kind with the user's lists, balances and settings, and a new voucher number. */
    static JSONObject initForm(Backend b, JSONObject req, boolean admin) throws Exception {
        String user = req.getString("userunkid");
        // without a period type (the customer pickers) the first kind
        JSONObject p = PeriodsApi.periodData(b, req.getInt("dimension"), req.optInt("periodtype", 1), req.optInt("newchannel"), "");
        JSONObject data = new JSONObject().put("PeriodData", p != null ? p : noPeriod());
        if (p != null) {
            int period = p.getInt("period");
            data.put("HotData", hotData(b, user, period))
                    .put("BlockData", blockData(b, user, period))
                    .put("LedgerData", ledger(b, user, period, admin ? "amount" : "Amount"))
                    .put("UserData", userData(b, user))
                    .put("UserAvalBalance", Backend.text(available(b, user)))
                    .put("AgentAvalBalance", Backend.text(agentAvailable(b, user)))
                    .put("RefNo", refNo(b))
                    .put("ShowLTYP", p.getInt("periodtype") == 1 ? "1" : "0")
                    .put("UserMinUnit", userData(b, user).getJSONObject(0).getString("minunit"))
                    .put("MainUnit", MAIN_UNIT)
                    .put("MainLimit", Backend.text(mainLimit(b, req.getInt("dimension"))))
                    .put("AgentData", b.rows("SELECT unkid, username FROM users WHERE usertypeunkid IN (1, 4, 7)"
                            + " AND agentunkid = (SELECT agentunkid FROM users WHERE unkid = ?) ORDER BY username", user));
        }
        return Backend.ok().put("Data", data);
    }

    /** PeriodData when the game has no period at all: the form closes (ptype is not "c"). */
    private static JSONObject noPeriod() throws Exception {
        JSONObject d = new JSONObject().put("ptype", "n");
        for (String k : new String[]{"period", "periodtype", "PeriodStatus", "PeriodSuspend", "PeriodIsOver"}) {
            d.put(k, "0");
        }
        for (String k : new String[]{"perioddesc", "PeriodStartDate", "PeriodEndDate", "PeriodStartTime",
                "PeriodEndTime", "PeriodAdminEndTime"}) {
            d.put(k, "");
        }
        return d;
    }

    static JSONArray userData(Backend b, String user) throws Exception {
        return b.rows("SELECT u.*, tuserunkid AS Tuserunkid FROM users u WHERE unkid = ?", user);
    }

    /** What the user can still spend: the balance (debit user) or the balance plus the credit limit; -1 for no limit. */
    static double available(Backend b, Object user) throws Exception {
        JSONObject u = b.row("SELECT debituser, crlimit FROM users WHERE unkid = ?", user);
        if (u.getInt("debituser") == 1) {
            return Core.balance(b, user);
        }
        return u.getDouble("crlimit") != 0 ? u.getDouble("crlimit") + Core.balance(b, user) : -1;
    }

    private static double agentAvailable(Backend b, String user) throws Exception {
        int agent = b.row("SELECT agentunkid FROM users WHERE unkid = ?", user).getInt("agentunkid");
        return agent == 0 ? -1 : available(b, agent);
    }

    private static double totalSales(Backend b, String user, Object period) throws Exception {
        return b.num("SELECT SUM(transio * amount) FROM sales WHERE userunkid = ? AND periodunkid = ?", user, period);
    }

    /** The limit on one number a period that the office holds before it buys the rest back. */
    static double mainLimit(Backend b, int dimension) throws Exception {
        return b.num("SELECT mainlimit FROM d2limits WHERE dimensionunkid = ?", dimension);
    }

    private static String refNo(Backend b) throws Exception {
        return Backend.text(b.num("SELECT NEXT VALUE FOR refno"));
    }

    /** How many numbers a code of a game stands for ("5A" is 19, "123R" 6); an unknown code stands for itself. */
    private static int qty(int dimension, String code) {
        String[] d = HotApi.numbers(dimension, code);
        return d.length == 0 || d[0] == null ? 1 : d.length;
    }

    /** The users' columns of a game's rules (D2ABreak, D3HotBreak, D3Commission ...). */
    private static String kind(int dimension) {
        return dimension == 2 ? "D2B" : dimension >= 3 ? "D3" : "D2A";
    }

    /** What a user holds on each number in a period (sold less bought back). */
    private static Map<String, Double> held(Backend b, Object user, int period) throws Exception {
        return HotApi.ledger(b, period, "userunkid = ?", user);
    }

    /** The user's amount on each number in the period, as [{code, amount}] under the key the caller reads. */
    private static JSONArray ledger(Backend b, String user, int period, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Double> e : held(b, user, period).entrySet()) {
            out.put(new JSONObject().put("code", e.getKey()).put(key, Backend.text(e.getValue())));
        }
        return out;
    }

    /** The user's hot codes with what he holds on each ({code, Amount}). */
    private static JSONArray hotData(Backend b, String user, int period) throws Exception {
        Map<String, Double> held = held(b, user, period);
        JSONArray out = b.rows("SELECT code FROM hotcodes WHERE userunkid = ? AND periodunkid = ? ORDER BY code", user, period);
        for (int i = 0; i < out.length(); i++) {
            out.getJSONObject(i).put("Amount", Backend.text(held.getOrDefault(out.getJSONObject(i).getString("code"), 0.0)));
        }
        return out;
    }

    private static JSONArray blockData(Backend b, String user, int period) throws Exception {
        return b.rows("SELECT code FROM blockcodes WHERE userunkid = ? AND periodunkid = ? ORDER BY code", user, period);
    }

    private static Set<String> set(JSONArray rows) throws Exception {
        Set<String> s = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            s.add(rows.getJSONObject(i).getString("code"));
        }
        return s;
    }

    /** The lines of a voucher, oldest first. */
    private static JSONArray voucher(Backend b, String user, String refno) throws Exception {
        return b.rows("SELECT unkid, code, price, amount, commission, factor, remark FROM sales"
                + " WHERE userunkid = ? AND refno = ? ORDER BY unkid", user, refno);
    }

    /**
     * Saves the lines one after another, each only when the period is open, no number of it is blocked
     * or goes over the user's break (else OverLimit), its hot numbers keep the user's hot rule (else
     * OverLimit), and the balance or credit covers it (else NotEnoughAmount). The first refused line
     * stops the rest; the reply holds the voucher as saved and the new balances.
     */
    static JSONObject save(Backend b, JSONObject req) throws Exception {
        String user = req.getString("userunkid");
        int period = req.getInt("period");
        JSONObject p = b.row("SELECT * FROM periods WHERE unkid = ?", period);
        String refno = req.optString("refno").isEmpty() ? refNo(b) : req.getString("refno");
        JSONArray lines = req.has("postdata") ? new JSONArray(req.getString("postdata"))
                : new JSONArray().put(new JSONObject().put("code", req.getString("code")).put("price", req.getString("price")));
        String result = p == null || p.getInt("status") != 0 || p.getInt("suspendstatus") == 1
                || p.getString("endtime").compareTo(Backend.text(new java.sql.Timestamp(System.currentTimeMillis()))) < 0
                ? "PeriodClosed" : "Success";
        JSONObject u = b.row("SELECT * FROM users WHERE unkid = ?", user);
        int dimension = p == null ? 0 : p.getInt("dimensionunkid");
        String kind = kind(dimension);
        Set<String> hot = set(b.rows("SELECT code FROM hotcodes WHERE userunkid = ? AND periodunkid = ?", user, period));
        Set<String> block = set(blockData(b, user, period));
        double commission = req.optDouble("commission", 0);
        for (int i = 0; i < lines.length() && result.equals("Success"); i++) {
            JSONArray parts = split(dimension, lines.getJSONObject(i).getString("code"),
                    lines.getJSONObject(i).getString("price"));
            Map<String, Double> held = held(b, user, period);
            double cost = 0;
            boolean touchesHot = false;
            for (int s = 0; s < parts.length(); s++) {
                String code = parts.getJSONObject(s).getString("code");
                double price = parts.getJSONObject(s).getDouble("price");
                cost += price * qty(dimension, code) * (100 - commission) / 100;
                for (String n : HotApi.numbers(dimension, code)) {
                    held.merge(n, price, Double::sum);
                    touchesHot |= hot.contains(n);
                    if (block.contains(n) || block.contains(code) || held.get(n) > u.getDouble(kind + "Break")) {
                        result = "OverLimit";
                    }
                }
            }
            if (touchesHot && !hotRuleKept(held, hot, u.getDouble(kind + "HotBreak"), u.getDouble(kind + "Per"))) {
                result = "OverLimit";
            }
            double available = available(b, user);
            if (result.equals("Success") && available != -1 && cost > available) {
                result = "NotEnoughAmount";
            }
            for (int s = 0; s < parts.length() && result.equals("Success"); s++) {
                String code = parts.getJSONObject(s).getString("code");
                double price = parts.getJSONObject(s).getDouble("price");
                b.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, transtype, transio,"
                                + " code, price, amount, commission, factor, remark) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        refno, user, period, dimension, p.getInt("periodtype"), req.optInt("transtype", 11),
                        req.optInt("transio", 1), code, price, price * qty(dimension, code), commission,
                        req.optDouble("factor", 0), req.optString("remark"));
            }
        }
        JSONArray userData = userData(b, user);
        return new JSONObject().put("Result", result).put("data", voucher(b, user, refno)).put("RefNo", refno)
                .put("UserData", userData)
                .put("UserAvalBalance", Backend.text(available(b, user)))
                .put("AgentAvalBalance", Backend.text(agentAvailable(b, user)))
                .put("UserMinUnit", userData.getJSONObject(0).getString("minunit"))
                .put("MainUnit", MAIN_UNIT).put("AgentUnit", userData.getJSONObject(0).getString("unit"))
                .put("UserTotalSalesAmount", Backend.text(totalSales(b, user, period)))
                .put("BlockData", blockData(b, user, period));
    }

    /**
     * The stored lines of an entered one: "12" at "100/200" is 12 at 100 and 21 at 200 (3D: "123" at
     * "100/50" is 123 at 100 and each other order of its digits at 50); a kat ("12-34") is each of its
     * numbers; any other code is itself.
     */
    private static JSONArray split(int dimension, String code, String price) throws Exception {
        JSONArray out = new JSONArray();
        int slash = price.indexOf('/');
        if (slash > 0) {
            out.put(new JSONObject().put("code", code).put("price", price.substring(0, slash)));
            if (dimension >= 3) {
                for (String n : D3Utility.GetDetail(code + "R")) {
                    if (!n.equals(code)) {
                        out.put(new JSONObject().put("code", n).put("price", price.substring(slash + 1)));
                    }
                }
                return out;
            }
            return out.put(new JSONObject().put("code", code.substring(1) + code.charAt(0)).put("price", price.substring(slash + 1)));
        }
        for (String n : D2Utility.CheckKat(code) ? D2Utility.GetKat(code) : new String[]{code}) {
            out.put(new JSONObject().put("code", n).put("price", price));
        }
        return out;
    }

    /**
     * The hot rule of the voucher forms: with a hot break, no hot number may hold more than it; without
     * one, the non-hot amount must be at least hot percent times the largest hot number's.
     */
    static boolean hotRuleKept(Map<String, Double> held, Set<String> hot, double hotBreak, double per) {
        double maxHot = 0;
        double nonHot = 0;
        for (Map.Entry<String, Double> e : held.entrySet()) {
            if (hot.contains(e.getKey())) {
                maxHot = Math.max(maxHot, e.getValue());
            } else {
                nonHot += e.getValue();
            }
        }
        if (hotBreak != 0) {
            return maxHot <= hotBreak;
        }
        return maxHot == 0 || Math.round(nonHot / maxHot) >= per;
    }

    /** Stores the lines of "postdata" under a new voucher number, as the request's transio says. */
    static JSONObject batch(Backend b, JSONObject req) throws Exception {
        String refno = refNo(b);
        String user = req.getString("userunkid");
        JSONObject p = b.row("SELECT * FROM periods WHERE unkid = ?", req.getString("period"));
        JSONObject u = b.row("SELECT * FROM users WHERE unkid = ?", user);
        JSONArray lines = new JSONArray(req.getString("postdata"));
        for (int i = 0; i < lines.length(); i++) {
            String code = lines.getJSONObject(i).getString("code");
            double price = lines.getJSONObject(i).getDouble("price");
            b.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, transtype, transio,"
                            + " code, price, amount, commission, factor, remark) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    refno, user, p.getInt("unkid"), p.getInt("dimensionunkid"), p.getInt("periodtype"), req.getInt("transtype"),
                    req.getInt("transio"), code, price, price * qty(p.getInt("dimensionunkid"), code),
                    u.getDouble(kind(p.getInt("dimensionunkid")) + "Commission"),
                    u.getDouble(kind(p.getInt("dimensionunkid")) + "Factor"), req.optString("remark"));
        }
        return new JSONObject().put("result", "success").put("refno", refno)
                .put("UserTotalSalesAmount", Backend.text(totalSales(b, user, req.getString("period"))));
    }
}
