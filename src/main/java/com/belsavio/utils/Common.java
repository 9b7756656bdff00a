/*
 * Collects device, package, file and screen helpers for the game's host activity behind one
 * eagerly created singleton, alongside the integer codes for SDK commands, SDK events and
 * device-info queries. Init must run first: it stores the activity and handler in fields that the
 * instance helpers read, records whether this is the first launch, and initializes TalkingData
 * when needTalkingData is set. The activity forwards its lifecycle to onResume, onPause, onStop
 * and onDestroy, which track visibility and register or unregister a battery receiver. Asset reads
 * go either to the APK assets or to the expansion zip opened by checkObbFile, chosen by
 * s_isOBBFunction, and callUnityEvent sends results back to the Unity scene as one delimited
 * string.
 */
package com.belsavio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.belsavio.game.DefaultActivity;
import com.belsavio.game.SDKInterface;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Static members (checkObbFile, getgoogleid, getKeyHash, the file readers) work without an
 * instance; everything else goes through the single object returned by getInstance and needs Init
 * to have supplied mActivity.
 */
public class Common {

	/**
	 * Feature id passed to FtFeature.isFeatureSupport in hasNotchAtVivo; a true result is read as
	 * the device having a notch.
	 */
	public static final int VIVO_NOTCH = 0x20;
	public static final int VIVO_FILLET = 0x8;
	/**
	 * Command code understood by utilsCommand, which ignores every other value.
	 */
	public static final int UTILSCOMMAND_MailSendTo = 0x01;
	public static final int SDKCOMMAND_SetUserID = 0x02;
	public static final int SDKCOMMAND_HideToolBar = 0x04;
	public static final int SDKCOMMAND_BindAccount = 1019;
	public static final int SDKCOMMAND_OnCustomCmd = 1000;
	public static final int SDKCOMMAND_OnEnterServer = 1001;
	public static final int SDKCOMMAND_OnExitServer = 1002;
	public static final int SDKCOMMAND_OnLevelUp = 1003;
	public static final int SDKCOMMAND_OnCreateRole = 1004;
	public static final int SDKCOMMAND_UploadPhotoByTake = 1005;
	public static final int SDKCOMMAND_UploadPhotoByPick = 1006;
	public static final int SDKCOMMAND_SetUserBind = 1007;
	public static final int SDKCOMMAND_LOGEVENT = 1008;
	public static final int SDKCOMMAND_OnRoleLogOut = 1009;
	public static final int SDKCOMMAND_DoUserBind = 1010;
	public static final int SDKCOMMAND_RemoveUserBind = 1011;
	public static final int SDKCOMMAND_ShowCustomerService = 1012;
	public static final int SDKCOMMAND_JoinGroupChat = 1013;
	public static final int SDKCOMMAND_OpenUserAgreement = 1014;
	public static final int SDKCOMMAND_OpenPrivacyAgreement = 1015;
	public static final int SDKCOMMAND_UserAgreed = 70;
	public static final int SDKCOMMAND_CancelAuthorization = 1016;
	public static final int SDKCOMMAND_OpenPersonalInformat = 1017;
	public static final int SDKCOMMAND_OpenExternalPersonal = 1018;
	public static final int SDKCOMMAND_ShareWXApp = 1020;
	public static final int SDKCOMMAND_ShowRewardedAd = 1021;
	public static final int SDKCOMMAND_OpenWebView = 1022;
	public static final int SDKCOMMAND_CancellationAccount = 1023;
	public static final int SDKCOMMAND_ShareTapTap = 1024;
	public static final int SDKCOMMAND_OpenAnnouncement = 1025;
	public static final int SDKCOMMAND_ShowCommunity = 1026;
	public static final int SDKCOMMAND_GetVerifyCode = 1027;
	public static final int SDKCOMMAND_BindPhoneTomato = 1028;

	/**
	 * Values repeat across the SDKCOMMAND_, SDKEVENT_ and DEVICEINFO_ groups (1 is
	 * SDKCOMMAND_UserCenter, SDKEVENT_LoginSuccess and DEVICEINFO_MAC), so a code means something
	 * only together with the group it is used with.
	 */
	public static final int SDKCOMMAND_UserCenter = 1;
	public static final int SDKCOMMAND_ShowToolBar = 3;
	public static final int SDKCOMMAND_OnlyLoginSDK = 35;
	public static final int SDKCOMMAND_SecurityPassBack = 50;
	public static final int SDKCOMMAND_ShowEfunPlatform = 51;
	public static final int SDKCOMMAND_DestoryEfunPlatform = 52;
	public static final int SDKCOMMAND_UpdateUserBirthday = 53;
	public static final int SDKCOMMAND_InAppReview = 54;
	public static final int SDKCOMMAND_AccountLinkCheck = 36;
	public static final int SDKCOMMAND_AccountLinkLogin = 37;
	public static final int SDKCOMMAND_AccountLinkLink = 38;
	public static final int SDKCOMMAND_AccountLinkUnLink = 39;
	public static final int SDKCOMMAND_AccountLinkConfirm = 40;
	public static final int SDKCOMMAND_EfunShareFacebook = 62;
	public static final int SDKCOMMAND_EfunShareWeb = 63;
	public static final int SDKCOMMAND_EfunShareLine = 64;
	public static final int SDKCOMMAND_EfunShareWhatsApp = 65;
	public static final int SDKCOMMAND_EfunCustomerService = 66;
	public static final int SDKCOMMAND_EfunQueryProductDetail = 68;
	public static final int SDKCOMMAND_VietnamVerifyRewared = 87;
	public static final int SDKCOMMAND_VietnamCheckItemReward = 86;
	public static final int SDKCOMMAND_VietnamShowUserNotification = 88;
	public static final int SDKCOMMAND_VietnamShowPage = 89;
	public static final int SDKCOMMAND_PayGiftCard = 103;

	public static final int SDKCOMMAND_SetSDKSystemLanguage = 102;
	public static final int SDKCOMMAND_Translate = 101;
	public static final int SDKCOMMAND_GetSDKSystemLanguage = 97;
	public static final int SDKCOMMAND_Questionnaire = 98;
	public static final int SDKCOMMAND_NoticeCenterState = 99;
	public static final int SDKCOMMAND_OpenQRCodeLogin = 96;
	public static final int SDKCOMMAND_DOImageShare = 95;
	public static final int SDKCOMMAND_LebianDownloadFullRes = 100;

	public static final int SDKCOMMAND_GetMigrationCode = 30;
	public static final int SDKCOMMAND_QueryMigrationCode = 31;
	public static final int SDKCOMMAND_ConfirmMigrationCode = 32;
	public static final int SDKCOMMAND_UnbindAccount = 33;
	public static final int SDKCOMMAND_Feedback = 34;

	public static final int SDKCOMMAND_BindPhoneGetVerify = 59;
	public static final int SDKCOMMAND_BindPhone = 60;
	public static final int SDKCOMMAND_CheckPhoneBindingState = 61;

	public static final int SDKCOMMAND_SetNotification = 80; // 添加通知
	public static final int SDKCOMMAND_DeleteNotification = 81; // 删除通知

