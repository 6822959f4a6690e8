package com.privevik.yaoi.bl.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.privevik.yaoi.bl.model.init.ModelInit;
import com.privevik.yaoi.stub.BackendStub;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private BackendStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new BackendStub();
        int port = stub.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void initAnswerIsDecryptedAndBadAnswersEndInOnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiClient apiClient = ApiClient.getInstance(context);

        Result init = new Result();
        apiClient.get(AppPrefs.getSourceId(context), init);
        ModelInit modelInit = (ModelInit) CommUtils.fromJson(init.await(), ModelInit.class);
        JsonObject expected = stub.getInit();
        assertEquals(expected.get("countryAd").getAsString(), modelInit.getCountryAd());
        assertEquals(expected.getAsJsonArray("hotWord").size(), modelInit.getHotWord().size());
        assertEquals(expected.getAsJsonObject("upgrade").get("versionCode").getAsInt(), modelInit.getUpgrade().getVersionCode());
        assertEquals("999", stub.getReceived("/api/base/init").get(0).params.get("sourceId"));

        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", "no-such-comic");
        params.put("type", 7);
        Result unknown = new Result();
        apiClient.requestDetail(params, unknown);
        assertNull(unknown.await());
        assertEquals(2001, unknown.errorCode);

        stub.setRawAnswer("/api/base/init", "{\"code\":1000,\"data\":\"x-not-an-envelope\"}");
        Result broken = new Result();
        apiClient.checkVersion(broken);
        assertNull(broken.await());
        assertEquals(-1000, broken.errorCode);
    }

    private static class Result extends HttpHelper.ResultCallback {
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

        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            return response;
        }
    }
}
