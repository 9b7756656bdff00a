// Stand-in for the Gravity Engine attribution SDK (cn.gravity.android): no attribution service here.
// Holds the app key the engine is started with.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {
    final Context context;
    final String accessToken;

    private GEConfig(Context context, String accessToken) {
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig(context, accessToken);
    }
}