	/**
	 * Voice-chat event codes sit in the 2001–2012 range, apart from SDKEVENT_Voice_Success, which
	 * shares 0 with no other event here.
	 */
	public static final int SDKEVENT_Voice_Success = 0;
	public static final int SDKEVENT_Voice_OnJoinRoom = 2001;
	public static final int SDKEVENT_Voice_OnStatusUpdate = 2002;
	public static final int SDKEVENT_Voice_OnQuitRoom = 2003;
	public static final int SDKEVENT_Voice_OnMemberVoice = 2004;
	public static final int SDKEVENT_Voice_OnUploadFile = 2005;
	public static final int SDKEVENT_Voice_OnDownloadFile = 2006;
	public static final int SDKEVENT_Voice_OnPlayRecordedFile = 2007;
	public static final int SDKEVENT_Voice_OnApplyMessageKey = 2008;
	public static final int SDKEVENT_Voice_OpenMic = 2009;
	public static final int SDKEVENT_Voice_OpenSpeaker = 2010;
	public static final int SDKEVENT_Voice_CloseMic = 2011;
	public static final int SDKEVENT_Voice_CloseSpeaker = 2012;

	public static final int SDKEVENT_LoginSuccess = 1; // 登录成功
	public static final int SDKEVENT_LoginFailed = 2; // 登录失败
	public static final int SDKEVENT_LoginCancel = 3; // 登录取消
	public static final int SDKEVENT_LoginOut = 4; // 退出登录
	public static final int SDKEVENT_PaySuccess = 5; // 支付成功
	public static final int SDKEVENT_PayFailed = 6; // 支付失败
	public static final int SDKEVENT_PayCancel = 7; // 支付取消
	public static final int SDKEVENT_PayOrderError = 8; // 后台订单查询异常，请在收到该回调后，游戏侧自行处理。
	public static final int SDKEVENT_PhotoCropped = 9; // 图片裁剪完成
	public static final int SDKEVENT_PhotoUplaoded = 10; // 图片上传完成

	public static final int SDKEVENT_BindSuccess = 11; // 绑定成功
	public static final int SDKEVENT_TokenInvalid = 12; // sdk token失效
	public static final int SDKEVENT_JSONFacebookMyInfo = 13; // facebook信息回调
	public static final int SDKEVENT_JSONFacebookMyFriends = 14; // facebook好友回调
	public static final int SDKEVENT_BackKeyDown = 15; // 物理按键BACK
	public static final int SDKEVENT_RefreshSdkData = 16; // 刷新SDK数据
	public static final int SDKEVENT_MuteSound = 17; // 静音	

	public static final int SDKEVENT_ChangeAccountSuccess = 18; // 切换账号成功
	public static final int SDKEVENT_ChangeAccountFailed = 19; // 切换账号失败
	public static final int SDKEVENT_ChangeAccountCancel = 20; // 切换账号被取消

	/**
	 * Success and failure codes come in adjacent pairs, the success value first and even, the
	 * failure value one higher.
	 */
	public static final int SDKEVENT_GetMigrationCodeSuccess = 30;
	public static final int SDKEVENT_GetMigrationCodeFailed = 31;
	public static final int SDKEVENT_QueryMigrationCodeSuccess = 32;
	public static final int SDKEVENT_QueryMigrationCodeFailed = 33;
	public static final int SDKEVENT_ConfirmMigrationCodeSuccess = 34;
	public static final int SDKEVENT_ConfirmMigrationCodeFailed = 35;
	public static final int SDKEVENT_UnbindAccountSuccess = 36;
	public static final int SDKEVENT_UnbindAccountFailed = 37;
	public static final int SDKEVENT_OnlyLoginSDKSuccess = 38;
	public static final int SDKEVENT_OnlyLoginSDKFailed = 39;
	public static final int SDKEVENT_SecurityPassBackSuccess = 60;
	public static final int SDKEVENT_SecurityPassBackFailed = 61;
	public static final int SDKEVENT_ShowEfunPlatformSuccess = 62;
	public static final int SDKEVENT_ShowEfunPlatformFailed = 63;
	public static final int SDKEVENT_DestoryEfunPlatformSuccess = 64;
	public static final int SDKEVENT_DestoryEfunPlatformFailed = 65;
	public static final int SDKEVENT_UpdateUserBirthdaySuccess = 66;
	public static final int SDKEVENT_UpdateUserBirthdayFailed = 67;
	public static final int SDKEVENT_InAppReviewSuccess = 68;
	public static final int SDKEVENT_InAppReviewFailed = 69;

	public static final int SDKEVENT_AccountLinkCheckSuccess = 40;
	public static final int SDKEVENT_AccountLinkCheckFailed = 41;
	public static final int SDKEVENT_AccountLinkLoginSuccess = 42;
	public static final int SDKEVENT_AccountLinkLoginFailed = 43;
	public static final int SDKEVENT_AccountLinkLinkSuccess = 44;
	public static final int SDKEVENT_AccountLinkLinkFailed = 45;
	public static final int SDKEVENT_AccountLinkUnLinkSuccess = 46;
	public static final int SDKEVENT_AccountLinkUnLinkFailed = 47;
	public static final int SDKEVENT_AccountLinkConfirmSuccess = 48;
	public static final int SDKEVENT_AccountLinkConfirmFailed = 49;

	public static final int SDKEVENT_EfunCustomerServiceSuccess = 94;
	public static final int SDKEVENT_EfunCustomerServiceFailed = 95;

	public static final int SDKEVENT_EfunShareFacebookSuccess = 86;
	public static final int SDKEVENT_EfunShareFacebookFailed = 87;

	public static final int SDKEVENT_EfunShareWebSuccess = 88;
	public static final int SDKEVENT_EfunShareWebFailed = 89;

	public static final int SDKEVENT_EfunShareLineSuccess = 90;
	public static final int SDKEVENT_EfunShareLineFailed = 91;

	public static final int SDKEVENT_EfunShareWhatsAppSuccess = 92;
	public static final int SDKEVENT_EfunShareWhatsAppFailed = 93;

	public static final int SDKEVENT_EfunQueryProductDetailSuccess = 98;
	public static final int SDKEVENT_EfunQueryProductDetailFailed = 99;

	public static final int SDKEVENT_VietnamVerifyRewaredSuccess = 102;
	public static final int SDKEVENT_VietnamVerifyRewaredFailed = 103;

	public static final int SDKEVENT_VietnamCheckItemRewardSuccess = 100;
	public static final int SDKEVENT_VietnamCheckItemRewardFailed = 101;

	public static final int SDKEVENT_VietnamShowUserNotificationSuccess = 104;
	public static final int SDKEVENT_VietnamShowUserNotificationFailed = 105;

	public static final int SDKEVENT_VietnamShowPageSuccess = 106;
	public static final int SDKEVENT_VietnamShowPageFailed = 107;

	public static final int SDKEVENT_GetSDKSystemLanguageSuccess = 114;
	public static final int SDKEVENT_GetSDKSystemLanguageFailed = 115;

	public static final int SDKEVENT_SetSDKSystemLanguageSuccess = 116;
	public static final int SDKEVENT_SetSDKSystemLanguageFailed = 117;

	public static final int SDKEVENT_NoticeCenterStateSuccess = 118;
	public static final int SDKEVENT_NoticeCenterStateFailed = 119;

