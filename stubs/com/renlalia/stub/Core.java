/*
 * Part of the backend replacement (see Backend): what every area shares, and the SMS gateway.
 */
package com.renlalia.stub;

final class Core {
    private Core() {
    }

    static void register(Backend b) {
        PeriodsApi.register(b);
        MoneyApi.register(b);
        CustomersApi.register(b);
        // the SMS gateway: GET /sendsms?phone=...&message=...
        b.route("/sendsms", req -> {
            b.insert("INSERT INTO sms (phone, message) VALUES (?, ?)", req.optString("phone"), req.optString("message"));
            return Backend.ok();
        });
        HotApi.register(b);
        ListsApi.register(b);
        Sales2dApi.register(b);
        Sales3dApi.register(b);
        HomesApi.register(b);
    }

    /** Approved top-ups less approved cash-outs, less what the user's sales cost after commission. */
    static double balance(Backend b, Object userunkid) throws Exception {
        return b.num("SELECT COALESCE(SUM(CASE WHEN transtype = 60 THEN amount ELSE -amount END), 0) FROM credits"
                + " WHERE userunkid = ? AND status = 2", userunkid)
                - b.num("SELECT COALESCE(SUM(transio * amount * (100 - commission) / 100), 0) FROM sales WHERE userunkid = ?",
                userunkid);
    }
}
