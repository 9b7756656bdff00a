// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
// The kind of event a dry-run result reports.
package cn.gravity.android;

public enum DryRunAction {
    PAY
}
