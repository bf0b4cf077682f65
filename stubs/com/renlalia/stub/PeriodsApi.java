/*
 * Part of the backend replacement (see Backend): the periods (draws) that an owner sets up in
 * frmPeriod and lists in frmPeriodList, and the gate's look-up of the current period of a game
 * (frmCheckPeriod, frmCheckPeriodAgent). Every sales form, list and result reads these periods.
 * Stored 2D periods: dimensionunkid 1/2 is the session the form calls morning/evening,
 * periodtype 1/2 the kind, 3..8 the new channel's draws (dimension 1).
 */
package com.renlalia.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

final class PeriodsApi {
    private PeriodsApi() {
    }

    private static final String TIMES = "starttime, endtime, adminendtime,"
            + " FORMATDATETIME(starttime, 'yyyy-MM-dd') AS startdate, FORMATDATETIME(endtime, 'yyyy-MM-dd') AS enddate";

    static void register(Backend b) {
        // {dimension: 0 all, 1 all 2D, 3/4/5 one 3D kind, 6 all 3D, 7/8 2D kind 1/2, 9 new channel;
        //  status: 0 all, 1 active, 2 finished}
        b.route("/period/getListForAndroid", req -> {
            List<Object> params = new ArrayList<>();
            String where;
            switch (req.optInt("dimension")) {
                case 1: where = "dimensionunkid IN (1, 2)"; break;
                case 3: case 4: case 5: where = "dimensionunkid = ?"; params.add(req.optInt("dimension")); break;
                case 6: where = "dimensionunkid >= 3"; break;
                case 7: where = "dimensionunkid IN (1, 2) AND periodtype = 1"; break;
                case 8: where = "dimensionunkid IN (1, 2) AND periodtype = 2"; break;
                case 9: where = "dimensionunkid = 1 AND periodtype >= 3"; break;
                default: where = "TRUE";
            }
            int status = req.optInt("status");
            if (status == 1) {
                where += " AND status = 0";
            } else if (status == 2) {
                where += " AND status <> 0";
            }
            return Backend.ok().put("Data", b.rows("SELECT unkid, description, " + TIMES
                    + ", dimensionunkid, periodtype, luckyno, status, suspendstatus FROM periods WHERE " + where
                    + " ORDER BY starttime DESC, unkid DESC", params.toArray()));
        });

        b.route("/period/getRecordForAn", req -> {
            JSONArray data = b.rows("SELECT " + TIMES + ", description, dimensionunkid, periodtype, includetut,"
                    + " suspendstatus AS isunlimit FROM periods WHERE unkid = ?", req.optString("unkid"));
            return data.length() == 0 ? Backend.fail("NotFound") : Backend.ok().put("data", data);
        });

        // the times of the last period of each 2D session (element 0 session 1, element 1 session 2)
        b.route("/period/get2DInitInfoForAn", req -> {
            JSONArray data = new JSONArray();
            for (int session = 1; session <= 2; session++) {
                JSONObject last = b.row("SELECT dimensionunkid AS dimension, starttime, endtime, adminendtime FROM periods"
                        + " WHERE dimensionunkid = ? AND periodtype <= 2 ORDER BY unkid DESC LIMIT 1", session);
                data.put(last != null ? last : new JSONObject().put("dimension", String.valueOf(session))
                        .put("starttime", session == 1 ? "2000-01-01 08:00:00" : "2000-01-01 13:00:00")
                        .put("endtime", session == 1 ? "2000-01-01 11:55:00" : "2000-01-01 16:25:00")
                        .put("adminendtime", session == 1 ? "2000-01-01 12:00:00" : "2000-01-01 16:30:00"));
            }
            return Backend.ok().put("data", data);
        });

        // the times and the draw number (description) of the last 3D period
        b.route("/period/get3DInitInfoForAn", req -> {
            JSONObject last = b.row("SELECT starttime, endtime, adminendtime, description FROM periods"
                    + " WHERE dimensionunkid = 3 ORDER BY unkid DESC LIMIT 1");
            if (last == null) {
                last = new JSONObject().put("starttime", "2000-01-01 08:00:00").put("endtime", "2000-01-01 15:00:00")
                        .put("adminendtime", "2000-01-01 15:30:00").put("description", "0");
            }
            return Backend.ok().put("data", new JSONArray().put(last));
        });

        // adds or updates a period of any kind; the end and admin-end times fall on the end date
        b.route("/period/Save3DForAn", req -> {
            Timestamp start = Timestamp.valueOf(req.getString("startdate") + " " + req.getString("starttime"));
            Timestamp end = Timestamp.valueOf(req.getString("enddate") + " " + req.getString("endtime"));
            Timestamp adminEnd = Timestamp.valueOf(req.getString("enddate") + " " + req.getString("adminendtime"));
            Object[] values = {req.getInt("dimension"), req.getInt("periodtype"), req.optString("description"),
                    start, end, adminEnd, req.optInt("chktut"), req.optInt("chksuspend")};
            if (req.optString("operation").equals("Add")) {
                b.insert("INSERT INTO periods (dimensionunkid, periodtype, description, starttime, endtime, adminendtime,"
                        + " includetut, suspendstatus) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", values);
                return Backend.ok();
            }
            Object[] update = java.util.Arrays.copyOf(values, values.length + 1);
            update[values.length] = req.optString("unkid");
            return b.exec("UPDATE periods SET dimensionunkid = ?, periodtype = ?, description = ?, starttime = ?,"
                    + " endtime = ?, adminendtime = ?, includetut = ?, suspendstatus = ? WHERE unkid = ?", update) == 1
                    ? Backend.ok() : Backend.fail("NotFound");
        });

        // the gate: {dimension, userunkid, periodtype, newchannel, curtime}
        b.route("/admin/getPeriodInfoForAgentForAn", req -> {
            JSONObject pdata = periodData(b, req.optInt("dimension"), req.optInt("periodtype"), req.optInt("newchannel"),
                    req.optString("curtime"));
            return pdata == null ? Backend.fail("NoPeriod") : Backend.ok().put("Data", new JSONObject().put("PeriodData", pdata));
        });
    }

