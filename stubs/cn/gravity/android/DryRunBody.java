// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
// A dry-run query or result for one tracked event (app key + trace id).
package cn.gravity.android;

public class DryRunBody {
    final String accessToken;
    final String traceId;
    DryRunAction action;

    public DryRunBody(String accessToken, String traceId) {
        this.accessToken = accessToken;
        this.traceId = traceId;
    }

    public void setAction(DryRunAction action) {
        this.action = action;
    }
}
