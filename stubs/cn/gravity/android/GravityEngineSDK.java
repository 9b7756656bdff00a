// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
// The engine keeps what it is given in memory and answers every callback at once: users are recorded,
// pay events get a trace id, and no ad click is ever attributed on this device (dry-run queries return an
// empty list). Calls are written to the log (tag "Gravity").
package cn.gravity.android;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GravityEngineSDK {
    private static final String TAG = "Gravity";
    private final GEConfig config;
    /**
     * Trace ids live only in this instance's memory, so a dry-run query or result for a trace id
     * from another instance or an earlier process run fails with "unknown trace id", whereas the
     * real engine checks them against its service.
     */
    private final Set<String> traceIds = new HashSet<>();
    private String clientId;

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        Log.d(TAG, "setupAndStart");
        return new GravityEngineSDK(config);
    }

    public String trackPayEvent(int amount, String currency, String orderId, String productName, String payChannel) {
        String traceId = UUID.randomUUID().toString();
        traceIds.add(traceId);
        Log.d(TAG, "trackPayEvent " + amount + " " + currency + " " + orderId + " " + traceId);
        return traceId;
    }

    public void queryDryRunInfo(DryRunBody body, QueryDryRunInfoCallback callback) {
        if (!traceIds.contains(body.traceId)) {
            callback.onFailed("unknown trace id " + body.traceId);
            return;
        }
        callback.onSuccess(new JSONArray());
    }

    public void sendDryRunResult(DryRunBody body, SendDryRunResultCallback callback) {
        if (!traceIds.contains(body.traceId)) {
            callback.onFailed("unknown trace id " + body.traceId);
            return;
        }
        Log.d(TAG, "sendDryRunResult " + body.action + " " + body.traceId);
        callback.onSuccess();
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean enableSyncAttribution) {
        initializeWithHistoryUserInfo(accessToken, clientId, name, channel, callback, enableSyncAttribution, "", 0L);
    }

    public void initializeWithHistoryUserInfo(String accessToken, String clientId, String name, String channel,
                                              InitializeCallback callback, boolean enableSyncAttribution,
                                              String company, long createTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("access_token", accessToken);
            body.put("client_id", clientId);
            body.put("name", name);
            body.put("channel", channel);
            body.put("company", company);
            body.put("created_at", createTime);
        } catch (JSONException e) {
            callback.onFailed(e.toString(), body);
            return;
        }
        if (clientId == null || clientId.isEmpty()) {
            callback.onFailed("client id is empty", body);
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("client_id", clientId);
        } catch (JSONException ignored) {
        }
        Log.d(TAG, "initialize " + body);
        callback.onSuccess(response, body);
    }

    public void login(String clientId) {
        this.clientId = clientId;
        Log.d(TAG, "login " + clientId);
    }
}
