/*
 * Tests RequestHelper's transport against a JDK HttpServer on a free loopback port, and checks
 * EncryptUtils signing and the RSAUtils round trip. setUp starts the server. Its handler records
 * the Host header into seen and one line per request into received, then answers with the current
 * status and reply, which tests set before they execute a request. The HttpCallback built by
 * callback signs the parameters and records, also into seen, on which thread parsing and delivery
 * ran. awaitDelivery polls seen while idling the main looper, so that callbacks posted there can
 * run.
 */
package com.talvirio.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.utils.Base64;
import com.talvirio.common.utils.EncryptUtils;
import com.talvirio.common.utils.RSAUtils;
import com.talvirio.common.utils.XHHDLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transport every job rests on: RequestHelper against a loopback server, and the signing and RSA rules. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    /**
     * The one key used both to sign requests and in the standalone sign checks.
     */
    private static final String APP_KEY = "test-app-key";

    private HttpServer server;
    private String url;
    /** One line a request: "content type|encryptType header|body". */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes status and reply while the server's handler thread
     * reads them.
     */
    private volatile int status = 200;
    private volatile String reply = "";

    /** What the callback saw: the map it signed, where it parsed and where it delivered. */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is read before answering, so the request is recorded even when the
            // reply is an error status.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            seen.put("host", exchange.getRequestHeaders().getFirst("Host"));
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + exchange.getRequestHeaders().getFirst("encryptType") + "|" + body.toString("UTF-8"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The path concerns only RequestHelper; the root context answers every path.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/init/v2/sdk/initConf";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpCallback callback() {
        return new HttpCallback() {
            @Override
            public Map<String, String> splicingCommonData(Map<String, String> paramsMap) {
                // The copy leaves the caller's map untouched, and seen then holds exactly the map
                // that was signed and sent.
                Map<String, String> signed = new HashMap<>(paramsMap);
                signed.put("sign", EncryptUtils.getParamsSign(signed, APP_KEY));
                seen.put("signed", signed);
                return signed;
            }

            @Override
            public Object onParseResponse(String result) {
                // The first test requires false here, meaning parsing ran off the main thread.
                seen.put("parsedOnMain", Looper.myLooper() == Looper.getMainLooper());
                return result;
            }

            @Override
            public void onResponse(Object response) {
                seen.put("responseOnMain", Looper.myLooper() == Looper.getMainLooper());
                seen.put("response", response);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                seen.put("failureOnMain", Looper.myLooper() == Looper.getMainLooper());
                seen.put("failure", code + " " + errorMessage);
            }
        };
    }

    /** Idles the main looper until the callback has delivered (the request runs on the pool). */
    private void awaitDelivery() throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. The sleep gives the pool thread time to
        // post, and idle runs what was posted to the main looper.
        for (int i = 0; i < 200 && !seen.containsKey("response") && !seen.containsKey("failure"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedEncryptedPostReachesServerAndReplyComesBackOnMainLooper() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", "1100001");
        params.put("udid", "u-123");
        Map<String, String> header = new HashMap<>();
        header.put("encryptType", "RSA");
        reply = "{\"code\":200}";

        // With isRSA and isBase64 the body is encrypted; the encryptType header is passed through
        // as given.
        new RequestHelper.Builder(HttpMethod.POST, url).params(params).header(header).isRSA(true).isBase64(true)
                .callback(callback()).execute();
        awaitDelivery();

        assertEquals("{\"code\":200}", seen.get("response"));
        assertEquals(true, seen.get("responseOnMain"));
        assertEquals(false, seen.get("parsedOnMain"));
        assertEquals(1, received.size());
        String[] request = received.get(0).split("\\|", 3);
        assertEquals("application/json;charset=utf-8", request[0]);
        assertEquals("RSA", request[1]);
        // the body is the signed map as JSON, Base64, RSA-encrypted in 117-byte blocks of 128 bytes
        assertFalse(request[2].contains("u-123"));
        String plain = Base64.encode(new JSONObject((Map<?, ?>) seen.get("signed")).toString().getBytes(StandardCharsets.UTF_8));
        // (length + 116) / 117 rounds the block count up. Example: a Base64 text of 200 characters
        // needs 2 blocks, which makes 256 cipher bytes.
        assertEquals(128 * ((plain.length() + 116) / 117), Base64.decode(request[2]).length);
    }

    @Test
    public void throughHttpDnsTheRequestGoesToTheAddressThePluginResolved() throws Exception {
        HttpdnsHelper httpdns = new HttpdnsHelper();
        assertTrue(httpdns.isSuccessful());
        httpdns.init(RuntimeEnvironment.getApplication(), "app", "dns", "key", "", false, 1000);
        reply = "ok";
        // Naming the host localhost gives the HttpDNS helper a host name to resolve to 127.0.0.1.
        String byName = url.replace("127.0.0.1", "localhost");

        new RequestHelper.Builder(HttpMethod.POST, byName).params(new HashMap<String, String>())
                .setHttpdnsHelper(httpdns).callback(callback()).execute();
        awaitDelivery();

        assertEquals("ok", seen.get("response"));
        // the URL's host was swapped for the resolved address (the JVM's HttpURLConnection, unlike Android's,
        // does not let the original Host header through)
        assertEquals("127.0.0.1:" + server.getAddress().getPort(), seen.get("host"));
    }

    @Test
    public void nonOkReplyIsRetriedThenReportedByOnFailure() throws Exception {
        status = 500;
        reply = "busy";
        Map<String, String> params = new HashMap<>();
        params.put("a", "x y");

        // retryCount(2) means two requests in all, as received.size() shows. The failure carries
        // the last status and body.
        new RequestHelper.Builder(HttpMethod.POST, url).params(params).retryCount(2).callback(callback()).execute();
        awaitDelivery();

        assertEquals("500 busy", seen.get("failure"));
        assertEquals(true, seen.get("failureOnMain"));
        assertEquals(2, received.size());
        // A plain map with no JSON or encryption goes out as a form: there is no encryptType
        // header (null), and the space is encoded as +.
        assertTrue(received.get(0).startsWith("application/x-www-form-urlencoded|null|"));
        assertTrue(received.get(0).contains("a=x+y"));
    }

    @Test
    public void aJsonRetryThatFindsEverySecondaryThreadBusyIsStillReported() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Seven blocking tasks are queued on HttpManager's secondary executor. busy waits until
        // all seven run, and they hold their threads until hold is released.
        CountDownLatch busy = new CountDownLatch(7);
        for (int i = 0; i < 7; i++) {
            HttpManager.executeSecondary(() -> {
                busy.countDown();
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        busy.await();
        status = 500;
        reply = "busy";
        try {
            // A JSON string body with retries. The retry must still end in onFailure while those
            // threads are held, and finally releases them even if the wait throws, so later tests
            // get the threads back.
            new RequestHelper.Builder(HttpMethod.POST, url).params("{\"a\":1}").retryCount(2).callback(callback()).execute();
            awaitDelivery();
        } finally {
            hold.countDown();
        }

        assertEquals("500 busy", seen.get("failure"));
    }

    @Test
    public void aFormPostWithLoggingOffLogsNoParameters() throws Exception {
        // Debug logging is on, so any logging of parameters would reach ShadowLog. With
        // isLog(false) the value must reach the server yet appear in no log line.
        XHHDLogger.DEBUG_MODES = true;
        Map<String, String> params = new HashMap<>();
        params.put("password", "secret-1");

        new RequestHelper.Builder(HttpMethod.POST, url).params(params).isLog(false).callback(callback()).execute();
        awaitDelivery();

        assertTrue(received.get(0).contains("secret-1"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret-1"));
        }
    }

    @Test
    public void signCoversEveryValueButTheSignItself() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", "1100001");
        params.put("udid", "u-123");
        String sign = EncryptUtils.getParamsSign(params, APP_KEY);

        // Adding a sign entry leaves the signature unchanged, while changing a value or the key
        // changes it.
        params.put("sign", "anything");
        assertEquals(sign, EncryptUtils.getParamsSign(params, APP_KEY));
        params.put("udid", "u-124");
        assertNotEquals(sign, EncryptUtils.getParamsSign(params, APP_KEY));
        params.put("udid", "u-123");
        assertNotEquals(sign, EncryptUtils.getParamsSign(params, "other-key"));
    }

    @Test
    public void rsaRoundTripsLongTextAndAWrongKeyFails() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key works in 128-byte blocks, and the 40 segments make the text longer than
        // one block. That is why the cipher must be more than 128 bytes, which takes the
        // multi-block path.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("段 reply text; ");
        }
        RSAUtils rsa = new RSAUtils();

        String cipher = rsa.encrypt(Base64.encode(pair.getPublic().getEncoded()), text.toString());
        assertNotNull(cipher);
        assertTrue(Base64.decode(cipher).length > 128);
        assertEquals(text.toString(), rsa.decryptByPrivateKey(cipher, Base64.encode(pair.getPrivate().getEncoded())));
        // Decrypting with the other pair's private key must throw, not return altered text.
        assertThrows(Exception.class,
                () -> rsa.decryptByPrivateKey(cipher, Base64.encode(other.getPrivate().getEncoded())));
    }
}
