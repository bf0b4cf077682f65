package com.renlalia;

import com.renlalia.stub.Backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fills Globals for a seeded account through the login's own FillGlobals, for tests of the screens behind it. */
final class Session {
    private Session() {
    }

    static JSONObject login(Backend backend, String loginid) throws Exception {
        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = ?", loginid);
        MainActivity.FillGlobals(new JSONObject().put("Token", "test").put("UserData", new JSONArray().put(u))
                .put("SystemData", new JSONArray().put(backend.row("SELECT * FROM company"))));
        Globals.setVc("1");
        return u;
    }
}