    /**
     * PeriodData of a game at a time ("yyyy-MM-dd HH:mm:ss"; now when empty): its open period that has
     * not ended (the current or the next one; ptype "c"), else its last one (ptype "p"); null when the
     * game has no period. 2D games are a dimension and period type; the new channel (newchannel 1 or
     * period type 3..8) is any of its draws.
     */
    static JSONObject periodData(Backend b, int dimension, int periodtype, int newchannel, String curtime) throws Exception {
        Timestamp now = curtime.isEmpty() ? new Timestamp(System.currentTimeMillis()) : Timestamp.valueOf(curtime);
        String game = "dimensionunkid = ?";
        List<Object> params = new ArrayList<>();
        params.add(dimension);
        if (dimension <= 2 && (newchannel == 1 || periodtype >= 3)) {
            game += " AND periodtype >= 3";
        } else if (dimension <= 2) {
            game += " AND periodtype = ?";
            params.add(periodtype);
        }
        String select = "SELECT unkid AS period, periodtype, description AS perioddesc,"
                + " FORMATDATETIME(starttime, 'yyyy-MM-dd') AS PeriodStartDate, FORMATDATETIME(endtime, 'yyyy-MM-dd') AS PeriodEndDate,"
                + " starttime AS PeriodStartTime, endtime AS PeriodEndTime, adminendtime AS PeriodAdminEndTime,"
                + " CASE WHEN status = 1 THEN 1 ELSE 0 END AS PeriodStatus,"
                + " CASE WHEN suspendstatus = 1 OR status = 2 THEN 1 ELSE 0 END AS PeriodSuspend,"
                + " CASE WHEN endtime <= ? THEN 1 ELSE 0 END AS PeriodIsOver FROM periods WHERE " + game;
        params.add(0, now);
        List<Object> open = new ArrayList<>(params);
        open.add(now);
        JSONObject row = b.row(select + " AND status <> 1 AND endtime > ? ORDER BY starttime LIMIT 1", open.toArray());
        if (row != null) {
            return row.put("ptype", "c");
        }
        row = b.row(select + " ORDER BY endtime DESC LIMIT 1", params.toArray());
        return row == null ? null : row.put("ptype", "p");
    }
}
