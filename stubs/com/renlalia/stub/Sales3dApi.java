/*
 * Part of the backend replacement (see Backend): the 3D voucher forms' endpoints (/d3/... for 3D,
 * /d32/... for 3D2 and 3D3). They keep the 2D saves' rules (Sales2dApi), which read the code by
 * the request's dimension: 3D codes through the app's own D3Utility, a 3D3 line as one bet.
 */
package com.renlalia.stub;

final class Sales3dApi {
    private Sales3dApi() {
    }

    static void register(Backend b) {
        for (String path : new String[]{"/d3/getInitFormData", "/d32/getInitFormData", "/d32/getInitFormDataD33"}) {
            b.route(path, req -> Sales2dApi.initForm(b, req, false));
        }
        b.route("/d3/getInitFormDataForAdminForAndroid", req -> Sales2dApi.initForm(b, req, true));
        // one line ("B/D": the number at B, its other digit orders at D), or the lines of an SMS order
        for (String path : new String[]{"/d3/SaveForAn", "/d3/SaveForAgentForAn", "/d3/SaveForAdminForAn",
                "/d3/SaveForSMSForAn", "/d32/SaveForAn", "/d32/SaveForAnD33"}) {
            b.route(path, req -> Sales2dApi.save(b, req));
        }
        b.route("/d3/deleteForAn", req -> Sales2dApi.delete(b, req));
        b.route("/d32/deleteForAn", req -> Sales2dApi.delete(b, req));
        b.route("/d3/SaveByBatchForAdminForAndroid", req -> Sales2dApi.adminBatch(b, req));
        // the book (ledger form): the numbers with a price, under one voucher number
        b.route("/d3/SaveByBatchForAdminForAn", req -> Sales2dApi.batch(b, req));
        b.route("/d3/getOverDataForAdmin", req -> Sales2dApi.over(b, req));
    }
}
