package io.quanorix.hashare.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.junit.Test;

/** HTTPS through HomeHttpClient trusts only the asset backend.cer and presents client.bks. */
public class HomeHttpClientTest extends StandInTest {

    @Test
    public void httpsCallReachesTheStandInOverThePinnedConnection() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000007");
        params.put("userid", "7");
        // As PoolDataLoader calls it (on its worker thread); the stand-in requires the client key.
        String data = ApiConfig.extractData(HomeHttpClient.postJson("https://api.example:8080/kggl/app/appLogin",
                new HashMap<String, String>(), params, 60 * 1000L).execute());
        assertEquals(StandIns.backend.accounts.sessionKey(7),
                new JSONObject(data).getJSONObject("user").getString("sessionkey"));
    }

    @Test
    public void aServerWithAnotherCertificateIsRefused() throws Exception {
        // The IM stand-in speaks TLS with a certificate of its own, also made out to 127.0.0.1.
        System.setProperty("hashare.https.port", String.valueOf(StandIns.im.getPort()));
        try {
            HomeHttpClient.getWithParams("https://pool.btc.com/v1/worker/stats",
                    new HashMap<String, String>(), 60 * 1000L).execute();
            fail("connected to a server whose certificate is not backend.cer");
        } catch (SSLHandshakeException expected) {
        }
    }
}
