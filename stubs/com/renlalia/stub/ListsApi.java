/*
 * Part of the backend replacement (see Backend): the lists area. Sales lists, the edit/delete
 * calls on stored voucher lines (each writes a row of saleslog, which the log lists read) and
 * the win/lose results, all computed from the rows that the sales endpoints stored in `sales`.
 */
package com.renlalia.stub;

import com.renlalia.D2Utility;
import com.renlalia.D3Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ListsApi {
    private ListsApi() {
    }

    // a voucher line as the lists read it: buy-backs (transio -1) come out negative
    private static final String LINE = "SELECT s.unkid, s.refno, s.userunkid, s.periodunkid, s.dimensionunkid, s.periodtype, s.transtype,"
            + " s.transio, s.code, s.transio * s.price AS price, s.transio * s.amount AS amount, s.commission, s.factor,"
            + " s.remark, FORMATDATETIME(s.createddate, 'yyyy-MM-dd') AS transdate,"
            + " FORMATDATETIME(s.createddate, 'yyyy-MM-dd HH:mm') AS transtime, p.description AS perioddesc,"
            + " u.phoneno, u.username FROM sales s JOIN periods p ON p.unkid = s.periodunkid"
            + " JOIN users u ON u.unkid = s.userunkid WHERE 1 = 1";
    // the user's own lines and those of the members under the user (an agent)
    private static final String OWNED = " AND (s.userunkid = ? OR u.agentunkid = ?)";
    private static final String MEMBER = " AND u.agentunkid = ?";
    private static final String CUSTOMERS = "SELECT unkid, username FROM users WHERE usertypeunkid IN (1, 2, 4, 7)";

    static void register(Backend b) {
        b.route("/admin/getSalesListForAdminForAndroid", req -> salesList(b, req, false));
        b.route("/admin/getSalesListForAgentForAndroid", req -> salesList(b, req, true));
        b.route("/admin/getSalesListForCustomerForAndroid", req -> {
            // the customer's own list: dimension is the spinner position, 0 = all 2D
            int dim = req.optInt("dimension");
            List<Object> p = new ArrayList<>(Arrays.asList(req.optString("user"), req.optString("fromdate"), req.optString("todate")));
            if (dim != 0) {
                p.add(dim);
            }
            String sql = LINE + " AND s.userunkid = ? AND FORMATDATETIME(s.createddate, 'yyyy-MM-dd') BETWEEN ? AND ?"
                    + (dim == 0 ? " AND s.dimensionunkid IN (1, 2)" : " AND s.dimensionunkid = ?")
                    + filters(req, p) + " ORDER BY transdate, s.refno, s.dimensionunkid, s.periodtype, s.remark, s.unkid";
            return Backend.ok().put("Data", byCode(b.rows(sql, p.toArray()), req.optString("code")));
        });
        b.route("/d2/getSalesListForCustomerForAn", req -> {
            List<Object> p = new ArrayList<>(Arrays.asList(req.optString("userunkid"), req.optString("period")));
            String sql = LINE + " AND s.userunkid = ? AND s.periodunkid = ?" + filters(req, p) + " ORDER BY s.refno, s.unkid";
            return Backend.ok().put("data", byCode(b.rows(sql, p.toArray()), req.optString("code")))
                    .put("UserData", b.rows("SELECT phoneno FROM users WHERE unkid = ?", req.optString("userunkid")));
        });
        Backend.Handler current = req -> {
            String user = req.optString("userunkid");
            List<Object> p = new ArrayList<>(Arrays.asList(user, user, req.optString("period")));
            String sql = LINE + OWNED + " AND s.periodunkid = ?" + filters(req, p) + " ORDER BY s.refno, s.unkid";
            return Backend.ok().put("Data", byCode(b.rows(sql, p.toArray()), req.optString("code")))
                    .put("UserData", b.rows("SELECT phoneno FROM users WHERE unkid = ?", user));
        };
        b.route("/admin/getCurrentSalesListForAdminForAndroid", current);
        b.route("/admin/getCurrentSalesListForAgentForAndroid", current);

        // pickers: customers (for an agent its members) and print groups; callers send agent or unkid
        b.route("/admin/InitResultListFormForAndroid", req -> Backend.ok()
                .put("UserData", b.rows(CUSTOMERS + " ORDER BY username"))
                .put("Data", b.rows("SELECT unkid, description FROM printgroups ORDER BY unkid")));
        b.route("/admin/InitFormForAgentForAndroid", req -> Backend.ok()
                .put("UserData", b.rows("SELECT unkid, username FROM users WHERE agentunkid = ? ORDER BY username",
                        req.has("agent") ? req.optString("agent") : req.optString("unkid")))
                .put("Data", b.rows("SELECT unkid, description FROM printgroups ORDER BY unkid")));
        b.route("/admin/getInitEditFormForAndroid", req -> Backend.ok()
                .put("AgentData", members(b, req.optString("userunkid")))
                .put("UserData", b.rows(CUSTOMERS + " AND agentunkid = 0 AND unkid <> ? ORDER BY username", req.optString("userunkid")))
                .put("UserListData", b.rows("SELECT unkid, usertypeunkid, agentunkid AS \"Tuserunkid\", username FROM users"
                        + " WHERE usertypeunkid IN (1, 2, 4, 7) ORDER BY username")));
        b.route("/admin/getInitAgentEditFormForAndroid", req -> Backend.ok()
                .put("AgentData", members(b, req.optString("userunkid"))));

        // the edit list: the customer's (or the picked member's) lines of the period
        Backend.Handler editList = req -> {
            String user = req.optString("userunkid");
            String member = req.optString("agentunkid", "0");
            List<Object> p = new ArrayList<>(Arrays.asList(user, user, user, req.optString("period")));
            String sql = "SELECT l.*, l.unkid AS rowid, CASE WHEN l.userunkid = ? THEN 0 ELSE l.userunkid END AS agentunkid,"
                    + " CAST(uu.unit AS INT) AS agentunit, 1 AS mainunit FROM (" + LINE + OWNED + " AND s.periodunkid = ?";
            if (!member.equals("0") && !member.isEmpty()) {
                sql += " AND s.userunkid = ?";
                p.add(member);
            }
            if (!req.optString("refno").isEmpty()) {
                sql += " AND s.refno = ?";
                p.add(req.optString("refno"));
            }
            sql += ") l JOIN users uu ON uu.unkid = l.userunkid ORDER BY l.refno, l.unkid";
            return Backend.ok().put("Data", b.rows(sql, p.toArray()));
        };
        b.route("/admin/getSalesListForEditForAdminForAndroid", editList);
        b.route("/admin/getSalesListForEditForAgentForAndroid", editList);

        Backend.Handler edit = req -> {
            JSONObject line = line(b, req);
            String code = req.optString("code").trim().toUpperCase();
            double price;
            try {
                price = Math.abs(Double.parseDouble(req.optString("price").replace(",", "")));
            } catch (NumberFormatException e) {
                price = 0;
            }
            int dim = line == null ? 0 : Integer.parseInt(line.getString("dimensionunkid"));
            boolean valid = dim <= 2 ? D2Utility.CheckValidCode(code)
                    : dim == 5 ? D3Utility.CheckValidCode33(code) : D3Utility.CheckValidCode(code);
            if (line == null || !valid || price <= 0) {
                return Backend.fail("Invalid");
            }
            int qty = dim <= 2 ? D2Utility.GetQty(code) : D3Utility.GetQty(code);
            b.exec("UPDATE sales SET code = ?, price = ?, amount = ? WHERE unkid = ?", code, price, price * qty, line.getString("unkid"));
            log(b, line, "Edit : " + line.getString("code") + "-" + Backend.text(Math.abs(line.getDouble("price")))
                    + " => " + code + "-" + Backend.text(price), req.optString("username"));
            return Backend.ok();
        };
        b.route("/admin/EditTransactionForAn", edit);
        b.route("/d2/EditTransactionForAn", edit);
        b.route("/d3/EditTransactionForAn", edit);
        b.route("/admin/DeleteTransactionForAn", req -> {
            JSONObject line = line(b, req);
            if (line == null) {
                return Backend.fail("NotFound");
            }
            b.exec("DELETE FROM sales WHERE unkid = ?", line.getString("unkid"));
            log(b, line, "Delete : " + line.getString("code") + "-" + Backend.text(Math.abs(line.getDouble("price"))),
                    req.optString("username"));
            return Backend.ok();
        });
        b.route("/admin/DeleteVoucherForAn", req -> {
            JSONArray lines = slip(b, req.optString("userunkid"), req.optString("period"), req.optString("refno"));
            double total = 0;
            for (int i = 0; i < lines.length(); i++) {
                total += lines.getJSONObject(i).getDouble("amount");
                b.exec("DELETE FROM sales WHERE unkid = ?", lines.getJSONObject(i).getString("unkid"));
            }
            if (lines.length() > 0) {
                log(b, lines.getJSONObject(0), "Delete Voucher : " + lines.length() + " lines, Total " + Backend.text(total),
                        req.optString("username"));
            }
            return Backend.ok();
        });
        b.route("/admin/ChangeAgentForAn", req -> {
            // to the picked member of the new customer, or to the new customer itself
            String target = req.optString("agentunkid", "0").equals("0") ? req.optString("newuser") : req.optString("agentunkid");
            JSONObject to = b.row("SELECT username FROM users WHERE unkid = ?", target);
            JSONArray lines = slip(b, req.optString("olduser"), req.optString("period"), req.optString("refno"));
            if (to == null || lines.length() == 0) {
                return Backend.fail("NotFound");
            }
            for (int i = 0; i < lines.length(); i++) {
                b.exec("UPDATE sales SET userunkid = ? WHERE unkid = ?", target, lines.getJSONObject(i).getString("unkid"));
            }
            log(b, lines.getJSONObject(0), "Move : " + lines.getJSONObject(0).getString("username") + " => "
                    + to.getString("username"), req.optString("username"));
            return Backend.ok();
        });

        b.route("/admin/getLogListForAdminForAndroid", req -> logList(b, req, false));
        b.route("/admin/getLogListForAgentForAndroid", req -> logList(b, req, true));
        // the logged-in user's own log (frmLogList)
        b.route("/admin/getLogListForCustomerForAn", req -> Backend.ok().put("Data", b.rows("SELECT "
                + "FORMATDATETIME(createddate, 'yyyy-MM-dd HH:mm') AS createddate, dimensionunkid, periodtype, refno, createdby,"
                + " description FROM saleslog WHERE userunkid = ? AND FORMATDATETIME(createddate, 'yyyy-MM-dd') BETWEEN ? AND ?"
                + " ORDER BY unkid", req.optString("user"), req.optString("fromdate"), req.optString("todate"))));

        b.route("/lucky/getResultListForCustomerForAndroid", req -> {
            List<Object> p = new ArrayList<>();
            p.add(req.optString("userunkid"));
            return Backend.ok().put("Data", new JSONArray(results(b, req, req.optInt("dimension"), " AND s.userunkid = ?", p)));
        });
        b.route("/lucky/getResultSummaryListForAdminForAndroid", req -> summary(b, req, false));
        b.route("/lucky/getResultSummaryListForAgentForAndroid", req -> summary(b, req, true));
    }

    private static JSONArray members(Backend b, String agent) throws Exception {
        return b.rows("SELECT unkid, username FROM users WHERE agentunkid = ? ORDER BY username", agent);
    }

    /** The code, price, remark and date filters the list screens send ("" = none). */
    private static String filters(JSONObject req, List<Object> p) {
        String sql = "";
        if (!req.optString("price").trim().isEmpty()) {
            sql += " AND s.price = ?";
            p.add(Double.parseDouble(req.optString("price").replace(",", "")));
        }
        if (!req.optString("remark").trim().isEmpty()) {
            sql += " AND s.remark LIKE ?";
            p.add("%" + req.optString("remark").trim() + "%");
        }
        return sql;
    }

    /** The dimension filter codes of the list screens: 0 all, 1 all 2D, 3/4/5 that 3D kind, 6 all 3D,
     *  7/8 the first/second 2D channel (periodtype 1/2; sub-filter 1 morning, 2 evening), 9 the new
     *  2D channel (periodtype 3-8, sub-filter one of them). */
    static String dimension(String t, int code, int periodType, List<Object> p) {
        String dim = " AND " + t + ".dimensionunkid";
        String type = " AND " + t + ".periodtype";
        switch (code) {
            case 1:
                return dim + " IN (1, 2)";
            case 3:
            case 4:
            case 5:
                p.add(code);
                return dim + " = ?";
            case 6:
                return dim + " IN (3, 4, 5)";
            case 7:
            case 8:
                p.add(code - 6);
                if (periodType == 1 || periodType == 2) {
                    p.add(periodType);
                    return type + " = ?" + dim + " = ?";
                }
                return type + " = ?" + dim + " IN (1, 2)";
            case 9:
                if (periodType >= 3 && periodType <= 8) {
                    p.add(periodType);
                    return dim + " = 1" + type + " = ?";
                }
                return dim + " = 1" + type + " BETWEEN 3 AND 8";
            default:
                return "";
        }
    }

    /** Whether a line's code stands for the number (or is the code) asked for. */
    private static boolean covers(String code, int dim, String number) {
        return code.equalsIgnoreCase(number)
                || Arrays.asList(dim <= 2 ? D2Utility.GetDetail(code) : D3Utility.GetDetail(code)).contains(number);
    }

    private static JSONArray byCode(JSONArray rows, String number) throws Exception {
        number = number.trim().toUpperCase();
        if (number.isEmpty()) {
            return rows;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (covers(r.getString("code"), r.getInt("dimensionunkid"), number)) {
                out.put(r);
            }
        }
        return out;
    }

    private static JSONObject salesList(Backend b, JSONObject req, boolean agent) throws Exception {
        List<Object> p = new ArrayList<>(Arrays.asList(req.optString("fromdate"), req.optString("todate")));
        String sql = LINE + " AND FORMATDATETIME(s.createddate, 'yyyy-MM-dd') BETWEEN ? AND ?"
                + dimension("s", req.optInt("dimension"), req.optInt("periodtype"), p);
        if (agent) {
            sql += MEMBER;
            p.add(req.optString("agent"));
        }
        if (req.optInt("user") != 0) {
            sql += OWNED;
            p.add(req.optString("user"));
            p.add(req.optString("user"));
        }
        sql += filters(req, p) + " ORDER BY transdate, s.refno, s.dimensionunkid, s.periodtype, s.remark, s.unkid";
        return Backend.ok().put("Data", byCode(b.rows(sql, p.toArray()), req.optString("code")));
    }

    /** The line an edit or delete names (by unkid), if it is the customer's or a member's. */
    private static JSONObject line(Backend b, JSONObject req) throws Exception {
        String user = req.optString("userunkid");
        return b.row(LINE + " AND s.unkid = ?" + OWNED + " ", req.optString("unkid"), user, user);
    }

    private static JSONArray slip(Backend b, String user, String period, String refno) throws Exception {
        return b.rows(LINE + " AND s.periodunkid = ? AND s.refno = ?" + OWNED, period, refno, user, user);
    }

    private static void log(Backend b, JSONObject line, String description, String by) throws Exception {
        b.insert("INSERT INTO saleslog (userunkid, periodunkid, dimensionunkid, periodtype, refno, description, createdby)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", line.getString("userunkid"), line.getString("periodunkid"),
                line.getString("dimensionunkid"), line.getString("periodtype"), line.getString("refno"), description, by);
    }

    private static JSONObject logList(Backend b, JSONObject req, boolean agent) throws Exception {
        List<Object> p = new ArrayList<>(Arrays.asList(req.optString("fromdate"), req.optString("todate")));
        String sql = "SELECT FORMATDATETIME(l.createddate, 'yyyy-MM-dd HH:mm') AS createddate, l.dimensionunkid, l.periodtype,"
                + " l.refno, l.createdby, l.description FROM saleslog l JOIN users u ON u.unkid = l.userunkid"
                + " WHERE FORMATDATETIME(l.createddate, 'yyyy-MM-dd') BETWEEN ? AND ?"
                + dimension("l", req.optInt("dimension"), req.optInt("periodtype"), p);
        if (agent) {
            sql += MEMBER;
            p.add(req.optString("agent"));
        }
        if (req.optInt("user") != 0) {
            sql += " AND (l.userunkid = ? OR u.agentunkid = ?)";
            p.add(req.optString("user"));
            p.add(req.optString("user"));
        }
        return Backend.ok().put("Data", b.rows(sql + " ORDER BY l.unkid", p.toArray()));
    }

    /** The 3D ထိုင်/ပါ/တွဲ kind of a code, as the 3D3 sales screen names it. */
    private static String t1(String code) {
        if (code.length() == 2 && code.contains("*")) {
            return "apar";
        } else if (code.length() == 3 && code.contains("*")) {
            return code.substring(code.indexOf('*') + 1).contains("*") ? "atai" : "atwal";
        }
        return "";
    }

    /**
     * Results of finished periods (those with a lucky number, by their end date), one row a user,
     * period and (3D3) kind: totalsales = sum of amounts, commission = sum of amount x rate,
     * d = the stake on lines whose numbers hold the lucky number, balance = totalsales -
     * commission - sum of hit stake x factor (what the house won from the user). Tut stays 0.
     */
    private static List<JSONObject> results(Backend b, JSONObject req, int dimension, String where, List<Object> p) throws Exception {
        List<Object> params = new ArrayList<>(Arrays.asList(req.optString("fromdate"), req.optString("todate")));
        String filter = dimension("s", dimension, req.optInt("periodtype"), params);
        params.addAll(p);
        JSONArray lines = b.rows("SELECT s.userunkid, s.periodunkid, s.dimensionunkid, s.periodtype, s.code, s.transio, s.price,"
                + " s.amount, s.commission, s.factor, p.luckyno, p.description, FORMATDATETIME(p.endtime, 'yyyy-MM-dd') AS transdate,"
                + " u.username, u.usertypeunkid, u.phoneno FROM sales s JOIN periods p ON p.unkid = s.periodunkid"
                + " JOIN users u ON u.unkid = s.userunkid WHERE p.luckyno <> ''"
                + " AND FORMATDATETIME(p.endtime, 'yyyy-MM-dd') BETWEEN ? AND ?"
                + filter + where
                + " ORDER BY transdate, s.periodunkid, u.username, s.unkid", params.toArray());
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            int dim = l.getInt("dimensionunkid");
            String kind = dim == 5 ? t1(l.getString("code")) : "";
            JSONObject r = out.get(l.getString("userunkid") + "|" + l.getString("periodunkid") + "|" + kind);
            if (r == null) {
                r = new JSONObject().put("transdate", l.getString("transdate")).put("dimensionunkid", l.getString("dimensionunkid"))
                        .put("periodtype", l.getString("periodtype")).put("t1", kind).put("luckyno", l.getString("luckyno"))
                        .put("username", l.getString("username")).put("userunkid", l.getString("userunkid"))
                        .put("periodunkid", l.getString("periodunkid")).put("perioddesc", l.getString("description"))
                        .put("usertypeunkid", l.getString("usertypeunkid")).put("phoneno", l.getString("phoneno"))
                        .put("totalsales", 0.0).put("commission", 0.0).put("d", 0.0).put("tut", 0.0).put("won", 0.0);
                out.put(l.getString("userunkid") + "|" + l.getString("periodunkid") + "|" + kind, r);
            }
            double amount = l.getInt("transio") * l.getDouble("amount");
            r.put("totalsales", r.getDouble("totalsales") + amount);
            r.put("commission", r.getDouble("commission") + amount * l.getDouble("commission") / 100);
            if (covers(l.getString("code"), dim, l.getString("luckyno"))) {
                double stake = l.getInt("transio") * l.getDouble("price");
                r.put("d", r.getDouble("d") + stake);
                r.put("won", r.getDouble("won") + stake * l.getDouble("factor"));
            }
        }
        List<JSONObject> rows = new ArrayList<>(out.values());
        for (JSONObject r : rows) {
            r.put("balance", r.getDouble("totalsales") - r.getDouble("commission") - r.getDouble("won"));
            for (String k : new String[]{"totalsales", "commission", "d", "tut", "balance"}) {
                r.put(k, Backend.text(r.getDouble(k)));
            }
            r.remove("won");
        }
        return rows;
    }

    private static JSONObject summary(Backend b, JSONObject req, boolean agent) throws Exception {
        String where = "";
        List<Object> p = new ArrayList<>();
        if (agent) {
            where += MEMBER;
            p.add(req.optString("agent"));
        }
        if (req.optInt("user") != 0) {
            where += " AND s.userunkid = ?";
            p.add(req.optString("user"));
        }
        if (req.optInt("printgroup") != 0) {
            where += " AND u.printgroupunkid = ?";
            p.add(req.optString("printgroup"));
        }
        List<JSONObject> rows = results(b, req, req.optInt("type"), where, p);
        rows.sort((x, y) -> x.optString("username").compareTo(y.optString("username")));
        Map<String, JSONObject> customers = new LinkedHashMap<>();
        JSONArray sms = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject c = customers.get(r.getString("userunkid"));
            if (c == null) {
                c = new JSONObject().put("username", r.getString("username")).put("usertypeunkid", r.getString("usertypeunkid"))
                        .put("userunkid", r.getString("userunkid")).put("phoneno", r.getString("phoneno"))
                        .put("balance", 0.0).put("totalsales", 0.0).put("d", 0.0);
                customers.put(r.getString("userunkid"), c);
            }
            for (String k : new String[]{"balance", "totalsales", "d"}) {
                c.put(k, c.getDouble(k) + r.getDouble(k));
            }
            String label = r.getString("perioddesc") + (r.getString("t1").isEmpty() ? "" : " " + r.getString("t1"));
            sms.put(new JSONObject().put("username", r.getString("username")).put("transtype", label)
                    .put("phoneno", r.getString("phoneno")).put("balance", r.getString("balance")));
        }
        JSONArray data = new JSONArray();
        for (JSONObject c : customers.values()) {
            for (String k : new String[]{"balance", "totalsales", "d"}) {
                c.put(k, Backend.text(c.getDouble(k)));
            }
            data.put(c);
        }
        return Backend.ok().put("Data", data).put("SMSData", sms);
    }
}
