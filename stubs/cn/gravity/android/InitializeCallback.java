// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject responseJson, JSONObject initializeBody);

    void onFailed(String errorMsg, JSONObject initializeBody);
}
