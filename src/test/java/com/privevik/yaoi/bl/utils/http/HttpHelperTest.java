/*
 * Sends three requests through ApiClient to the test backend and checks how HttpHelper hands each
 * answer to a ResultCallback. The init answer must arrive as JSON whose fields match the backend's
 * init object. A detail request for an unknown comic must end in onError with 2001. An init answer
 * whose data field is not a valid envelope must end in onError with -1000. Result records
 * whichever callback fires; await returns the success text, or null after an error.
 */
package com.privevik.yaoi.bl.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.model.init.ModelInit;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HttpHelperTest extends BackendTestBase {

    @Test
    public void initAnswerIsDecryptedAndBadAnswersEndInOnError() throws Exception {
        Context context = app;
        ApiClient apiClient = ApiClient.getInstance(context);

        Result init = new Result();
        apiClient.requestInitForSource(AppPrefs.getSourceId(context), init);
        ModelInit modelInit = (ModelInit) CommUtils.fromJson(init.await(), ModelInit.class);
        JsonObject expected = backend.getInit();
        assertEquals(expected.get("countryAd").getAsString(), modelInit.getCountryAd());
        assertEquals(expected.getAsJsonArray("hotWord").size(), modelInit.getHotWord().size());
        assertEquals(expected.getAsJsonObject("upgrade").get("versionCode").getAsInt(), modelInit.getUpgrade().getVersionCode());
        // The backend saw sourceId 999 on the init request.
        assertEquals("999", backend.getReceived("/api/base/init").get(0).params.get("sourceId"));

        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", "no-such-comic");
        params.put("type", 7);
        Result unknown = new Result();
        apiClient.requestDetail(params, unknown);
        assertNull(unknown.await());
        assertEquals(2001, unknown.errorCode);

        // Code 1000 with a data field that is not an envelope; checkVersion asks for the same
        // path, so decoding fails and the error is -1000.
        backend.setRawAnswer("/api/base/init", "{\"code\":1000,\"data\":\"x-not-an-envelope\"}");
        Result broken = new Result();
        apiClient.checkVersion(broken);
        assertNull(broken.await());
        assertEquals(-1000, broken.errorCode);
    }

    private static class Result extends HttpHelper.ResultCallback {
        /**
         * volatile so that values written by a callback on another thread are seen by the thread
         * waiting in await.
         */
        private volatile boolean done;
        private volatile String response;
        private volatile int errorCode;

        @Override
        public void onSuccess(String responseString) {
            response = responseString;
            done = true;
        }

        @Override
        public void onError(int errorNo) {
            errorCode = errorNo;
            done = true;
        }

        /**
         * Returns null after onError, because only onSuccess sets response.
         */
        String await() {
            waitFor("an answer", () -> done);
            return response;
        }
    }
}
