/*
 * Implements the TomatoGame entry points as a lazily created singleton that mostly forwards each
 * call to ApiCenterFuse, XUser, XPay or XShare and reads shared configuration from DataCenterFuse.
 * Application callbacks are expected first: onApplicationCreate validates and stores the
 * InitDataConfig before calling ApiCenterFuse.onAppCreate, and init checks the Application
 * lifecycle wiring before initializing. Activity lifecycle, key, result and permission callbacks
 * pass through unchanged. The one exception is that permission results for request code 777 first
 * open the QR scanner requested by scanfCode, through a static activity field the two methods
 * share. A few methods build URLs themselves for announcements, community pages, browser launch
 * and app-privilege launch.
 */
package com.talvirio.gamesdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.taptapshare.TapTapShareBuilder;
import com.talvirio.common.inter.IEvaluateListener;
import com.talvirio.common.logic.bugly.BuglyHelper;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.logic.ui.inter.IPrivacyListener;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.common.utils.phone.AppDetilUtil;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.DevelopInfo;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.check.CheckSelfUtil;
import com.talvirio.gamesdk.listener.BindPhoneListener;
import com.talvirio.gamesdk.listener.SendCodeListener;
import com.talvirio.gamesdk.plugin.ChannelFactory;
import com.talvirio.gamesdk.plugin.XPay;
import com.talvirio.gamesdk.plugin.XShare;
import com.talvirio.gamesdk.plugin.XUser;
import com.talvirio.gamesdk.task.HttpBindPhone;
import com.talvirio.gamesdk.task.HttpSendCode;
import com.talvirio.gamesdk.view.SplashActivityListener;
import com.talvirio.gamesdk.zoo.IPayState;
import com.talvirio.gamesdk.zoo.PayParams;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;
import com.talvirio.listener.CommunityCallback;
import com.talvirio.listener.DisableAnnoCallback;
import com.talvirio.plugin_framework.InitDataConfig;

import java.io.File;
import java.util.List;

/**
 * GSDK接入Core
 */
public class TomatoGameCore extends TomatoGame {

	/**
	 * The constructor is private so that getInstance is the only way to create the object.
	 */
	private TomatoGameCore() {
		super();
	}

	/**
	 * The field is volatile so that the double-checked lock in getInstance publishes a fully
	 * constructed instance to other threads.
	 */
	private volatile static TomatoGameCore INSTANCE = null;

	/**
	 * Uses double-checked locking. The outer check skips the lock once the instance exists. The
	 * inner check, made under the lock, stops two threads that both passed the outer check from
	 * each constructing an instance.
	 */
	public static TomatoGameCore getInstance() {
		if (INSTANCE == null) {
			synchronized (TomatoGameCore.class) {
				if (INSTANCE == null) {
					INSTANCE = new TomatoGameCore();
				}
			}
		}
		return INSTANCE;
	}

	@Override
	public void onApplicationAttachBaseContext(Application app, Context base) {
		// Both arguments must be non-null. Otherwise the method only logs and returns, and
		// ApiCenterFuse never receives the base context.
		if (app == null || base == null) {
			Log.e("ToamtoGsdk", "请确认是否按文档接入Application");
			return;
		}
		ApiCenterFuse.getInstance().onAppAttachBaseContext(app, base);
	}

	@Override
	public void onApplicationCreate(Application app, InitDataConfig bean) {
		// A null Application or an invalid config is reported through
		// CheckSelfUtil.throwException. The return after each report makes sure nothing is stored
		// or started if that call comes back normally.
		if (app == null) {
			Log.e("ToamtoGsdk", "请确认是否按文档接入Application");
			CheckSelfUtil.getInstance().throwException("请确认是否按文档接入Application");
			return;
		}
		if (!ApiCenterFuse.getInstance().isInitDataValid(bean)) {
			Log.e("ToamtoGsdk", "初始化参数InitDataConfig不能为空");
			CheckSelfUtil.getInstance().throwException("初始化参数InitDataConfig不能为空");
			return;
		}
		XHHDLogger.getInstance().d(bean.toString());
		// The config is stored before onAppCreate runs, so it is already in DataCenterFuse when
		// the app-create path starts.
		DataCenterFuse.getInstance().setCpInitDataConfig(bean);
		ApiCenterFuse.getInstance().onAppCreate(app);
	}