	public static final int SDKEVENT_CheckGiftcardItemSuccess = 120;
	public static final int SDKEVENT_CheckGiftcardItemFailed = 121;

	public static final int SDKEVENT_QuestionnaireSuccess = 122;
	public static final int SDKEVENT_QuestionnaireFailed = 123;


	public static final int SDKEVENT_TranslateSuccess = 112; // 翻译成功
	public static final int SDKEVENT_TranslateFailed = 113; // 翻译失败

	public static final int SDKEVENT_ReplenishOrderSuccess = 110; // 补单成功
	public static final int SDKEVENT_ReplenishOrderFailed = 111; // 补单失败

	public static final int SDKEVENT_BindPhoneGetVerifyBound = 77; // 绑定手机验证码已给绑定手机发送
	public static final int SDKEVENT_BindPhoneGetVerifySuccess = 78; // 绑定手机已给未绑定手机发送
	public static final int SDKEVENT_BindPhoneGetVerifyFailed = 79; // 绑定手机获取验证码异常
	public static final int SDKEVENT_BindPhoneBound = 80; // 绑定手机已完成好了
	public static final int SDKEVENT_BindPhoneUnBound = 81; // 绑定手机未绑定手机
	public static final int SDKEVENT_BindPhoneFailed = 82; // 绑定手机异常

	public static final int SDKEVENT_BindPhone_Suceess = 2017;
	public static final int SDKEVENT_BindPhone_Fail = 2018;

	public static final int SDKEVENT_CheckPhoneBindingStateBound = 83; // 绑定手机状态已绑定
	public static final int SDKEVENT_CheckPhoneBindingStateUnBound = 84; // 绑定手机状态未绑定
	public static final int SDKEVENT_CheckPhoneBindingStateFailed = 85; // 绑定手机状态异常

	public static final int SDKEVENT_CloseAnnouncement = 2014;

	public static final int SDKEVENT_GetVerifyCode_Suceess = 2015;
	public static final int SDKEVENT_GetVerifyCode_Fail = 2016;

	public static final int BuglyEvent = 998;

	/**
	 * Keys accepted by getDeviceInfo; any other key, and IMEI when it cannot be read, yields an
	 * empty string.
	 */
	public static final int DEVICEINFO_MAC = 1;
	public static final int DEVICEINFO_SN = 2;
	public static final int DEVICEINFO_IMEI = 3;
	public static final int DEVICEINFO_IDFA = 4;
	public static final int DEVICEINFO_NETSTATE = 5;
	public static final int DEVICEINFO_NOTCH = 6;
	/**
	 * Null until checkObbFile finds the main expansion file; loadAssetFile and assetFileExist read
	 * from it only while s_isOBBFunction is true.
	 */
	public static ZipResourceFile s_expansionFile;
	/**
	 * Created when the class loads, so getInstance never returns null, but its activity fields
	 * stay null until Init runs.
	 */
	private static Common instance = new Common();

	public DefaultActivity mActivity;
	public SDKInterface mSDKManager;
	/**
	 * phoneVibrate and copyTextToClipboard post to this handler without a null check, so they
	 * require Init; onTalkingDataEvent instead creates a main-looper handler if it is still null.
	 */
	public Handler mHandler;
	public static String TAG = "GameAdventure";

	/**
	 * Set in Init from the manifest's debuggable flag; loadAssetFile and assetFileExist print
	 * missing-file stack traces only when it is true.
	 */
	public static boolean s_isDebug = false;

	/**
	 * Static copy of the activity given to Init; saveFileToAlbum and setResetRes read this instead
	 * of mActivity.
	 */
	public static Activity mContext = null;
	public static boolean s_isOBBFunction = false;
	/**
	 * True for two seconds after the first back request in exitApp; a second request inside that
	 * window opens the exit dialog.
	 */
	private boolean m_bWaitComfirmExit = false;

	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Cached installation id, filled on the first getgoogleid call and reused for the life of the
	 * process.
	 */
	private static String sID = null;
	/**
	 * Result cache for isCPUArch64; once detectCPUArch64 is true the stored mCPUArch64 is returned
	 * without probing again.
	 */
	public boolean mCPUArch64 = true;
	public boolean detectCPUArch64 = false;

	private Vibrator vibrator = null;

	/**
	 * Runtime switch ANDed with the ENABLE_LEBIAN manifest flag in enableLebianDownloadFullRes.
	 */
	private boolean enableLebianDownloadFullResState = true;
	private boolean mCanLebianDownloadFullRes = false;

	/**
	 * When false, Init, onResume, onPause, onChargeRequest and the queued events skip every
	 * TalkingData call.
	 */
	public boolean needTalkingData = true;
	public boolean mIsFirstOpen = false;

    /**
     * Holds the latest pattern for the runnable posted by phoneVibrate; a second call before that
     * runnable runs replaces the pattern both runnables will use.
     */
    private String mVibratorPattern="";

	/**
	 * Gates in getDeviceInfo: clearing mCollectIMEI stops telephony reads, clearing
	 * mCollectAndroidID stops the Settings.Secure lookup.
	 */
	public static boolean mCollectIMEI = true;
	public static boolean mCollectAndroidID = true;
	/**
	 * Written by tryGetADID on a background thread and returned for DEVICEINFO_IDFA; stays empty
	 * until that lookup succeeds.
	 */
	public static String mAndroidADID = "";

	// 角色信息
	public String ServerID;
	/**
	 * These role fields are filled by setGameRoleInfo from "|"-separated positions 0 to 15 in
	 * declaration order, starting with ServerID.
	 */
	public String ServerName;
	public String RoleID;
	public String RoleName;
	public String ProfessionID;
	public String ProfessionName;
	public String RoleLevel;
	public String LastLoginTime;
	public String RoleGender;
	public String RolePower;
	public String RoleBalance;
	public String VipLevel;
	public String RoleCreateTime;
	public String PartyID;
	public String PartyName;
	public String FriendList;
	/**
	 * Replaced only when setGameInfoJson parses its input; a malformed string leaves the previous
	 * object in place.
	 */
	public JSONObject GameInfoJson;
	
