/*
 * Drives the Common singleton as the game calls it once DefaultActivity has launched against the
 * local backend. Each result is checked through Robolectric shadows: clipboard, vibrator, alarms,
 * notifications, started intents, SMS, the content resolver and the package manager. setUp starts
 * the server, launches the activity, takes the singleton and drains the intents the launch queued,
 * so each test sees only its own. tearDown restores the static OBB flags and the default locale
 * that tests change, then stops the server. The first group checks one purpose per test; the
 * second covers the branches and edge cases those rest on.
 */
package com.belsavio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belsavio.game.AppDriver;
import com.belsavio.game.DefaultActivity;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.plugin_framework.beab.SobotCustomerBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.BackendServer;

/** Issue 16: the game's utility calls on Common, as Unity makes them once DefaultActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobTest {
    private BackendServer backend;
    private DefaultActivity activity;
    private Common common;
    private Application app;
    /**
     * Captured once per instance so tearDown can undo the Locale.setDefault calls made by
     * individual tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(AppDriver.PORT);
        activity = AppDriver.launch();
        common = Common.getInstance();
        app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity pops one queued intent per call, so looping until null empties
        // the queue. Later assertions then see only intents started by the test itself.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    @After
    public void tearDown() {
        // These statics are set directly by the expansion-file tests; resetting them keeps OBB
        // lookups switched off for whatever runs next.
        Common.s_isOBBFunction = false;
        Common.s_expansionFile = null;
        Locale.setDefault(locale);
        backend.stop();
    }

    // ---- one test a purpose ----

    /** The device's memory figures, which Robolectric does not give. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 11;
            info.dalvikPss = 22;
            info.dalvikSharedDirty = 33;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void deviceAndAppInfo() throws Exception {
        // Both flags are expected to be true right after a fresh launch.
        assertTrue(common.mIsFirstOpen);
        assertTrue(common.GetOpenAppFlag());
        assertEquals(24111919, common.getVersionCode());
        assertEquals("local-standin", common.getMetaDataString("TDGA_APP_ID"));
        assertEquals("", common.getMetaDataString("NO_SUCH_KEY"));
        assertEquals("", common.getDeviceInfo(Common.DEVICEINFO_IMEI)); // SDKManager turns IMEI collection off
        assertEquals("2", common.getDeviceInfo(Common.DEVICEINFO_NETSTATE)); // Robolectric's mobile network
        assertTrue(common.getDeviceInfo(Common.DEVICEINFO_SN).matches("[0-9a-f-]{36}"));
        // The pattern's leading empty alternative also accepts an empty string, so the assertion
        // holds whether or not a MAC address is available.
        assertTrue(common.getMac().matches("|([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
        assertEquals(android.os.Process.is64Bit(), common.isCPUArch64());
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-CN", common.getSystemLanguage());
        // The totals repeat the Dalvik figures because every native and other field in the
        // shadowed MemoryInfo is zero. The total private dirty is 11 + 0 + 0 = 11, and likewise 22
        // and 33.
        assertEquals(" dalvikPrivateDirty:11\n dalvikPss:22\n dalvikSharedDirty:33\n TotalPrivateDirty:11\n"
                + " TotalPss:22\n TotalSharedDirty:33", common.getMemInfo());

        byte[] cert = "test-certificate".getBytes(StandardCharsets.UTF_8);
        // The mutable PackageInfo is edited in place so that getKeyHash reads this signature
        // instead of whatever the manifest package carries.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(cert)};
        // A SHA-1 digest is 20 bytes, or 160 bits. URL-safe Base64 without padding needs ceil(160
        // / 6) = 27 characters for it.
        String expected = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        assertEquals(expected, Common.getKeyHash(activity)); // 27 characters, no line break
    }

    @Test
    public void clipboardVibrationBrightness() throws Exception {
        common.copyTextToClipboard("邀请码 A1B2");
        // The pattern string is split on ';' into milliseconds: wait 0, buzz 200, pause 100, buzz
        // 300.
        common.phoneVibrate("0;200;100;300");
        common.setBrightness(0.4f);
        // Assertions follow an idle of the main looper, so any work these calls post there has run
        // first.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 200, 100, 300}, shadowOf(vibrator).getPattern());
        // A repeat index of -1 means the pattern plays once and does not loop.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void localNotifications() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        common.addNotification(7, "体力已满", "快回来领取", 60, 0);
        common.addNotification(8, "每日登录", "奖励已发放", 600, 3600);
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).getScheduledAlarms().get(0);
        // The fourth argument is a delay in seconds: 60 gives a trigger 60 000 ms after now,
        // allowing 1 s of slack for the time between the two clock reads.
        assertEquals(60_000L, first.triggerAtTime - now, 1000);
        assertEquals(0L, first.interval);
        // The fifth argument is the repeat period in seconds: 3600 becomes an interval of 3 600
        // 000 ms, while 0 gives a one-shot alarm.
        assertEquals(3600_000L, shadowOf(alarms).getScheduledAlarms().get(1).interval);
        // Scheduling alone must not post anything; a notification appears only when the alarm
        // fires.
        assertEquals(0, shadowOf(nm).size());

        // Firing the alarm delivers its intent. Idling the looper lets the receiver post
        // notification 7 with the title and text passed to addNotification.
        shadowOf(alarms).fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(nm).getNotification(7);
        assertNotNull(shown);
        assertEquals("体力已满", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("快回来领取", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        common.delNotification(7);
        // Deleting id 7 removes both its alarm, leaving only id 8 of the two, and its shown
        // notification.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(shadowOf(nm).getNotification(7));
        common.addNotification(9, "活动", "开始了", 30, 0);
        // Clears every pending alarm, including id 9 added just before and id 8 left from earlier.
        common.clearAllNotifications();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void openingThings() throws Exception {
        common.openUrl("https://example.org/news?id=5");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news?id=5", view.getDataString());

        common.openFacebook("https://www.facebook.com/game");
        assertEquals("https://www.facebook.com/game", shadowOf(app).getNextStartedActivity().getDataString());

        // The JSON fields Address, Subject and Text map to the mailto: data and the subject and
        // text extras of an ACTION_SENDTO intent.
        common.utilsCommand(Common.UTILSCOMMAND_MailSendTo,
                "{\"Address\":\"help@example.org\",\"Subject\":\"反馈\",\"Text\":\"内容\"}");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());
        assertEquals("反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("内容", mail.getStringExtra(Intent.EXTRA_TEXT));

        common.SMSSend("10086", "验证码 1234");
        // Reads back the last message handed to the shadowed default SmsManager, which lets the
        // test check destination and body.
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("验证码 1234", sms.getText());

        // An empty image path gives a plain-text share wrapped in a chooser whose title is the
        // first argument.
        common.shareMsg("分享到", "标题", "来玩吧", "");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("来玩吧", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageThroughFileProvider() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.jpg");
        byte[] data = "jpeg-bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(image.toPath(), data);
        // With a path to an existing file, the share becomes an image share whose stream is a
        // content URI.
        common.shareMsg("分享到", "截图", "看我的战绩", image.getPath());
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file sits directly under getFilesDir, so its URI ends in files/shot.jpg under the
        // provider's authority.
        assertEquals("content://com.calrilix.ys.myfileprovider/files/shot.jpg", uri.toString());
        // Querying the URI through the resolver must return the display name and the exact byte
        // size of the shared file.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shot.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(data.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void album() throws Exception {
        File png = new File(activity.getFilesDir(), "screen_01.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // A one-element array lets the anonymous stream record that saveFileToAlbum closed the
        // source it read.
        final boolean[] closed = {false};
        resolver.registerInputStream(Uri.fromFile(png), new FileInputStream(png) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        });
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver gives the first inserted row id 1, so the image bytes written to
        // that row land in this buffer.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved); // the first insert

        common.saveFileToAlbum(png.getPath());
        assertEquals("screen_01.png",
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // A non-empty buffer shows the PNG was copied into the inserted row, not just registered
        // by name.
        assertTrue(saved.size() > 0);
        assertTrue(closed[0]);
        // getAlbumPath is expected to point at the app's external Pictures folder.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString(), common.getAlbumPath());
    }

    @Test
    public void assetsAndExpansionFile() throws Exception {
        byte[] params = Files.readAllBytes(Paths.get("src/main/assets/xhhd_params.json"));
        // Both a bare asset name and a jar: URL ending in !/assets/<name> are expected to give the
        // same bytes as the file on disk.
        assertArrayEquals(params, common.loadAssetFile("xhhd_params.json"));
        assertArrayEquals(params, common.loadAssetFile("jar:file:///data/app/base.apk!/assets/xhhd_params.json"));
        assertTrue(common.assetFileExist("xhhd_params.json"));
        assertFalse(common.assetFileExist("missing.bundle"));

        // A 20 000-byte repeating 0..6 pattern makes any truncated or shifted read fail the array
        // comparison.
        byte[] level = new byte[20000];
        for (int i = 0; i < level.length; i++) {
            level[i] = (byte) (i % 7);
        }
        File obb = writeObb("assets/bin/Data/level1", level);
        assertTrue(Common.checkObbFile(activity));
        // Only with this flag on are bin/Data paths inside the APK URL read from the OBB zip, here
        // from the entry assets/bin/Data/level1.
        Common.s_isOBBFunction = true;
        String inApk = "jar:file:///data/app/base.apk!/assets/bin/Data/";
        assertArrayEquals(level, common.loadAssetFile(inApk + "level1"));
        assertTrue(common.assetFileExist(inApk + "level1"));
        assertFalse(common.assetFileExist(inApk + "level2"));
        // A name missing from the OBB yields an empty array, not null.
        assertEquals(0, common.loadAssetFile(inApk + "level2").length);
        // Reading from the OBB leaves the file in place.
        assertTrue(obb.exists());
    }

    @Test
    public void notchDetection() {
        assertEquals("false", common.getDeviceInfo(Common.DEVICEINFO_NOTCH));
        assertFalse(common.hasNotchAtHuawei()); // no maker class on this device
        assertFalse(common.hasNotchAtVivo());
        // Declaring this package-manager feature is enough to switch the notch answer from "false"
        // to "true".
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals("true", common.getDeviceInfo(Common.DEVICEINFO_NOTCH));
    }

    @Test
    public void notchAtXiaomiReadsMiuiProperty() {
        String maker = android.os.Build.MANUFACTURER;
        // MANUFACTURER is a static final field, so it is set by reflection and restored in
        // finally. Otherwise other tests would see the changed maker.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", "Xiaomi");
        try {
            // With the maker set, the property value decides: "0" gives no notch and "1" makes
            // hasNotchScreen report one.
            ShadowSystemProperties.override("ro.miui.notch", "0");
            assertFalse(common.hasNotchAtXiaomi());
            ShadowSystemProperties.override("ro.miui.notch", "1");
            assertTrue(common.hasNotchScreen());
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void exitAppAsksOnSecondPressWithinTwoSeconds() throws Exception {
        Thread.sleep(2100); // an earlier press of this JVM has timed out
        // The first press only arms a two-second window and shows no dialog.
        common.exitApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDriver.shows("确定要退出游戏吗？"));
        // A second press inside that window opens the confirmation dialog.
        common.exitApp();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("确定", String.valueOf(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        // Confirming ends the process with System.exit(0), which would end the test JVM: cancel instead.
        AppDriver.click("取消");
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog; the activity is not finished.
        assertFalse(activity.isFinishing());

        // Once the window has passed, the next press counts as a first press again and shows
        // nothing.
        Thread.sleep(2100);
        common.exitApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDriver.shows("确定要退出游戏吗？"));
    }

    @Test
    public void roleDataReachesEventCalls() throws Exception {
        common.setGameInfoJson("{\"role_id\":\"r77\",\"role_name\":\"勇者\",\"server_id\":\"s3\","
                + "\"server_name\":\"三服\",\"role_level\":\"12\",\"vip_level\":\"2\"}");
        // A logged event goes through the SDK manager. Settling lets its work finish before
        // DataCenter is asked to fill a fresh bean.
        common.mSDKManager.sdkCommand(Common.SDKCOMMAND_LOGEVENT, "tomato|level_up");
        AppDriver.settle();
        SobotCustomerBean bean = new SobotCustomerBean();
        DataCenter.getInstance().setSobotCustomerBean(bean);
        // The bean is expected to carry the role and server fields set by setGameInfoJson above.
        assertEquals("r77", bean.roleID);
        assertEquals("勇者", bean.roleName);
        assertEquals("s3", bean.serverId);
        assertEquals("三服", bean.serverName);

        // Text that does not parse as JSON leaves the earlier GameInfoJson in place, so role_id
        // still reads r77.
        common.setGameInfoJson("not json");
        assertEquals("r77", common.GameInfoJson.optString("role_id"));
        // The pipe-separated order is server id, server name, role id, role name.
        common.setGameRoleInfo("s1|一服|r1|剑士");
        assertEquals("s1", common.ServerID);
        assertEquals("r1", common.RoleID);
        assertEquals("剑士", common.RoleName);
    }

    // ---- the rules they rest on ----

    @Test
    public void networkTypeBranches() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Mobile with no extra info gives 2; an extra info of "CMNET" gives 3; Wi-Fi gives 1.
        assertEquals(2, common.getAPNType()); // no APN name given
        shadowOf(mobile).setExtraInfo("CMNET");
        assertEquals(3, common.getAPNType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, common.getAPNType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // Ethernet reports "4" through the net-state query.
        assertEquals("4", common.getDeviceInfo(Common.DEVICEINFO_NETSTATE));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the type is -1. An unknown device-info key such as 99 returns an
        // empty string.
        assertEquals(-1, common.getAPNType());
        assertEquals("", common.getDeviceInfo(99));
    }

    @Test
    public void serialFallsBackToInstallationIdWhenNothingIsKnown() {
        // An empty ANDROID_ID leaves nothing to derive a serial from, so the serial must equal the
        // installation id from getgoogleid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String installation = Common.getgoogleid(activity);
        assertEquals(installation, common.getDeviceInfo(Common.DEVICEINFO_SN));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String serial = common.getDeviceInfo(Common.DEVICEINFO_SN);
        // With ANDROID_ID set, the serial is a UUID whose high 64 bits are that id's hashCode and
        // whose low 64 bits are zero.
        assertEquals(new java.util.UUID("a1b2c3".hashCode(), 0).toString(), serial);
        Locale.setDefault(new Locale("zh"));
        // A locale with language but no country still yields the dash, giving "zh-".
        assertEquals("zh-", common.getSystemLanguage());
    }

    @Test
    public void serialKeepsTheDeviceIdHashBesideASimSerialWithANegativeHash() {
        // This static switch enables reading the phone identifiers. It is restored in finally so
        // later tests keep IMEI collection off.
        Common.mCollectIMEI = true;
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimSerialNumber("89014103211118510720"); // hash code below zero
            shadowOf(tm).setDeviceId("866012345678901");
            UUID serial = UUID.fromString(common.getDeviceInfo(Common.DEVICEINFO_SN));
            // The low 64 bits hold the device-id hash in their upper half. Shifting right by 32
            // unsigned and casting to int recovers it as a signed int. This shows the negative
            // SIM-serial hash in the lower half did not overwrite it.
            assertEquals("866012345678901".hashCode(), (int) (serial.getLeastSignificantBits() >>> 32));
        } finally {
            Common.mCollectIMEI = false;
        }
    }

    @Test
    public void fileRules() throws Exception {
        File root = new File(activity.getCacheDir(), "res");
        new File(root, "a/tempdata").mkdirs();
        new File(root, "b/c").mkdirs();
        Files.write(new File(root, "b/c/x.bin").toPath(), new byte[] {1});
        Files.write(new File(root, "patchfiles").toPath(), new byte[] {2});
        // A recursive delete keeps directories named tempdata and files named patchfiles, together
        // with the folders that hold them. Everything else goes, so b and its subtree disappear.
        Common.deleteFolderFile(root.getPath(), true);
        assertTrue(new File(root, "a/tempdata").isDirectory());
        assertTrue(new File(root, "patchfiles").isFile());
        assertFalse(new File(root, "b").exists());
        // An empty path must be tolerated without throwing.
        Common.deleteFolderFile("", true);

        StringBuilder text = new StringBuilder();
        // 1500 numbered lines with a trailing newline check that loadFileAsString returns the
        // whole text, the final line break included.
        for (int i = 0; i < 1500; i++) {
            text.append("行").append(i).append('\n');
        }
        File file = new File(activity.getCacheDir(), "long.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(text.toString(), Common.loadFileAsString(file.getPath()));

        // An empty or missing asset name yields an empty array, and a null name is reported as
        // absent rather than throwing.
        assertEquals(0, common.loadAssetFile("").length);
        assertEquals(0, common.loadAssetFile("missing.bundle").length);
        assertFalse(common.assetFileExist(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with no OBB file yields false.
        assertFalse(Common.checkObbFile(activity)); // no OBB
        writeObb("assets/x", new byte[] {1});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Even with an OBB present, unmounted storage yields false.
        assertFalse(Common.checkObbFile(activity));
    }

    @Test
    public void openingBranches() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = "com.facebook.katana";
        facebook.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        common.openFacebook("https://www.facebook.com/game");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/game",
                shadowOf(app).getNextStartedActivity().getDataString());

        common.utilsCommand(Common.UTILSCOMMAND_MailSendTo, "{\"Address\":\"help@example.org\"}");
        common.utilsCommand(2, "{\"Address\":\"a@b.c\",\"Subject\":\"s\",\"Text\":\"t\"}");
        // Neither call starts an activity. The first gives only Address, and the second uses
        // command code 2 with a full mail payload.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A path to a file that does not exist falls back to a text share with no type and no
        // stream.
        common.shareMsg("分享到", "截图", "文本", new File(activity.getFilesDir(), "none.jpg").getPath());
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("文本", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Builds a one-entry zip at Android/obb/<package>/main.<versionCode>.<package>.obb on mounted
     * external storage. With the asserted version code that is main.24111919.<package>.obb, which
     * checkObbFile and the OBB reads look for.
     */
    private File writeObb(String entry, byte[] data) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = app.getPackageName();
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + pkg + "/main." + common.getVersionCode() + "." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(data);
            zip.closeEntry();
        }
        return obb;
    }
}