	@Override
	@Deprecated
	public void onApplicationCreate(Application app, com.talvirio.gamesdk.bean.InitDataConfig bean) {
		if (app == null) {
			Log.e("ToamtoGsdk", "请确认是否按文档接入Application");
			CheckSelfUtil.getInstance().throwException("请确认是否按文档接入Application");
			return;
		}
		// Builds a new config that is filled from DevelopInfo only when DevelopInfo is marked
		// abroad. Otherwise an empty InitDataConfig is stored.
		InitDataConfig dataConfig = new InitDataConfig();
		//配置海外信息
		DevelopInfo developInfo = DataCenterFuse.getInstance().getDevelopInfo();
		if (developInfo.isAbroad()) {
			dataConfig.setAppid(developInfo.getAppId());
			dataConfig.setAppkey(developInfo.getAppKey());
			dataConfig.setCid(developInfo.getCurrChannels());
			dataConfig.setChannelSYID(developInfo.getChannelSyId());
		}
		XHHDLogger.getInstance().d(dataConfig.toString());
		DataCenterFuse.getInstance().setCpInitDataConfig(dataConfig);
		ApiCenterFuse.getInstance().onAppCreate(app);
	}

	@Override
	public void onApplicationConfigurationChanged(Application app, Configuration config) {
		ApiCenterFuse.getInstance().onAppConfigurationChanged(app, config);
	}

	@Override
	public void onApplicationTerminate() {
		ApiCenterFuse.getInstance().onAppTerminate();
	}

	@Override
	public void onApplicationLowMemory() {
		ApiCenterFuse.getInstance().onAppLowMemory();
	}

	@Override
	public void onApplicationTrimMemory(int level) {
		ApiCenterFuse.getInstance().onAppTrimMemory(level);
	}

	@Override
	public void init(Activity activity, TomatoGameProcessListener resultListener) {
		CheckSelfUtil.getInstance().checkApplicationLifecycle();
		// A null listener has nowhere to report, so it is only logged. A null activity is reported
		// as a failed init through the listener. XShare is initialized only after
		// ApiCenterFuse.init has been called.
		if (resultListener == null) {
			Log.e("ToamtoGsdk", "-初始化失败，TomatoGameProcessListener 为空-");
			return;
		}
		if (activity == null) {
			resultListener.onInitCallBack(false, "初始化失败，activity为空");
			return;
		}
		ApiCenterFuse.getInstance().init(activity, resultListener);
		XShare.getInstance().init();
	}

	@Override
	public void setPayState(IPayState payStateListener) {
		ApiCenterFuse.getInstance().setPayState(payStateListener);
	}

	@Override
	public String getCurrentChannel() {
		return DataCenterFuse.getInstance().getCurrChannels();
	}

	@Override
	public void setSwitchAccount(boolean isSwitch) {
		XUser.getInstance().setSwitchAccount(isSwitch);
	}

	@Override
	public void login() {
		ApiCenterFuse.getInstance().login();
	}

	@Override
	public void purchase(PayParams order) {
		XPay.getInstance().pay(order);
	}

	@Override
	public boolean isFirstLogin(Context context) {
		return ApiCenterFuse.getInstance().onFirstLogin(context);
	}

	@Override
	public void logEvent(UserExtraData data) {
		// 通知统计模块
		ApiCenterFuse.getInstance().logEvent(data.getEventName(), data);
	}

	@Override
	public void bindAccount(String bindUserId) {
		XUser.getInstance().bindAccount(bindUserId);
	}

	@Override
	public void showCustomerCenter() {
		XUser.getInstance().onCustomerCenter();
	}

	@Override
	public void showAccountManage() {
		XUser.getInstance().showAccountManage();
	}