	/**
	 * Set by onResume and cleared by onStop, onPause and onDestroy; mResumed is only ever set to
	 * true.
	 */
	private boolean activityVisible = false;
	private boolean mResumed = false;
	/**
	 * Starts at 1.0 (full) and is overwritten by the first battery broadcast, which arrives as
	 * soon as onResume registers the receiver because that broadcast is sticky.
	 */
	private float mBatteryPercent = 1.0f;
	private boolean mReceiverReg = false;
  	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
  		@Override
  		public void onReceive(Context context, Intent intent) {

  			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// 获取当前电量
					int level = intent.getIntExtra("level", 0);
					// 电量的总刻度
					int scale = intent.getIntExtra("scale", 0);
					// Level over scale as a fraction, e.g. level 45 and scale 100 give 0.45.
					mBatteryPercent = (float)level / (float)scale;
				}
  		}
  	};

	/**
	 * Private so the eagerly created instance stays the only one.
	 */
	private Common() {
	}
	
	// 检查外部存储中的主obb文件，存在则打开
	public static boolean checkObbFile(Context ctx) {
		// Any failure, such as an unknown package or an unreadable zip, is logged and reported as
		// false rather than thrown.
		try {
			final String packageName = ctx.getPackageName();
			final int versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// For package com.example.game at version code 12 this builds
				// <external>/Android/obb/com.example.game/main.12.com.example.game.obb; only the
				// main file is checked, never a patch file.
				String mainxp = String.format("%s/Android/obb/%s/main.%d.%s.obb",
						Environment.getExternalStorageDirectory().getPath(), packageName, versionCode, packageName);
				Log.e(TAG, "Check Obb " + mainxp);
				File file = new File(mainxp);
				if (file.exists()) {
					s_expansionFile = new ZipResourceFile(mainxp);
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkObbFile failed" + e.toString());
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Deletes the tree under filePath depth first; filePath must not be null, because isEmpty is
	 * called before the try block.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!filePath.isEmpty()) {
			try {
				File file = new File(filePath);

				if (file.isDirectory()) {// 如果下面还有文件
					File[] files = file.listFiles();
					int nLen = files.length;
					for (int i = 0; i < nLen; i++) {
						// Entries named tempdata or patchfiles are skipped at every depth, so they
						// and every directory above them survive.
						if (files[i].getName().equals("tempdata"))
							continue;
						if (files[i].getName().equals("patchfiles"))
							continue;

						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}

				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件删除
						file.delete();
					} else {// 目录
						// A directory is removed only if its recursive cleanup left it empty,
						// which is why directories holding a skipped entry remain.
						if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores key into the downloader service's static BASE64_PUBLIC_KEY by reflection, then starts
	 * the downloader activity, passing the caller's class name so it can return there; the field
	 * must be set before the activity starts.
	 */
	static public void fetchObb(Context context,String key) {
		try {
			Class<?> serviceClass = Class.forName("com.unity3d.plugin.downloader.UnityDownloaderService");
			Field publicKeyField = serviceClass.getDeclaredField("BASE64_PUBLIC_KEY");
			publicKeyField.setAccessible(true);
			// The field is static, so the object argument is ignored and the class object is
			// passed only to fill the parameter.
			publicKeyField.set(serviceClass, key);
			Class<?> activityClass = Class.forName("com.unity3d.plugin.downloader.UnityDownloaderActivity");
			Intent intent = new Intent(context, activityClass);
			intent.putExtra("launcheractivity", context.getClass().getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Log.e(TAG, "fetchObb " + context.getClass().getName());
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "fetchObb failed" + e.toString());
			e.printStackTrace();
		}

	}

	// 读取安装时生成并保存在本地的随机ID
	public static synchronized String getgoogleid(Context context) {

		// Synchronized so concurrent first calls cannot each write a different UUID; the file in
		// getFilesDir persists across launches, so the id changes only when app data is cleared.
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// Any file error is rethrown unchecked, so callers such as getDeviceInfo receive
				// an exception, not an empty id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	/**
	 * Compares Build.MANUFACTURER with the exact, case-sensitive literal; hasNotchAtXiaomi repeats
	 * this check inline instead of calling it.
	 */
	public static boolean isXiaomi() {
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	/**
	 * Reads the whole file through loadReaderAsString and closes the reader after a successful
	 * read.
	 */
	public static String loadFileAsString(String filePath) throws Exception {
		FileReader reader = new FileReader(filePath);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Appends 4096-char chunks until read returns -1; a 10000-char source takes reads of 4096,
	 * 4096 and 1808 chars and then -1. The caller owns and closes the reader.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	/**
	 * Reads the entire file into a buffer sized from its length and decodes it with the platform
	 * default charset.
	 */
	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Looks up the advertising-id client class and its getAdvertisingIdInfo and getId methods by
	 * name, so a missing class only prints a stack trace; doStartGetADID runs this off the main
	 * thread.
	 */
	private void tryGetADID() {
		try {
			Class<?> advertisingIdClientClass = Class
					.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
			Object adInfo = getAdvertisingIdInfoMethod.invoke(null, mActivity);
			Class<?> adInfoClass = adInfo.getClass();
			Method getIdMethod = adInfoClass.getMethod("getId");
			String adId = (String) getIdMethod.invoke(adInfo);
			Log.d(TAG, "SDKManager tryGetADID " + adId);
			mAndroidADID = adId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a fresh random UUID in its 36-character text form; getgoogleid calls it only when the
	 * file does not yet exist.
	 */
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	public static Common getInstance() {
		return instance;
	}

	/**
	 * 获取Apk的KeyHash
	 * 
	 * @return KeyHash字串，如果为null则获取失败
	 */
	public static String getKeyHash(Context context) {
		PackageInfo packageInfo;
		Signature[] signatures;

		// A null package manager, an unknown package, an unsigned package or a missing SHA-1
		// digest each give null instead of throwing.
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}

		String packageName = context.getPackageName();
		int flags = PackageManager.GET_SIGNATURES;
		try {

			packageInfo = pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException exc) {
			return null;
		}

		signatures = packageInfo.signatures;
		if (signatures == null || signatures.length == 0) {
			return null;
		}

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException exc) {
			return null;
		}
		// Only the first signature is hashed, so extra signing certificates do not change the
		// result.
		md.update(signatures[0].toByteArray());
		// URL-safe, unpadded, single-line Base64 of the 20-byte SHA-1 digest, which always yields
		// 27 characters.
		flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
		return Base64.encodeToString(md.digest(), flags);
	}

	/**
	 * Must run before any instance helper that touches mActivity or mHandler, and on a thread with
	 * a Looper, because the delayed OAID request creates a Handler bound to the calling thread.
	 */
	public void Init(DefaultActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		mContext = activity;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		
		try {
			// A debuggable build sets s_isDebug, which turns on stack traces for missing asset
			// files.
			s_isDebug = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			Log.e(TAG, "init tdga " + e.toString());
		}

		{
			// 判断是否是首次安装
			boolean openFlag = GetOpenAppFlag();
			// The flag is read before it is written, so mIsFirstOpen is true only on the first
			// Init after install or after app data is cleared.
			mIsFirstOpen = !openFlag;
			Log.d(TAG, "is first open " + mIsFirstOpen);
			SetOpenAppFlag();
		}

		String channelid = "default";
		{
			try {
				ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
				// Falls back to "default" only when the lookup throws, for example when the
				// manifest has no meta-data bundle at all.
				channelid = applicationInfo.metaData.getString("TDGA_CHANNEL_ID");
			} catch (Exception e) {
				Log.e(TAG, "init tdga " + e.toString());
			}
			Log.e(TAG, "channelid=" + channelid);

		}
		{
			try {

				String talkingDataAppid = "YOUR_TALKINGDATA_APP_ID";
				try {
					ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
					talkingDataAppid = applicationInfo.metaData.getString("TDGA_APP_ID");
				} catch (Exception e) {
					Log.e(TAG, "init tdai " + e.toString());
				}

				// Initializes TalkingData with the channel found above, then requests the OAID
				// three seconds later from the posted runnable.
				if (needTalkingData) {
					TalkingDataSDK.init(mActivity, talkingDataAppid, channelid, "");
					TalkingDataSDK.getDeviceId(mActivity);
					Handler oaidHandler = new Handler();
					oaidHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							TalkingDataSDK.getOAID(mActivity);
						}
					}, 3000);
				}
			} catch (Exception e) {
				Log.e(TAG, "init takingdata " + e.toString());
			}
		}

		// Queued through mHandler, so the event is sent after Init returns and after the
		// TalkingData init above.
		onTalkingDataEvent("AD_1onCreate");

		return;
	}
	
	/**
	 * Returns -1 with no active network, 1 for Wi-Fi, 3 for mobile whose extra info lowercases to
	 * "cmnet", 2 for any other mobile network and 4 for every other network type.
	 */
	public int getAPNType(){
		int netType = 1;  
        ConnectivityManager connMgr = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
        if(networkInfo==null){  
            return -1;  
        } 
        
        int nType = networkInfo.getType();  
        if(nType== ConnectivityManager.TYPE_MOBILE){  
        	// String.valueOf turns null extra info into "null", so a null value yields 2 instead
        	// of throwing.
        	String strMoblieInfo = String.valueOf(networkInfo.getExtraInfo()).toLowerCase();
        	if (strMoblieInfo.equals("cmnet"))
            {
        		netType = 3;
            }
        	else
        	{
        		netType = 2;
        	}
        }else if(nType== ConnectivityManager.TYPE_WIFI){  
        	netType = 1;
        }else{  
        	netType = 4;
        }  
        return netType;
	}
	
	/**
	 * Reads the "openflag" boolean from the private "flag" preferences; false means SetOpenAppFlag
	 * has never run for this install.
	 */
	public boolean GetOpenAppFlag() {
		SharedPreferences pref = mActivity.getSharedPreferences("flag", Context.MODE_PRIVATE);
		return pref.getBoolean("openflag", false);
	}

	/**
	 * commit writes synchronously, so the flag is on disk before Init goes on.
	 */
	public void SetOpenAppFlag() {
		SharedPreferences pref = mActivity.getSharedPreferences("flag", Context.MODE_PRIVATE);
		pref.edit().putBoolean("openflag", true).commit();
	}

	/**
	 * Crash reporting starts only here, after the user agrees to the privacy terms, and then the
	 * activity is told to continue its own setup.
	 */
	public void OnAgreePrivacy() {
		CrashReport.initCrashReport(mActivity.getApplicationContext());
		mActivity.OnAgreePrivacy();
	}

	/**
	 * Sends one text message with no sent or delivery intents, so success and failure are not
	 * reported back.
	 */
	public void SMSSend(String strTelNum, String strMSG) {
		SmsManager smsMgr = SmsManager.getDefault();
		smsMgr.sendTextMessage(strTelNum, null, strMSG, null, null);
	}

	/**
	 * Reports a payment request to TalkingData with a fixed result of 1 and a fixed "SDKPay"
	 * label; virtualCurrencyAmount is not passed on.
	 */
	public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount) {
		int result = 1;
		if (needTalkingData) {
			// The cast truncates, so an amount of 6.99 is reported as 6.
			TalkingDataSDK.onPay(orderId, iapId, (int) currencyAmount, currencyType, "SDKPay", "", result);
		}
	}

	public void onChargeSuccess(String orderId) {
	}

	public void onStop() {
		Log.d(TAG, "Common onStop");
		activityVisible = false;
	}

	/**
	 * mReceiverReg keeps the battery receiver registered at most once however many resumes arrive.
	 */
	public void onResume() {
		activityVisible = true;
		mResumed = true;
		if (!mReceiverReg) {
			final IntentFilter iFilter = new IntentFilter();
        	// 监听电量变化
        	iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			mActivity.registerReceiver(mBroadcastReceiver, iFilter);
			mReceiverReg = true;
		}
		if (needTalkingData) {
			TalkingDataSDK.onResume(mActivity);
		}
	}

	/**
	 * Unregisters only when registered, which avoids the IllegalArgumentException from
	 * unregistering twice, and clears the flag so the next onResume registers again.
	 */
	public void onPause() {
		Log.d(TAG, "Common onPause");
		activityVisible = false;
		if (mReceiverReg) {
			mActivity.unregisterReceiver(mBroadcastReceiver);
			mReceiverReg = false;
		}
		if (needTalkingData) {
			TalkingDataSDK.onPause(mActivity);
		}
	}

	public void onDestroy() {
		Log.d(TAG, "Common onDestroy");
		activityVisible = false;
	}

	public boolean isActivityVisible() {
		return activityVisible;
	}

	/**
	 * A fraction from 0 to 1 taken from the latest broadcast received while the activity was
	 * resumed; it is not refreshed while paused.
	 */
	public float getBatteryPercent() {
		return mBatteryPercent;
	}

	/**
	 * First call only arms a two-second window; a second call inside it asks for confirmation.
	 * Pressing OK sends the user to the home screen, finishes the activity and ends the process.
	 */
	public void exitApp() {

		if (false == m_bWaitComfirmExit) {
			Log.d(TAG, "exitApp first");
			m_bWaitComfirmExit = true;
			// The reset runs on the Timer's own thread, not the UI thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					m_bWaitComfirmExit = false;
				}

			}, 2000);

		} else {
			Log.d(TAG, "exitApp second");

			DialogInterface.OnClickListener posOnClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
					mActivity.finish();

					// Ends the whole process right after finish, so lifecycle callbacks after this
					// point may not run.
					System.exit(0);
				}
			};
			DialogInterface.OnClickListener negOnClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};

			// Dialog texts are found by resource name at run time, so the ga_sure_exit_app,
			// ga_text_ok and ga_text_cancel strings must exist in the app's resources.
			new AlertDialog.Builder(mActivity)
					.setMessage(
							mActivity
									.getText(
											mActivity
													.getResources()
													.getIdentifier("ga_sure_exit_app", "string",
															mActivity.getPackageName()))
									.toString())
					.setPositiveButton(
							mActivity.getResources().getIdentifier("ga_text_ok", "string", mActivity.getPackageName()),
							posOnClickListener)
					.setNegativeButton(mActivity.getResources().getIdentifier("ga_text_cancel", "string",
							mActivity.getPackageName()), negOnClickListener)
					.create().show();
		}
	}

	/**
	 * Posts the event so it runs on the handler's thread.
	 */
	public void onTalkingDataEvent(String eventName) {
		if (null == mHandler) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.post(new MyEventRunnable(eventName));
	}

	/**
	 * Sends one TalkingData event with an empty parameter map and a value of 0.0, checking
	 * needTalkingData when it runs rather than when it was queued.
	 */
	class MyEventRunnable implements Runnable {
		public MyEventRunnable(String eventName) {
			mEventName = eventName;
		}

		public String mEventName = "";

		@Override
		public void run() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (needTalkingData) {
				TalkingDataSDK.onEvent(mActivity, mEventName, 0.0, map);
			}

		}
	}

	/**
	 * Builds the code followed by each argument after a semicolon, e.g. code 5 with args "order1"
	 * and 10 gives "5;order1;10". A null argument appears as "null", and a semicolon inside an
	 * argument is not escaped.
	 */
	public void callUnityEvent(int code, Object... args) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(code);
		// A call with no extra arguments passes an empty array, so only the code is sent; null is
		// reached only when a null array is passed explicitly.
		if (null != args) {
			StringBuffer sb = new StringBuffer();
			for (Object item : args) {
				sb.append(";");
				sb.append(item);
			}
			strBuffer.append(sb);
		}
		// Delivered to the OnEventFromSdk method on the GameApp object in the Unity scene.
		UnityPlayer.UnitySendMessage("GameApp", "OnEventFromSdk", strBuffer.toString());
	}
	
	/**
	 * Dispatches on the DEVICEINFO_ key; each branch that runs returns, except IMEI, which falls
	 * through to the final empty string when collection is off or the read fails.
	 */
	public String getDeviceInfo(int key)
	{
		if (key == DEVICEINFO_MAC)
		{
			return getMac();
		}
		if (key == DEVICEINFO_SN)
		{
			String simSerial = "";
			String deviceId = "";
			String androidId = "";
			
			if (mCollectIMEI)
	        {
				try
				{
					TelephonyManager telephonyService = (TelephonyManager) mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
					if (null != telephonyService)
					{
						// Concatenating with "" turns a null result into the text "null", so a
						// device with no SIM still feeds a non-empty string into the hash.
						simSerial = "" + telephonyService.getSimSerialNumber();
						deviceId = "" + telephonyService.getDeviceId();
					}
				}catch( Exception  e ){
        			Log.e(TAG, "get SNTM " + e.toString());
				}        
	        }

	        if (mCollectAndroidID)
	        {
	        	try{
	        		androidId = "" + Settings.Secure.getString(mActivity.getContentResolver(),
	        				Settings.Secure.ANDROID_ID);
	        	}catch( Exception  e ){
        			Log.e(TAG, "get SNID " + e.toString());
				}
	        }

	        // 万一三个都有问题
	        if (simSerial == "" && deviceId == "" && androidId =="") {
	            // Falls back to the per-install UUID file when nothing could be read.
	            return getgoogleid(mActivity);
	        }

	        // The high 64 bits come from the Android ID hash (sign-extended); the low 64 bits put
	        // the device-id hash in the upper half and the SIM serial hash, masked to its 32 bits,
	        // in the lower half, so the same inputs always give the same UUID.
	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL));
			return deviceUuid.toString();
		}
		if (key == DEVICEINFO_IMEI)
		{
			if (mCollectIMEI)
			{
				try
				{
					TelephonyManager telephonyService = (TelephonyManager) mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
					if (null != telephonyService)
					{
						return "" + telephonyService.getDeviceId();
					}
				}catch( Exception  e ){
					Log.e(TAG, "get IMEI " + e.toString());
				}
			}
		}
		if (key == DEVICEINFO_IDFA)
		{
			return mAndroidADID;
		}
		if (key == DEVICEINFO_NETSTATE) {
			return String.valueOf(getAPNType());
		}
		if (key == DEVICEINFO_NOTCH) {
			boolean hasNotch = false;
			try {
				hasNotch = hasNotchScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return String.valueOf(hasNotch);
		}
		return "";
	}
	
	/**
	 * Runs the advertising-id lookup on a new thread and returns at once; DEVICEINFO_IDFA returns
	 * "" until that thread stores a result.
	 */
	public void doStartGetADID() {
		new Thread(new Runnable() {
			public void run() {
				tryGetADID();
			}
		}).start();
	}
	
	/**
	 * Takes the first line printed by cat of the wlan0 address file, trimmed; if that gives
	 * nothing, reads the eth0 address file instead.
	 */
	public String getMac() {
		String macSerial = "";
		String str = "";
	    try {                        
	    	String cmdStr = "cat /sys/class/net/wlan0/address ";
	        Process process = Runtime.getRuntime().exec(cmdStr);
	        InputStreamReader ir = new InputStreamReader(process.getInputStream());
	        LineNumberReader input = new LineNumberReader(ir);
	 
	        for (; null != str;) {
	            str = input.readLine();
	            if (str != null) {
	            	macSerial = str.trim();// 去空格
	                break;
	            }
	        }
	        input.close();
	        process.destroy();
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    
	    if (null == macSerial || "".equals(macSerial))
	    {
	    	try {
				// Upper-cases the content and keeps the first 17 characters, the length of
				// "AA:BB:CC:DD:EE:FF"; shorter content throws inside the try and leaves the empty
				// string.
				macSerial = Common.loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    return macSerial;
	}
	
	/**
	 * The pattern is semicolon-separated milliseconds, alternating wait and vibrate, e.g.
	 * "0;200;100;300" waits 0, vibrates 200, pauses 100 and vibrates 300.
	 */
	public void phoneVibrate(String pattern) {
		Log.d(TAG, "phoneVibrate " + pattern);
		mVibratorPattern = pattern;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Every segment must parse as a long; a non-numeric or empty segment throws
				// NumberFormatException inside the posted runnable, where nothing catches it.
				String patternStr[] = mVibratorPattern.split(";");
				long patternLong[] = new long[patternStr.length];
				for (int i = 0; i < patternStr.length; i++) {
					patternLong[i] = Long.parseLong(patternStr[i]);
				}
				if(null != vibrator) {
					// A repeat index of -1 plays the pattern once.
					vibrator.vibrate(patternLong, -1);
				}
			}
		});
		
	}

	/**
	 * True only when the manifest flag, the runtime enable state and the can-download flag are all
	 * true.
	 */
	public boolean canLebianDownloadFullRes() {
		if (enableLebianDownloadFullRes() == false) {
			return false;
		}
		return mCanLebianDownloadFullRes;
	}

	public void setCanLebianDownloadFullRes(boolean b) {
		mCanLebianDownloadFullRes = b;
	}

	public boolean enableLebianDownloadFullRes() {
		if (enableLebian() == false) {
			return false;
		}
		return enableLebianDownloadFullResState;
	}

	public void setEnableLebianDownloadFullResState(boolean b) {
		enableLebianDownloadFullResState = b;
	}

	/**
	 * Reads the ENABLE_LEBIAN boolean meta-data on every call; a missing key or any lookup error
	 * counts as false.
	 */
	public boolean enableLebian() {
		boolean enableLebian = false;
		try {
			ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			enableLebian = applicationInfo.metaData.getBoolean("ENABLE_LEBIAN", false);
		} catch (Exception e) {
			Log.e(TAG, "enableLebian " + e.toString());
		}
		return enableLebian;
	}

	/**
	 * Returns the meta-data value as text, e.g. an integer 5 becomes "5"; a missing key or lookup
	 * error gives "".
	 */
	public String getMetaDataString(String key) {
		String value = "";
		try {
			ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = applicationInfo.metaData.get(key);
			if (obj != null) {
				value = obj.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, "getMetaDataString " + e.toString());
		}
		return value;
	}

	
	/**
	 * API 21 and below are treated as 32-bit; API 22–23 look for "lib64" in the path where the
	 * class loader finds the art library; later versions ask Process.is64Bit.
	 */
	public boolean isCPUArch64() {
		if (detectCPUArch64 == false) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
				mCPUArch64 = false;
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				String artPath = "";
				try {

					ClassLoader classLoader = getClass().getClassLoader();
					// findLibrary is not public, so it is reached by reflection; any failure sets
					// artPath to null, which forces a 32-bit answer.
					Method methodFindLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
					methodFindLibrary.setAccessible(true);
					Object result = methodFindLibrary.invoke(classLoader, "art");
					if (result != null) {
						artPath = (String) result;
					}
					mCPUArch64 = artPath != null && artPath.contains("lib64");
					detectCPUArch64 = true;
				} catch (Exception ex) {
					artPath = null;
				}

				if (artPath == null) {
					mCPUArch64 = false;
				}

			} else {
				mCPUArch64 = android.os.Process.is64Bit();
			}
		}
		// Marks detection done on every path, including a failed probe, so the first answer is
		// kept for the rest of the process.
		detectCPUArch64 = true;
		return mCPUArch64;
	}

	/**
	 * 从assets目录中读取文件内容
	 * 
	 * @return 文件内容
	 */
	public byte[] loadAssetFile(String fileName) {
		// Null or empty names return an empty array without any I/O.
		if (fileName != null && !fileName.isEmpty()) {
			int pathIndex = fileName.indexOf("jar:file://");
			if (pathIndex != -1) {
				pathIndex = fileName.indexOf("!/assets/");
				if (pathIndex != -1) {
					if (Common.s_isOBBFunction) {
						fileName = fileName.substring(pathIndex + 2);
					} else {
						fileName = fileName.substring(pathIndex + 9);
					}
				}
			}
			try {
				InputStream inputStream = null;
				if (Common.s_isOBBFunction) {
					inputStream = s_expansionFile.getInputStream(fileName);
				} else {
					inputStream = mActivity.getAssets().open(fileName);
				}

				// An empty array also means missing data, so callers cannot tell a missing file
				// from an empty one.
				if (null == inputStream) {
					return new byte[0];
				}

				// get the size
				int size = inputStream.available();

				// create buffer
				byte[] buffer = new byte[size];

				// read data
				int readLen = 0;
				// Reads into the buffer sized from available() until that many bytes have arrived.
				do {
					readLen += inputStream.read(buffer, readLen, buffer.length - readLen);
				} while (readLen < buffer.length);

				inputStream.close();
				return buffer;
			} catch (FileNotFoundException e) {
				// 不存在
				if (Common.s_isDebug) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				// 读取失败
				e.printStackTrace();
			}
		}
		return new byte[0];
	}

	/**
	 * Uses the same path trimming and source choice as loadAssetFile, but only opens and closes
	 * the stream.
	 */
	public boolean assetFileExist(String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		
		int pathIndex = fileName.indexOf("jar:file://");
		if (pathIndex != -1) {
			pathIndex = fileName.indexOf("!/assets/");
			if (pathIndex != -1) {
				if (Common.s_isOBBFunction) {
					fileName = fileName.substring(pathIndex + 2);
				} else {
					fileName = fileName.substring(pathIndex + 9);
				}
			}
		}
		
		try {
			InputStream inputStream = null;
			if (Common.s_isOBBFunction) {
				inputStream = s_expansionFile.getInputStream(fileName);
			} else {
				inputStream = mActivity.getAssets().open(fileName);
			}
			if (null == inputStream) {
				return false;
			}
			inputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			// 不存在
			if (Common.s_isDebug) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			// 读取失败
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens the user's mail app through a mailto: URI with subject and body filled; a missing
	 * handler is caught and only logged.
	 */
	public void mailSendTo(String email, String subject, String text) {
		try {
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(Uri.parse("mailto:" + email));
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, text);
			mActivity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For UTILSCOMMAND_MailSendTo, params must be a JSON object with string keys Address, Subject
	 * and Text; a missing key aborts before any mail intent is built.
	 */
	public void utilsCommand(int command, String params) {
		if (command == UTILSCOMMAND_MailSendTo) {
			try {
				JSONObject data = new JSONObject(params);
				mailSendTo(data.getString("Address"), data.getString("Subject"), data.getString("Text"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds this process by pid among the running processes and formats its memory counters, in
	 * kilobytes, one per line; returns "" if the pid is not listed.
	 */
	public String getMemInfo() {
		ActivityManager activityManager = (ActivityManager) mActivity
				.getSystemService(Activity.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		// 遍历所有应用运行信息
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				int[] pids = new int[] { appProcess.pid };
				// 返回内存占用信息
				Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
				return new StringBuffer()
						.append(" dalvikPrivateDirty:")
						.append(memoryInfo[0].dalvikPrivateDirty + "\n")
						.append(" dalvikPss:")
						.append(memoryInfo[0].dalvikPss + "\n")
						.append(" dalvikSharedDirty:")
						.append(memoryInfo[0].dalvikSharedDirty + "\n")
						.append(" TotalPrivateDirty:")
						.append(memoryInfo[0].getTotalPrivateDirty() + "\n")
						.append(" TotalPss:")
						.append(memoryInfo[0].getTotalPss() + "\n")
						.append(" TotalSharedDirty:")
						.append(memoryInfo[0].getTotalSharedDirty())
						.toString();
			}
		}
		return "";
	}

	/**
	 * Joins the language and country of the first preferred locale with a hyphen, e.g. "zh-CN"; a
	 * locale with no country gives a trailing hyphen such as "en-".
	 */
	public String getSystemLanguage() {
		// 获取系统语言
		Locale locale = null;
		String currentLanguage = "";// 当前系统语言
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		if (locale != null) {
			String language = locale.getLanguage();
			String country = locale.getCountry();// 国家 ： (zh-CN) 中国(大陆)
			currentLanguage = language + "-" + country;
		}
		Log.e(TAG, "getSystemLanguage : " + currentLanguage);
		return currentLanguage;
	}
	
	/**
	 * Posted to mHandler so the clipboard is written on that thread; "data" is the clip label.
	 */
	public void copyTextToClipboard(String text) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("data", text));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mActivity
				.getPackageManager()
				.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS)
				.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Applied on the UI thread; screenBrightness takes 0 to 1 for this window only, and a negative
	 * value hands control back to the system setting.
	 */
	public void setBrightness(final float brightness) {

		Log.e(TAG, "setBrightness brightness: "+brightness);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = mActivity.getWindow();
				WindowManager.LayoutParams layoutparams = window.getAttributes();
				layoutparams.screenBrightness = brightness;
				window.setAttributes(layoutparams);
			}
		});
    }
    
	// 装有Facebook应用时用应用打开链接
	public void openFacebook(String url) {
    	
		Uri uri = Uri.parse(url);
        try
        {
            ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if(applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "openFacebook not found");
        }
        
        try {
        	mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException e) {
        	Log.e(TAG, "openFacebook ActivityNotFoundException");
        }
        catch (Exception e) {
        	Log.e(TAG, "openFacebook" + e.getMessage());
        }

    }
    
    /**
     * A malformed URL or a missing handler is logged and otherwise ignored.
     */
    public void openUrl(String url) {
        try {
        	mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException e) {
        	Log.e(TAG, "openUrl ActivityNotFoundException");
        }
        catch (Exception e) {
        	Log.e(TAG, "openUrl" + e.getMessage());
        }

    }

	/**
	 * Sends text only when imgPath is empty; when the path names an existing file, the image is
	 * attached as a stream and the type is set to image/jpg.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
					     String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri uri = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					String authority = mActivity.getPackageName()+".myfileprovider";
					uri = FileProvider.getUriForFile(mActivity,authority,f);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}else{
					uri = Uri.fromFile(f);
				}
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * From API 29 the image is copied into a new MediaStore entry; below that, a media-scan
	 * broadcast makes the existing file visible in the gallery.
	 */
	public void saveFileToAlbum(String path) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			File file = new File(path);

			Log.d(TAG, ">=api29 saveFileToAlbum: "+file.toString());
			int lastIndex = path.lastIndexOf("/");
			String fileName = "";
			if(lastIndex != -1){
				fileName = path.substring(lastIndex+1);
			}
			
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
			values.put(MediaStore.Images.ImageColumns.DESCRIPTION,fileName);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			// Creates the gallery entry first, then fills it; DISPLAY_NAME is the part after the
			// last "/", or "" if the path has none.
			Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

			Uri fileUri = Uri.fromFile(file);

			try (OutputStream output = mContext.getContentResolver().openOutputStream(uri);
					InputStream input = mContext.getContentResolver().openInputStream(fileUri)) {
				// The file is decoded to a bitmap and re-encoded as JPEG at quality 100, so a PNG
				// source is stored as JPEG.
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				bitmap.compress(Bitmap.CompressFormat.JPEG,100,output);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, "<api29 saveFileToAlbum: "+path);
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(path));
			scanIntent.setData(contentUri);
			mActivity.sendBroadcast(scanIntent);
		}
	}

	/**
	 * On API 29 and above this is the app's own Pictures directory, which is not the shared
	 * gallery; earlier versions use the public DCIM directory.
	 */
	public String getAlbumPath() {
		String path = "";
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
			path = mActivity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).toString();
		} else {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		}

		Log.d(TAG, "TSTS getAlbumPath: "+path);
		return path;
	}

	/**
	 * Parses the game's info string into GameInfoJson; parse errors are logged and ignored.
	 */
	public void setGameInfoJson(String str)
	{
		try {
			GameInfoJson = new JSONObject(str);
		} catch (Exception e) {
			Log.d(TAG, "SetGameInfoJson exception: " + e.toString());
		}
	}

	// 角色信息以"|"分隔
	public void setGameRoleInfo(String info)
	{
		// Values are positional, e.g. "1|S1|r9|Ann|..." sets ServerID "1", ServerName "S1", RoleID
		// "r9", RoleName "Ann".
		Log.d(TAG, "SetGameRoleInfo " + info);
		// With fewer than 16 fields the leading ones are assigned before the index error is
		// caught, and the rest keep their old values; split also drops trailing empty fields, so a
		// string ending in "||" counts as shorter.
		String[] values = info.split("\\|");
		try {
			ServerID = values[0];
			ServerName = values[1];
			RoleID = values[2];
			RoleName = values[3];
			ProfessionID = values[4];
			ProfessionName = values[5];
			RoleLevel = values[6];
			LastLoginTime = values[7];
			RoleGender = values[8];
			RolePower = values[9];
			RoleBalance = values[10];
			VipLevel = values[11];
			RoleCreateTime = values[12];
			PartyID = values[13];
			PartyName = values[14];
			FriendList = values[15];
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d(TAG, "SetGameRoleInfo exception: " + e.toString());
		}
	}

	// 创建重置资源的标记文件
	public boolean setResetRes() {
		// Creates an empty RESETRES.dat marker in the app's files directory; "rw" mode creates a
		// missing file and leaves an existing one unchanged.
		Log.e(TAG, "setResetRes");
		try {
			File file = new File(mContext.getFilesDir(), "RESETRES.dat");
			new RandomAccessFile(file, "rw").close();
			Log.e(TAG, "setResetRes sucess");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Delegates to GANotificationManager, passing the activity as context.
	 */
	public void addNotification(int id, String subTitle, String msg,
			int time, int msgloop) {
		GANotificationManager.addNotification(mActivity, id, subTitle, msg, time, msgloop);
	}

	public void delNotification(int id) {
		GANotificationManager.delNotification(mActivity, id);
	}

	public void clearAllNotifications() {
		GANotificationManager.clearAllNotifications();
	}

	/**
	 * Tries the vendor-specific checks in turn and stops at the first true; the generic
	 * display-cutout check runs only if all of them return false.
	 */
	public boolean hasNotchScreen() {
		return hasNotchAtXiaomi()||hasNotchAtHuawei()||hasNotchAtOPPO()||hasNotchAtVivo()||isAndroidNotch();
	}

	/**
	 * Gated on the exact manufacturer string; it reads the integer system property ro.miui.notch
	 * with a default of 0 and treats only 1 as a notch.
	 */
	public boolean hasNotchAtXiaomi(){
		boolean ret = false;
		if("Xiaomi".equals(Build.MANUFACTURER))
		{
			try {
				// SystemProperties is a hidden platform class, so it is loaded and its getInt
				// method called by reflection.
				Class systemProperties = mActivity.getClassLoader().loadClass("android.os.SystemProperties");
				//参数类型
				Class[] paramTypes= new Class[2];
				paramTypes[0]= String.class;
				paramTypes[1]= int.class;
				Method getInt = systemProperties.getMethod("getInt", paramTypes);
				//参数
				Object[] params= new Object[2];
				params[0]= new String("ro.miui.notch");
				params[1]= new Integer(0);
				Integer hasNotch = (Integer) getInt.invoke(systemProperties, params);

				ret = hasNotch == 1;
			} catch (Exception e) {
				Log.e(TAG, "hasNotchAtXiaomi " + e.toString());
			}
		}
		return ret;
	}

	/**
	 * Calls the static hasNotchInScreen on the vendor utility class by reflection; on devices
	 * without that class the exception is logged and the answer is false.
	 */
	public boolean hasNotchAtHuawei(){
		boolean ret = false;
		try {
			ClassLoader cl = mActivity.getClassLoader();
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean)get.invoke(hwNotchSizeUtil);
		} catch (Exception e) {
			Log.e(TAG, "hasNotchAtHuawei " + e.toString());
		}
		return ret;
	}

	/**
	 * Checks the vendor system-feature flag through the package manager, which needs no reflection
	 * and throws nothing.
	 */
	public boolean hasNotchAtOPPO(){
		return mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Calls the static isFeatureSupport with VIVO_NOTCH by reflection; any missing class or method
	 * gives false.
	 */
	public boolean hasNotchAtVivo(){
		boolean ret = false;
		try {
			ClassLoader cl = mActivity.getClassLoader();
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			ret = (boolean)get.invoke(ftFeature, VIVO_NOTCH);
		} catch (Exception e) {
			Log.e(TAG, "hasNotchAtVivo " + e.toString());
		}
		return ret;
	}

	/**
	 * Only on API 28 and above; a non-null display cutout counts as a notch.
	 */
	public boolean isAndroidNotch(){
		boolean ret = false;
		View decorView = mActivity.getWindow().getDecorView();
		if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
		    // The root insets are null until the decor view is attached to a window, so calling
		    // this too early reports no notch.
		    WindowInsets windowInsets = decorView.getRootWindowInsets();
		    if (windowInsets != null) {
				try {
					Method method = windowInsets.getClass().getMethod("getDisplayCutout");
					Object obj = method.invoke(windowInsets);
					if(obj != null){
						ret = true;
					}
				} catch (Exception e) {
					Log.e(TAG,"isAndroidNotch "+e.toString());
				}
		    }
		}
		return ret;
	}
}
