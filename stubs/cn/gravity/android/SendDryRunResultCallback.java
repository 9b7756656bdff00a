// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
package cn.gravity.android;

public interface SendDryRunResultCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