	@Override
	public void showCustomerService() {
		XHHDLogger.getInstance().d("tomatoGameCore: 研发调用联系客服");
		XUser.getInstance().showCustomerService();
	}

	@Override
	public void joinGroupChat() {
		// Reads the group key and the current activity from DataCenterFuse at call time, not at
		// init time.
		String key = DataCenterFuse.getInstance().getQQGroupKey();
		WebViewUt.onJoinGroupGuide(DataCenterFuse.getInstance().getActivity(), key);
	}

	@Override
	public void openUserAgreement() {
		String url = DataCenterFuse.getInstance().getUserAgreementUrl();
		WebViewUt.openUserAgreement(DataCenterFuse.getInstance().getActivity(), url);
	}

	@Override
	public void openPrivacyAgreement() {
		String url = DataCenterFuse.getInstance().getPrivacyPolicyUrl();
		WebViewUt.openPrivacyAgreement(DataCenterFuse.getInstance().getActivity(), url);
	}

	@Override
	public void startEvaluate(Activity activity, IEvaluateListener listener) {
	}

	@Override
	public void onFacebookPage(Activity activity) {
		AppDetilUtil.onFacebookPage(activity, DataCenterFuse.getInstance().getFacebookPageId());
	}

	@Override
	public void onCancellationAccount() {
		ApiCenterFuse.getInstance().onCancellationAccount();
	}

	@Override
	public void loadRewardedAd() {
	}

	@Override
	public void showRewardedAd() {
		ApiCenterFuse.getInstance().showRewardedAd();
	}

	@Override
	public void doSignOut() {
		ApiCenterFuse.getInstance().logout();
	}

	@Override
	public void exitGame() {
		ApiCenterFuse.getInstance().exit();
	}

	@Override
	public void onUserAgreed(boolean agree) {
		ApiCenterFuse.getInstance().onUserAgreed(agree);
	}

	@Override
	public void shareLink(String url, String content) {
		XShare.getInstance().shareLink(url, content);
	}

	@Override
	public void shareText(String content, String url) {
		// The argument order is reversed from shareLink: content comes first and url second, and
		// the values are passed on in that same order.
		XShare.getInstance().shareText(content, url);
	}

	@Override
	public void sharePicture(File file, String content) {
		XShare.getInstance().sharePicture(file, content);
	}

	@Override
	public void shareVideo(File file, String content) {
		XShare.getInstance().shareVideo(file, content);
	}

    @Override
    public void shareAudio(File file, String content) {
        XShare.getInstance().shareAudio(file, content);
    }

    @Override
    public void sharePictureList(List<File> list, String content) {
        XShare.getInstance().sharePictureList(list, content);
    }

    @Override
    public void shareVideoList(List<File> list, String content) {
        XShare.getInstance().shareVideoList(list, content);
    }

    @Override
    public void shareAudioList(List<File> list, String content) {
        XShare.getInstance().shareAudioList(list, content);
    }

	@Override
	public void openWebView(Activity activity, String url, String title) {
		ApiCenterFuse.getInstance().openWebView(activity, url, title);
	}

