/*
 * Part of the backend replacement (see Backend): the start and the homes. The login
 * (/user/loginForAn) checks a login id and password against users, opens a session (a token
 * that the homes' period calls send back) and hands the app the user's record and the office's
 * settings (company); the homes read the current period of each kind, the day's or the period's
 * sales totals, hot lists, slip and SMS settings; settings save them; the notification service
 * polls the office's notifications (each new to a device once); and the screens only the homes
 * open: the cash book, closing a period (its lucky number) and the break list. The app's APK
 * is served at the company's APK paths.
 */
package com.renlalia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class HomesApi {
    private HomesApi() {
    }

    // the period kinds the homes read: key, dimension, period type
    private static final Object[][] KINDS = {{"D2A", 1, 1}, {"D2AB", 1, 2}, {"D2B", 2, 1}, {"D2BB", 2, 2},
            {"D211", 1, 3}, {"D212", 1, 4}, {"D213", 1, 5}, {"D214", 1, 6}, {"D215", 1, 7}, {"D216", 1, 8},
            {"D3", 3, 0}, {"D32", 4, 0}, {"D33", 5, 0}};

    static void register(Backend b) {
        b.route("/user/loginForAn", req -> login(b, req));
        b.route("/config/getPeriodDataForCustomerForAndroid", req -> periodData(b, req, true));
        b.route("/config/getPeriodDataForAgentForAndroid", req -> periodData(b, req, false));
        b.route("/config/getPeriodData", req -> periodData(b, req, false));
        b.route("/config/getPrinterSettingForAndroid", req -> Backend.ok()
                .put("SlipData", slip(b, req.getString("userunkid"))).put("SMSData", sms(b, req.getString("userunkid"), "")));
        b.route("/config/SavePrinterSettingForAn", req -> {
            b.exec("MERGE INTO slipsettings (userunkid, machinetype, slippapersize, slipheader, slipfooter, T1, T2, T3, T4)"
                            + " KEY (userunkid, machinetype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", req.getString("userunkid"),
                    req.getString("machinetype"), req.getInt("slippapersize"), req.optString("slipheader"),
                    req.optString("slipfooter"), req.optString("T1"), req.optString("T2"), req.optString("T3"), req.optString("T4"));
            return Backend.ok().put("Data", slip(b, req.getString("userunkid")).getJSONObject(0));
        });
        b.route("/config/SaveSMSSettingForAn", req -> {
            b.exec("MERGE INTO smssettings (userunkid, pcname, smsmethod, smsipaddress, smsport, T1, T2, T3, N1, N2, changeddate)"
                            + " KEY (userunkid, pcname) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
                    req.getString("userunkid"), req.getString("pcname"), req.getInt("smsmethod"), req.optString("smsipaddress"),
                    req.optString("smsport"), req.optString("T1"), req.optString("T2"), req.optString("T3"),
                    req.optInt("N1"), req.optInt("N2"));
            return Backend.ok().put("Data", sms(b, req.getString("userunkid"), req.getString("pcname")));
        });
        b.route("/user/updateLanguageForAn", req -> b.exec("UPDATE users SET language = ? WHERE unkid = ?",
                req.getString("language"), req.getString("userunkid")) == 1 ? Backend.ok() : Backend.fail("NotFound"));
        b.route("/user/changePasswordForAn", req -> b.exec("UPDATE users SET password = ?, mustchangepwd = 0"
                        + " WHERE unkid = ? AND password = ?", req.getString("pwd"), req.getString("userunkid"),
                req.getString("oldpwd")) == 1 ? Backend.ok() : Backend.fail("WrongPassword"));
        b.route("/admin/updateLogoutStatus", req -> b.exec("UPDATE users SET loginstatus = 0, token = '' WHERE unkid = ?",
                req.getString("userunkid")) == 1 ? Backend.ok() : Backend.fail("NotFound"));
        b.route("/admin/getNewNotiForAn", req -> notifications(b, req, true));
        b.route("/admin/getNewNotiForAdminForAn", req -> notifications(b, req, false));
        b.route("/usercredit/getCashBookForAn", req -> cashBook(b, req));
        b.route("/period/ClosingForAn", req -> closing(b, req));
        b.route("/admin/getBreakListForAn", req -> breakList(b, req));
        b.file("/apk/renlalia.apk", apk("agent"));
        b.file("/apk/renlalia-owner.apk", apk("owner"));
    }

    /** The user's record and the office's settings for a right login id and password, with a new session token. */
    private static JSONObject login(Backend b, JSONObject req) throws Exception {
        JSONObject u = b.row("SELECT * FROM users WHERE loginid = ?", req.optString("loginid"));
        if (u == null || !u.getString("password").equals(req.optString("password"))) {
            return Backend.fail("InvalidLogin");
        }
        if (u.getInt("blockstatus") != 0) {
            return Backend.fail("Blocked");
        }
        String token = UUID.randomUUID().toString();
        b.exec("UPDATE users SET token = ?, loginstatus = 1 WHERE unkid = ?", token, u.getString("unkid"));
        u.remove("password");
        u.remove("token");
        JSONObject c = b.row("SELECT * FROM company");
        for (String k : new String[]{"ownerapkurl", "agentapkurl"}) {
            if (c.getString(k).startsWith("/")) {
                c.put(k, "http://127.0.0.1:" + Backend.PORT + c.getString(k));
            }
        }
        int vc = req.optString("vc").matches("\\d+") ? Integer.parseInt(req.optString("vc")) : 0;
        return Backend.ok().put("Token", token).put("UserData", new JSONArray().put(u))
                .put("SystemData", new JSONArray().put(c))
                .put("VersionStatus", vc < c.getInt("versioncode") ? "1" : "0")
                .put("ChangePassword", u.getString("mustchangepwd"));
    }

    /** The logged-in user the request names (its token must be the session's), or null. */
    private static JSONObject session(Backend b, JSONObject req) throws Exception {
        return b.row("SELECT unkid, usertypeunkid FROM users WHERE unkid = ? AND token = ? AND token <> ''",
                req.optString("userunkid"), req.optString("token"));
    }

    /**
     * A home's period data: the last period of each kind, slip, SMS and notification settings, and
     * the hot lists of those periods; for a customer the balance and the day's totals by dimension,
     * for the others a page (VPInfo) per open period with its sales: amount/totalamount the user's
     * own entries and the period's whole, ws* the user's reach (an agent's own and his members',
     * everyone's for an admin or owner) and the whole; percent and wspercent the share of the
     * whole before commission, rpercent and wsrpercent after it.
     */
    private static JSONObject periodData(Backend b, JSONObject req, boolean customer) throws Exception {
        JSONObject u = session(b, req);
        if (u == null) {
            return Backend.fail("SessionExpired");
        }
        String user = u.getString("unkid");
        JSONObject c = b.row("SELECT notiserviceoffstatus, notiserviceinterval FROM company");
        JSONObject r = Backend.ok().put("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("NotiServiceOffStatus", c.getString("notiserviceoffstatus"))
                .put("NotiServiceInterval", c.getString("notiserviceinterval"))
                .put("SlipData", slip(b, user)).put("SMSData", sms(b, user, req.optString("pcname")));
        hotLists(b, user, r);
        JSONArray pages = new JSONArray();
        for (Object[] k : KINDS) {
            JSONArray p = b.rows("SELECT unkid, status, starttime, endtime, adminendtime, description FROM periods"
                    + " WHERE dimensionunkid = ? AND periodtype = ? ORDER BY starttime DESC, unkid DESC LIMIT 1", k[1], k[2]);
            r.put(k[0] + "Data", p);
            if (p.length() > 0 && p.getJSONObject(0).getString("status").equals("0")) {
                pages.put(page(b, u, p.getJSONObject(0), k));
            }
        }
        if (customer) {
            return r.put("UserBalance", Backend.text(Core.balance(b, user))).put("VPInfo", b.rows("SELECT dimensionunkid,"
                    + " SUM(transio * amount) AS totalamount FROM sales WHERE userunkid = ?"
                    + " AND CAST(createddate AS DATE) = CURRENT_DATE GROUP BY dimensionunkid ORDER BY dimensionunkid", user));
        }
        return r.put("VPInfo", pages);
    }

    private static JSONObject page(Backend b, JSONObject u, JSONObject p, Object[] kind) throws Exception {
        String user = u.getString("unkid");
        boolean all = u.getInt("usertypeunkid") != 2;
        JSONObject s = b.row("SELECT COALESCE(SUM(g), 0) AS ag, COALESCE(SUM(n), 0) AS an,"
                + " COALESCE(SUM(CASE WHEN userunkid = ? THEN g END), 0) AS og, COALESCE(SUM(CASE WHEN userunkid = ? THEN n END), 0) AS onet,"
                + " COALESCE(SUM(CASE WHEN ? OR userunkid = ? OR agentunkid = ? THEN g END), 0) AS sg,"
                + " COALESCE(SUM(CASE WHEN ? OR userunkid = ? OR agentunkid = ? THEN n END), 0) AS sn"
                + " FROM (SELECT s.userunkid, u.agentunkid, s.transio * s.amount AS g,"
                + " s.transio * s.amount * (100 - s.commission) / 100 AS n FROM sales s JOIN users u ON u.unkid = s.userunkid"
                + " WHERE s.periodunkid = ?)", user, user, all, user, user, all, user, user, p.getString("unkid"));
        double ag = s.getDouble("ag");
        double an = s.getDouble("an");
        return new JSONObject().put("dimensionunkid", String.valueOf(kind[1])).put("period", p.getString("description"))
                .put("periodtype", String.valueOf(kind[2])).put("periodunkid", p.getString("unkid"))
                .put("amount", s.getString("og")).put("totalamount", Backend.text(ag))
                .put("percent", share(s.getDouble("og"), ag)).put("rpercent", share(s.getDouble("onet"), an))
                .put("wsamount", s.getString("sg")).put("wstotalamount", Backend.text(ag))
                .put("wspercent", share(s.getDouble("sg"), ag)).put("wsrpercent", share(s.getDouble("sn"), an));
    }

    private static String share(double part, double whole) {
        return Backend.text(whole == 0 ? 0 : Math.round(part * 100 / whole));
    }

    /** The codes hot for the user in the last period of each kind, comma-separated, as D2AHotString ... D33HotString. */
    private static void hotLists(Backend b, String user, JSONObject r) throws Exception {
        for (Object[] k : KINDS) {
            JSONArray codes = b.rows("SELECT code FROM hotcodes WHERE userunkid = ? AND periodunkid = (SELECT unkid FROM periods"
                    + " WHERE dimensionunkid = ? AND periodtype = ? ORDER BY starttime DESC, unkid DESC LIMIT 1) ORDER BY code",
                    user, k[1], k[2]);
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < codes.length(); i++) {
                list.append(i == 0 ? "" : ",").append(codes.getJSONObject(i).getString("code"));
            }
            r.put(k[0] + "HotString", list.toString());
        }
    }

    /** The user's Android slip settings, or the defaults (2.2" paper, the company's name as header). */
    private static JSONArray slip(Backend b, String user) throws Exception {
        JSONArray s = b.rows("SELECT slippapersize, slipheader, slipfooter, T1 FROM slipsettings"
                + " WHERE userunkid = ? AND machinetype = 'a'", user);
        return s.length() > 0 ? s : b.rows("SELECT 1 AS slippapersize, companyname AS slipheader, '' AS slipfooter,"
                + " '' AS T1 FROM company");
    }

    /** The user's SMS settings on the device, else his newest on any device, else the defaults. */
    private static JSONArray sms(Backend b, String user, String pcname) throws Exception {
        JSONArray s = b.rows("SELECT smsmethod, smsipaddress, smsport, N1 FROM smssettings WHERE userunkid = ?"
                + " ORDER BY pcname = ? DESC, changeddate DESC LIMIT 1", user, pcname);
        return s.length() > 0 ? s : new JSONArray().put(new JSONObject().put("smsmethod", "0").put("smsipaddress", "")
                .put("smsport", "").put("N1", "0"));
    }

    /** The office's notifications that the user's device has not had yet ("Success" only when there are any). */
    private static JSONObject notifications(Backend b, JSONObject req, boolean withHotLists) throws Exception {
        String user = req.getString("userunkid");
        String pcname = req.optString("pcname");
        JSONArray data = b.rows("SELECT unkid, notitype, notititle, notimsg FROM notifications n WHERE userunkid IN (0, ?)"
                + " AND NOT EXISTS (SELECT 1 FROM notidelivered d WHERE d.notiunkid = n.unkid AND d.userunkid = ?"
                + " AND d.pcname = ?) ORDER BY unkid", user, user, pcname);
        if (data.length() == 0) {
            return Backend.fail("NoData");
        }
        for (int i = 0; i < data.length(); i++) {
            b.exec("INSERT INTO notidelivered (notiunkid, userunkid, pcname) VALUES (?, ?, ?)",
                    data.getJSONObject(i).getString("unkid"), user, pcname);
        }
        JSONObject r = Backend.ok().put("NotiData", data);
        if (withHotLists) {
            hotLists(b, user, r);
        }
        return r;
    }

    /**
     * The cash book from fromdate to todate with the balance before it (OpenBalance): approved
     * top-ups in and cash-outs out, of the user himself (a customer, whose vouchers go out too, at
     * their cost after commission), of an agent and his members, or of everyone (admin, owner).
     */
    private static JSONObject cashBook(Backend b, JSONObject req) throws Exception {
        String user = req.getString("userunkid");
        int type = (int) b.num("SELECT usertypeunkid FROM users WHERE unkid = ?", user);
        boolean all = type == 3 || type == 5 || type == 6;
        boolean own = type == 1 || type == 4 || type == 7;
        String book = "SELECT c.transtime, u.username, CASE WHEN c.ledgerremark <> '' THEN c.ledgerremark"
                + " WHEN c.transtype = 60 THEN 'Top-up' ELSE 'Cash-out' END AS description,"
                + " CASE WHEN c.transtype = 60 THEN c.amount ELSE 0 END AS inamount,"
                + " CASE WHEN c.transtype = 65 THEN c.amount ELSE 0 END AS outamount"
                + " FROM credits c JOIN users u ON u.unkid = c.userunkid"
                + " WHERE c.status = 2 AND (? OR c.userunkid = ? OR (? AND u.agentunkid = ?))"
                + " UNION ALL SELECT MIN(s.createddate), u.username, 'Sales ' || s.refno, 0,"
                + " SUM(s.transio * s.amount * (100 - s.commission) / 100) FROM sales s JOIN users u ON u.unkid = s.userunkid"
                + " WHERE ? AND s.userunkid = ? GROUP BY s.refno, u.username";
        Object[] scope = {all, user, !own, user, own, user};
        Object[] open = java.util.Arrays.copyOf(scope, scope.length + 1);
        open[scope.length] = req.getString("fromdate");
        Object[] range = java.util.Arrays.copyOf(open, open.length + 1);
        range[open.length] = req.getString("todate");
        return Backend.ok()
                .put("OpenBalance", Backend.text(b.num("SELECT COALESCE(SUM(inamount - outamount), 0) FROM (" + book
                        + ") WHERE CAST(transtime AS DATE) < ?", open)))
                .put("Data", b.rows("SELECT FORMATDATETIME(transtime, 'yyyy-MM-dd HH:mm') AS transtime, username, description,"
                        + " inamount, outamount FROM (" + book + ") WHERE CAST(transtime AS DATE) BETWEEN ? AND ?"
                        + " ORDER BY transtime", range));
    }

    /**
     * Closes an open period with its lucky number (2 digits for 2D, 3 for 3D), which the result
     * lists then read: an owner or shared partner may, an admin when allowed to (D2SStatus).
     */
    private static JSONObject closing(Backend b, JSONObject req) throws Exception {
        if (b.num("SELECT COUNT(*) FROM users WHERE unkid = ? AND (usertypeunkid IN (5, 6) OR (usertypeunkid = 3"
                + " AND D2SStatus = 1))", req.getString("userunkid")) == 0) {
            return Backend.fail("NotAllowed");
        }
        JSONObject p = b.row("SELECT dimensionunkid, status FROM periods WHERE unkid = ?", req.getString("unkid"));
        String lucky = req.optString("luckyno").trim();
        if (p == null || p.getInt("status") != 0) {
            return Backend.fail("NotOpen");
        }
        if (!lucky.matches(p.getInt("dimensionunkid") <= 2 ? "\\d{2}" : "\\d{3}")) {
            return Backend.fail("InvalidLuckyNo");
        }
        b.exec("UPDATE periods SET luckyno = ?, status = 1 WHERE unkid = ?", lucky, req.getString("unkid"));
        return Backend.ok();
    }

    /**
     * The break list of a period: each number held over the break, with the amount over it; of
     * everyone's sales against the office's limit (user "0"), or of one user's against his own
     * break for the period's kind.
     */
    private static JSONObject breakList(Backend b, JSONObject req) throws Exception {
        String user = req.optString("user", "0");
        int dimension = req.getInt("dimension");
        int periodType = req.optInt("periodtype");
        double limit;
        java.util.Map<String, Double> held;
        if (user.equals("0")) {
            limit = Sales2dApi.mainLimit(b, dimension);
            held = HotApi.ledger(b, req.getInt("period"), "1 = 1");
        } else {
            String column = dimension == 4 ? "D32Break" : dimension >= 3 ? "D3Break"
                    : periodType == 1 ? "D2ABreak" : periodType == 2 ? "D2BBreak" : "D21Break";
            limit = b.num("SELECT " + column + " FROM users WHERE unkid = ?", user);
            held = HotApi.ledger(b, req.getInt("period"), "userunkid = ?", user);
        }
        JSONArray data = new JSONArray();
        for (java.util.Map.Entry<String, Double> e : held.entrySet()) {
            if (e.getValue() > limit) {
                data.put(new JSONObject().put("code", e.getKey()).put("amount", Backend.text(e.getValue() - limit)));
            }
        }
        return Backend.ok().put("Data", data);
    }

    /** A stand-in for the app's APK (a zip, as an APK is) that the forced update downloads. */
    private static byte[] apk(String kind) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README"));
            zip.write(("Stand-in for the " + kind + " app's APK, served by the backend replacement.")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
