/*
 * Contract between the game layer and one SDK implementation. DefaultActivity creates the instance
 * and calls AttachBaseContext, init, onCreate and initSDK in that order, then forwards lifecycle
 * events, results, permissions and the back key. The other methods are game-facing operations such
 * as login, pay and queries for user id and token. Only onCreate and isFirstLogin have defaults,
 * so every other method must be implemented.
 */
package com.belsavio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

/**
 * 游戏层调用的 SDK 接口：DefaultActivity 创建实现并存入 Common.mSDKManager，Unity 通过它调用 SDK。
 */
public interface SDKInterface {

    void AttachBaseContext(Activity activity, Context context);

    void init(Activity activity, Handler handler);

    void initSDK();

    void versionCheck();

    void firstInputRoleName();

    void playCG();

    void showSplash();

    void showGameNotice();

    void selectServerName();

    void completeLoadRes();

    void firstActiveApp();

    void agreeProtocol();

    void changeAccount();

    void login(int type);

    void logout();

    boolean isLogin();

    default boolean isFirstLogin() {
        // Implementations that do not override this report false.
        return false;
    }

    String getUserId();

    String getToken();

    String getPassword();

    int getPlatformId();

    int getSubPlatformId();

    String getSdkChannelType();

    String getSDKData(String key, String param);

    void setDataPath(String path);

    void pay(String productId, String productName, String price, String extra);

    void sdkCommand(int cmd, String params);

    void onTalkingDataEvent(String eventId);

    default void onCreate(Bundle savedInstanceState) {
    }

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    /**
     * DefaultActivity calls this in place of the activity's default back handling.
     */
    void onKeyBack();
}