	@Override
	public void onCancelAuthorization() {
		// Shows the cancel-authorization dialog on the main thread, using the activity currently
		// held by DataCenterFuse.
		ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = DataCenterFuse.getInstance().getActivity();
				ShowUt.showCancelAuthorization(activity, new IPrivacyListener() {
					@Override
					public void onAgreePrivary() {

					}

					@Override
					public void onSafeExit() {
						// On safe exit, login authorization and privacy consent are both revoked
						// before the game exit is scheduled with a delay of 60 through
						// runOnMainThread.
						ApiCenterFuse.getInstance().onUserLoginAuthorization(false);
						ApiCenterFuse.getInstance().onAgreePrivacy(false);
						ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								ApiCenterFuse.getInstance().onSafeExitGame();
							}
						}, 60);
					}
				});
			}
		});
	}

	@Override
	public void postCatchedException(Throwable e) {
		BuglyHelper.postCatchedException(e);
	}

	@Override
	public void startBrowser(Activity activity, String url) {
		// Returns without launching when the activity is null or the url is null or empty.
		// Otherwise an ACTION_VIEW intent hands the url to whichever app handles it.
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	@Override
	public boolean launchAppDetilPage(Activity activity) {
		return XUser.getInstance().launchAppDetilPage(activity);
	}

	/**
	 * Remembers the activity from the last scanfCode call, so that onRequestPermissionsResult can
	 * open the scanner after the camera permission is granted.
	 */
	private static Activity currentActivity;

	@Override
	public void scanfCode(final Activity activity) {
		currentActivity = activity;
		// Without camera permission, a dialog explains the need and only "同意" requests the
		// permission; "拒绝" closes without doing anything. The scan then resumes only if the host
		// forwards onRequestPermissionsResult.
		int permissionResult = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA);
		if (permissionResult != PackageManager.PERMISSION_GRANTED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("温馨提示");
			builder.setMessage("您好，需要申请摄像头权限来进行扫pc二维码");
			builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Request code 777 must match the check in onRequestPermissionsResult; if the
					// two differ, a granted permission never opens the scanner.
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
							777);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		} else {
			// When permission is already granted, the screen is switched to landscape before
			// CaptureActivity starts, the same steps as the post-grant path.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 这里设置横屏
			Intent intent = new Intent(activity, CaptureActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	public boolean startGameCore(Activity activity) {
		String packName = activity.getPackageName();
		String gameCore = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + packName + "&t_from=Privilege_"
				+ packName;
		String xhhGameCore = "xhhdand://" + packName + "/open";
		XHHDLogger.getInstance().d("startGameCore,vivo特权启动调用");
		return AppDetilUtil.onAppPrivilege(activity, gameCore, xhhGameCore);
	}

	@Override
	public void openPersonalInformat() {

		XUser.getInstance().openExpress();
	}

	//三方快递查询页面
	@Override
	public void openExternalPersonal() {
		XUser.getInstance().openThirdExpress();
	}

	/**
	 * 绑定手机 发送验证码
	 * @param listener 回调监听 http请求结果
	 */
	@Override
	public void SendCode(String phone,SendCodeListener listener) {
		// Each call starts a new HttpSendCode task, and the request result reaches the listener.
		new HttpSendCode().start(phone, listener);
	}

	/**
	 * 绑定手机
	 */
	@Override
	public void BindPhone(String phone, String code,BindPhoneListener listener) {
		// HttpBindPhone.start takes the listener before the code, unlike this method's signature.
		new HttpBindPhone().start(phone,listener,code);
	}

	/**
	 * 摄像头权限申请结果，同意后打开扫码页面
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 同意了摄像头权限
		if (requestCode == 777) {
			// Opens the scanner only for request code 777 when grantResults is non-empty and its
			// first entry is granted. The activity used is the one stored by scanfCode, switched
			// to landscape first.
			if (requestCode == 777 && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					XHHDLogger.getInstance().d("我努力了");
					XHHDLogger.getInstance().d(currentActivity+"");
					currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 这里设置横屏
					Intent intent = new Intent(currentActivity, CaptureActivity.class);
					currentActivity.startActivity(intent);
				}
			}
		}
		// Runs for every request code, including 777, so ApiCenterFuse still receives the camera
		// result.
		ApiCenterFuse.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * This and the following Activity callbacks forward unchanged to ApiCenterFuse. They reach the
	 * SDK only if the host activity calls them.
	 */
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		ApiCenterFuse.getInstance().onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ApiCenterFuse.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ApiCenterFuse.getInstance().onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		ApiCenterFuse.getInstance().onBackPressed();
	}

	@Override
	public void attachBaseContext(Context base) {
		ApiCenterFuse.getInstance().attachBaseContext(base);
	}

	@Override
	public void onStart() {
		ApiCenterFuse.getInstance().onStart();
	}

	@Override
	public void onPause() {

		ApiCenterFuse.getInstance().onPause();
	}

	@Override
	public void onResume() {
		ApiCenterFuse.getInstance().onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		ApiCenterFuse.getInstance().onNewIntent(intent);
	}

	@Override
	public void onStop() {
		ApiCenterFuse.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		ApiCenterFuse.getInstance().onDestroy();
	}

	@Override
	public void onRestart() {
		ApiCenterFuse.getInstance().onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		ApiCenterFuse.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		ApiCenterFuse.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void launchActivityOnCreate(Activity activity) {
		ApiCenterFuse.getInstance().launchActivityOnCreate(activity);
	}

	@Override
	public void launchSplashListener(Activity activity, SplashActivityListener listener) {
		ApiCenterFuse.getInstance().launchSplashListener(activity, listener);
	}

	@Override
	public void launchActivityOnNewIntent(Intent intent) {
		ApiCenterFuse.getInstance().launchActivityOnNewIntent(intent);
	}

	@Override
	public void launchActivityOnResume() {
		ApiCenterFuse.getInstance().launchActivityOnResume();
	}




	// 打开h5页面展示游戏公告
	@Override
	public void OpenAnnouncement(Activity activity, DisableAnnoCallback disableAnnoCallback) {
		XHHDLogger.getInstance().d("disableAnnoCallback:"+disableAnnoCallback);
		// The user id is appended directly after the configured announcement URL, so that URL must
		// already end with the parameter that takes it. The serverTypeId parameter follows after
		// the id.
		String url = DataCenterFuse.getInstance().getAnnoUrl()+ ApiCenterFuse.getInstance().getSdkUserId()+"&serverTypeId=" +DataCenterFuse.getInstance().getAnnoId();
		XHHDLogger.getInstance().d("Announcement_url:"+url);
		WebViewUt.showH5WebActivity(activity,url,disableAnnoCallback);
	}
	
	// 打开h5页面展示游戏社区
	@Override
	public void OpenCommunity(Activity activity, CommunityCallback communityCallback) {
		XHHDLogger.getInstance().d("disableAnnoCallback:"+communityCallback);
		// A fresh UserExtraData reads the role and server last reported, which its setters stored.
		UserExtraData data = new UserExtraData();
		String roleID = data.getRoleID();
		String ServerID = data.getServerID();
		// If either the role or the server is empty, both are replaced with "1". For example, role
		// "" with server "5" becomes role "1" and server "1". The equals calls assume the getters
		// return non-null values.
		if (roleID.equals("") || ServerID.equals("")){
			roleID="1";
			ServerID="1";
		}
		// The query string carries serverTypeId, userId, roleId and serverId in that order,
		// appended after the community URL.
		String url = DataCenterFuse.getInstance().getCommUrl()+"?serverTypeId="
				+ DataCenterFuse.getInstance().getCommId()+"&userId=" + ApiCenterFuse.getInstance().getSdkUserId()+"&roleId="+roleID+"&serverId="+ServerID;
		WebViewUt.showCommWebActivity(activity,url,communityCallback);
	}

	@Override
	public void OpenTapShare(Activity activity) {
		XhhdParams sdkParams = ChannelFactory.getInstance().getSdkParams(DataCenterFuse.getInstance().getApplication());
		String tapAppId = sdkParams.getString("TapAppId");
		String addGroupLabelId = sdkParams.getString("addGroupLabelId");
		XHHDLogger.getInstance().d("TapAppId:"+tapAppId+"addGroupLabelId:"+addGroupLabelId);
		// Sharing happens only when TapAppId is present in the channel params. addGroupLabelId is
		// passed on even when it is empty.
		if (!StringUtil.isStringEmpty(tapAppId)) {
			int result = new TapTapShareBuilder()
					.addAppId(tapAppId)
					.addGroupLabelId(addGroupLabelId)
					.build()
					.share(activity);
			XHHDLogger.getInstance().d("resultCode:" + result);
			// A result of 0 is logged as a successful share. Any other result is only logged, with
			// no callback to the caller.
			if (result == 0) {
				XHHDLogger.getInstance().d("tap分享成功");
			}
		}
	}

	@Override
	public String getSdkChannelType() {
		return DataCenterFuse.getInstance().getSdkChannelType();
	}
}
