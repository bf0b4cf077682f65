/*
 * The backend replacement (a stand-in for the office server, which can't be had): a small HTTP
 * server on this machine answering the paths that the app calls, each doing the work that the
 * client implies on an in-memory H2 store seeded from seed.sql. Tests start it in-process;
 * `main` runs it alone (see the README). It also stands in for the SMS gateway (/sendsms).
 */
package com.renlalia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Backend {
    public static final int PORT = Integer.getInteger("backend.port", 18080);

    public interface Handler {
        JSONObject handle(JSONObject req) throws Exception;
    }

    private static Backend instance;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;
    private final Connection db;
    // every call received, as "path body", for tests that check what the app sent
    public final List<String> calls = new ArrayList<>();

    private Backend(int port) throws Exception {
        // the office's time zone, the one the app reads period times in
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:30"));
        db = DriverManager.getConnection("jdbc:h2:mem:renlalia;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE");
        reset();
        Core.register(this);
        HttpServer bound = null;
        // another test run on this machine may hold the port for a while: wait for it
        for (int tries = 0; bound == null; tries++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        server = bound;
        server.createContext("/", this::serve);
        server.start();
    }

    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend(PORT);
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend replacement on http://127.0.0.1:" + PORT + " (Ctrl-C stops it)");
    }

    /** Empties the store and loads schema.sql and seed.sql again. */
    public synchronized void reset() throws Exception {
        try (Statement st = db.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String file : new String[]{"schema.sql", "seed.sql"}) {
                st.execute(read(Backend.class.getResourceAsStream(file)));
            }
        }
        calls.clear();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        int status = 200;
        try {
            JSONObject req = new JSONObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    req.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String body = read(ex.getRequestBody());
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    req.put(key, json.get(key));
                }
            }
            synchronized (this) {
                calls.add(path + " " + req);
                Handler h = routes.get(path);
                if (h == null) {
                    status = 404;
                    reply = new JSONObject().put("Result", "NotFound");
                } else {
                    reply = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new JSONObject();
            try {
                reply.put("Result", "Error").put("Message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ------------------------------------------------------------------ store helpers

    /** Rows of a query, each column under its label, every value as the app reads it: a string. */
    public JSONArray rows(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            JSONArray out = new JSONArray();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    try {
                        row.put(md.getColumnLabel(i), text(rs.getObject(i)));
                    } catch (org.json.JSONException e) {
                        throw new SQLException(e);
                    }
                }
                out.put(row);
            }
            return out;
        }
    }

    /** The first row of a query, or null. */
    public JSONObject row(String sql, Object... params) throws SQLException {
        JSONArray r = rows(sql, params);
        return r.length() == 0 ? null : r.optJSONObject(0);
    }

    /** The first column of the first row as a number (0 when there is no row or it is null). */
    public double num(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() && rs.getObject(1) != null ? rs.getDouble(1) : 0;
        }
    }

    public int exec(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and gives the generated key. */
    public long insert(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    public static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Timestamp) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) v);
        }
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return String.valueOf(v);
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("Result", "Success");
    }

    public static JSONObject fail(String result) throws Exception {
        return new JSONObject().put("Result", result);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
