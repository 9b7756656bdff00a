// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
package cn.gravity.android;

import org.json.JSONArray;

public interface QueryDryRunInfoCallback {
    void onSuccess(JSONArray afterAttributionResult);

    void onFailed(String errorMsg);
}
