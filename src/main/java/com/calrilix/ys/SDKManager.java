/*
 * Connects the game's SDKInterface to the TomatoGame SDK. Activity lifecycle calls are passed
 * straight to the SDK, while login, payment, sharing and analytics requests are built from
 * Common.GameInfoJson and sent to it. init must run first: it stores the activity and handler that
 * later calls use, and it registers the listener whose callbacks update the login fields and send
 * events to Unity through Common.callUnityEvent. Login only proceeds after the privacy callback
 * reports consent, and isOnlyLogin decides which success event Unity receives. sdkCommand posts
 * each command to the handler, and several commands call logEvent, which splits pipe-separated
 * event strings.
 */
package com.calrilix.ys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belsavio.game.SDKInterface;
import com.belsavio.utils.Common;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.logic.track.task.UploadDataCenter;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.ShareParams;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.core.TomatoGameCore;
import com.talvirio.gamesdk.listener.BindPhoneListener;
import com.talvirio.gamesdk.listener.SendCodeListener;
import com.talvirio.gamesdk.plugin.XShare;
import com.talvirio.gamesdk.zoo.AccountInfo;
import com.talvirio.gamesdk.zoo.InitResult;
import com.talvirio.gamesdk.zoo.PayParams;
import com.talvirio.gamesdk.zoo.TomatoGame;
import com.talvirio.gamesdk.zoo.TomatoGameProcessListener;
import com.talvirio.listener.CommunityCallback;
import com.talvirio.listener.DisableAnnoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements SDKInterface {
	/**
	 * Set only by init and null before that, so commands that pass the activity to the SDK need
	 * init to have run.
	 */
	private Activity mActivity = null;	
	
	/**
	 * Supplied by init; sdkCommand posts to it, so calling sdkCommand before init throws a
	 * NullPointerException.
	 */
	private Handler mHandler = null;
	
	private String mDatapath;
	
	/**
	 * Overwritten on each login success and not cleared on sign-out; onTalkingDataEvent also sends
	 * it as rgs_open_id.
	 */
	private String mUserId = "";
	
	private String mToken = "";
	
	/**
	 * True from onLoginSuccess until the next login failure or sign-out callback.
	 */
	private boolean isLogin = false;
	
	/**
	 * Gates login(); only the privacy callback writes it.
	 */
	private boolean mIsAgreePrivacy = false;
	
	private boolean m_bInitSdk = false;
	
	/**
	 * One object shared by every onTalkingDataEvent call; each call overwrites the same keys
	 * instead of building a new object.
	 */
	private JSONObject tomatoJson = new JSONObject();
	
	// 埋点事件
	private static String defEventName = "rgc_track";
	
	/**
	 * Marker inside a talking-data parameter; when present it is stripped to form the event name,
	 * and the event is tracked only on its first upload.
	 */
	private static String firstOpenFlag = "|first_open";

	/**
	 * Chooses between the OnlyLoginSDKSuccess and LoginSuccess events in onLoginSuccess; set by
	 * login(type) and by agreeing to privacy.
	 */
	private boolean isOnlyLogin;

    @Override
    public void AttachBaseContext(Activity act, Context base) {
        TomatoGame.getInstance().attachBaseContext(base);
    }

    @Override
	public void versionCheck() {
	}

	@Override
	public void firstInputRoleName() {
	}

	@Override
	public void playCG() {
	}

	@Override
	public void showSplash() {
	}

	@Override
	public void showGameNotice() {
	}
	
	@Override
	public void selectServerName() {
	}
	
	@Override
	public void completeLoadRes() {
		Log.d(Common.TAG, "SDKManager completeLoadRes");
	}
	
	@Override
	public void firstActiveApp() {
		Log.d(Common.TAG, "SDKManager firstActiveApp");
	}

	@Override
	public void init(Activity activity, Handler handler) {
		Log.d(Common.TAG, "SDKManager init");
		mActivity = activity;
		mHandler = handler;
		// 请勿随意修改
		Common.mCollectIMEI = false;
		// SDK init runs on the handler instead of inline; the listener below is the only place
		// that writes the login state.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				TomatoGame.getInstance().init(mActivity, new TomatoGameProcessListener(){
				
					@Override
					public void onAgreePrivacy(boolean isAgree) {
						// The choice is stored even when declined, so login() stays blocked until
						// consent; after consent, the next login success is reported as an
						// only-login success.
						mIsAgreePrivacy =isAgree;
						super.onAgreePrivacy(isAgree);
						if(isAgree) {
							isOnlyLogin = true;
							Common.getInstance().OnAgreePrivacy();
						}
					}

					@Override
					public void onInitCallBack(InitResult initResult) {
						Log.d(Common.TAG, "onInitCallBack message:" + initResult.getMessage());
						// The result is only logged; neither outcome reaches Unity or sets
						// m_bInitSdk.
						if (initResult.isInit()) {
							Log.d(Common.TAG, "SDKManager Init Success ");
						} else {
							Log.d(Common.TAG, "SDKManager Init Fail ");
						}
					}

					@Override
					public void onLoginFailure(String message) {
						Log.d(Common.TAG, "onLoginFailure msg:" + message);
						isLogin = false;
						// Unity receives a login failure as the cancel event.
						Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginCancel);
					}

			        @Override
					public void onLoginSuccess(AccountInfo accountInfo) {
			        	Log.d(Common.TAG, "onLoginSuccess userid:" + accountInfo.getXyid());
			        	// Unity reads these back through getUserId and getToken.
			        	mUserId = accountInfo.getXyid();
			        	mToken = accountInfo.getToken();
			        	isLogin = true;
			        	if(isOnlyLogin) {
							Common.getInstance().callUnityEvent(Common.SDKEVENT_OnlyLoginSDKSuccess);
						}else {
							Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginSuccess);
						}
					}

					@Override
					public void onSignOutSuccess() {
						Log.d(Common.TAG, "onSignOutSuccess");
						isLogin = false;
						Common.getInstance().callUnityEvent(Common.SDKEVENT_LoginOut);
						// Also ends the analytics session that SDKCOMMAND_OnEnterServer starts
						// with the role id.
						TomatoAnalytics.getInstance().logout();
					}

					@Override
					public void onSureQuitResult() {
						Log.d(Common.TAG, "onSureQuitResult");
						// The app exits only here, after the user confirms the quit dialog opened
						// by onKeyBack.
						Common.getInstance().exitApp();
					}

					@Override
					public void onUserLoginAuthorization(boolean alreadyAuthorized) {
						super.onUserLoginAuthorization(alreadyAuthorized);
					}

				});
			}
		});	
	}

	@Override
	public void initSDK() {
		Log.d(Common.TAG, "SDKManager initSDK");
	}

	@Override
	public int getPlatformId() {
		return 105;
	}
	
	@Override
	public int getSubPlatformId() {
		// parseInt throws NumberFormatException if the channel string is not a decimal integer;
		// this method does not catch it.
		return Integer.parseInt(DataCenterFuse.getInstance().getCurrChannels());
	}

	@Override
	public String getSdkChannelType() {
		return TomatoGame.getInstance().getSdkChannelType();
	}
	
	@Override
	public void login(int type) {
		Log.d(Common.TAG, "SDKManager login");
		// Without privacy consent the request is dropped and only logged; Unity gets no event.
		if(mIsAgreePrivacy) {
			// Type 1 selects the only-login event; any other value selects the full login success
			// event.
			if (type == 1) {
				isOnlyLogin = true;
			} else {
				isOnlyLogin = false;
			}
			TomatoGame.getInstance().login();
		} else {
			Log.d(Common.TAG, "SDKManager login not agree privacy");
		}
	}

	@Override
	public void changeAccount() {
		Log.d(Common.TAG, "SDKManager changeAccount");
	}

	@Override
	public void logout() {
		Log.d(Common.TAG, "SDKManager logout");
		TomatoGame.getInstance().doSignOut();
	}

	@Override
	public boolean isLogin() {
		return isLogin;
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	@Override
	public String getToken() {
		return mToken;
	}

	@Override
	public String getPassword() {
		return "";
	}

	@Override
	public void pay(String productId, String productPrice,
			String productName, String extraInfo) {
		Log.d(Common.TAG, "SDKManager pay " + extraInfo);
		PayParams payParams = new PayParams();
		// optString returns an empty string for a missing key, so absent role data gives empty
		// fields rather than an error.
		JSONObject json = Common.getInstance().GameInfoJson;
		// The extension joins extraInfo and the role id with ';', for example "abc" and role 1001
		// give "abc;1001". The caller's productId becomes the CP order id and extraInfo becomes
		// the SDK product id.
		payParams.setCpExtension(extraInfo + ";"+ json.optString("role_id"));
		payParams.setCpOrderId(productId);
		payParams.setCurrency("CNY");
		payParams.setMoney(productPrice);
		payParams.setProductId(extraInfo);
		payParams.setProductName(productName);
		payParams.setProductDesc(productName);
		payParams.setRoleId(json.optString("role_id"));
		payParams.setRoleName(json.optString("role_name"));
		payParams.setServerId(json.optString("server_id"));
		payParams.setServerName(json.optString("server_name"));
		// The level stays 0 when role_level is missing or not numeric: optString gives "" and
		// parseInt("") throws, which is caught here.
		int level = 0;
		try {
			level = Integer.parseInt(json.optString("role_level"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		payParams.setRoleLevel(level);
		payParams.setVip(json.optString("vip_level"));

		TomatoGame.getInstance().purchase(payParams);
	}

	@Override
	public void agreeProtocol() {
	}

	@Override
	public String getSDKData(String key, String defaultValue) {
		return "";
	}
	
	@Override
	public void setDataPath(String datapath) {
		mDatapath = datapath;
	}

	@Override
	public void sdkCommand(final int commandid, final String commandparam) {
		Log.d(Common.TAG, "SDKManager sdkCommand, commandid: " + commandid + " commandparam: " + commandparam);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				switch (commandid) {
					case Common.SDKCOMMAND_OnEnterServer:
						// The string only names the platform and event; logEvent takes role and
						// server data from GameInfoJson.
						logEvent("tomato|enter_game");
						String openId = Common.getInstance().GameInfoJson.optString(
								"role_id");
						// Analytics login happens only when a role id is known.
						if (!openId.equals("")) {
							TomatoAnalytics.getInstance().login(openId);
						}
						break;
					case Common.SDKCOMMAND_UserCenter:
						TomatoGame.getInstance().showCustomerCenter();
						break;
					case Common.SDKCOMMAND_OnlyLoginSDK:
						login(1);
						break;
					case Common.SDKCOMMAND_OnCreateRole:
						logEvent("tomato|create_role");
						break;
					case Common.SDKCOMMAND_OnLevelUp:
						logEvent("tomato|level_up");
						break;
					case Common.SDKCOMMAND_LOGEVENT:
						logEvent(commandparam);
						break;
					case Common.SDKCOMMAND_BindAccount:
						TomatoGame.getInstance().bindAccount(commandparam);
						break;
					case Common.SDKCOMMAND_OpenQRCodeLogin:
						TomatoGame.getInstance().scanfCode(mActivity);
						break;
					case Common.SDKCOMMAND_UserAgreed:
						// Only the exact string "1" counts as agreed; any other value passes
						// false.
						boolean isRead = commandparam.equals("1") ? true : false;
						TomatoGame.getInstance().onUserAgreed(isRead);
						break;
					case Common.SDKCOMMAND_JoinGroupChat:
						TomatoGame.getInstance().joinGroupChat();
						break;
					case Common.SDKCOMMAND_OpenPrivacyAgreement:
						TomatoGame.getInstance().openPrivacyAgreement();
						break;
					case Common.SDKCOMMAND_OpenUserAgreement:
						TomatoGame.getInstance().openUserAgreement();
						break;
					case Common.SDKCOMMAND_ShowRewardedAd:
						TomatoGame.getInstance().showRewardedAd();
						break;
					case Common.SDKCOMMAND_ShareTapTap://分享tap
						TomatoGame.getInstance().OpenTapShare(mActivity);
						break;
					case Common.SDKCOMMAND_ShareWXApp:
						JSONObject json = Common.getInstance().GameInfoJson;
						String roleId = json.optString("role_id");
						String serverId = json.optString("server_id");
						String title = "";
						String text = "";
						// The parameter is "title|text", for example "Hi|Join me" gives title "Hi"
						// and text "Join me"; without '|' the whole string is the title and the
						// text stays empty.
						String[] paramArray = commandparam.split("\\|");
						if (paramArray.length >= 1)
							title = paramArray[0];
						if (paramArray.length >= 2)
							text = paramArray[1];
						ShareParams param = new ShareParams();
						param.setImgUrl("");
						param.setTitle(title);
						param.setUrl(DataCenterFuse.getInstance().getCommUrl());
						param.setComment("gh_placeholder");
						param.setContent(text);
						// The role id and server id are carried in the sourceName and sourceUrl
						// fields.
						param.setSourceName(roleId);
						param.setSourceUrl(serverId);
						param.setTitleUrl("");
						XShare.getInstance().share(param);
						break;
					case Common.SDKCOMMAND_ShowCustomerService:
						TomatoGame.getInstance().showCustomerService();
						break;
					case Common.SDKCOMMAND_CancelAuthorization:
						TomatoGame.getInstance().onCancelAuthorization();
						break;
					case Common.SDKCOMMAND_OpenPersonalInformat:
						TomatoGame.getInstance().openPersonalInformat();
						break;
					case Common.SDKCOMMAND_OpenExternalPersonal:
						TomatoGame.getInstance().openExternalPersonal();
						break;
					case Common.SDKCOMMAND_CancellationAccount:
						TomatoGame.getInstance().onCancellationAccount();
						break;
					case Common.SDKCOMMAND_OpenAnnouncement:
						TomatoGame.getInstance().OpenAnnouncement(mActivity, new DisableAnnoCallback() {
							@Override
							public void isDisableAnno(Boolean isDisCannc){
								XHHDLogger.getInstance().d("isDisableAnno:" + isDisCannc);
								// Unity is told the announcement closed whatever flag value the
								// SDK reports.
								Common.getInstance().callUnityEvent(Common.SDKEVENT_CloseAnnouncement);
							}
						});
						break;
					case Common.SDKCOMMAND_ShowCommunity:
						TomatoGame.getInstance().OpenCommunity(mActivity, new CommunityCallback() {
							@Override
							public void isDisableAnno(Boolean isDisCommunity) {
								XHHDLogger.getInstance().d("isDisCommunity:" + isDisCommunity);
							}
						});
						break;
					case Common.SDKCOMMAND_GetVerifyCode:
						// commandparam is sent as the phone number; the listener maps the result
						// to the success or fail event.
						TomatoGameCore.getInstance().SendCode(commandparam, new SendCodeListener() {
							@Override
							public void onSendCodeSuccess(String phoneNum) {
								Common.getInstance().callUnityEvent(Common.SDKEVENT_GetVerifyCode_Suceess);
							}

							@Override
							public void onSendCodeFailed(int errorCode, String errorMsg) {
								Common.getInstance().callUnityEvent(Common.SDKEVENT_GetVerifyCode_Fail);
							}
						});
						break;
					case Common.SDKCOMMAND_BindPhoneTomato:
						// Requires "phone|code" with both parts present; a parameter without '|'
						// makes params[1] throw inside the runnable, before BindPhone is called.
						String[] params = commandparam.split("\\|");
						String phone = params[0];
						String code = params[1];
						TomatoGameCore.getInstance().BindPhone(phone, code, new BindPhoneListener() {
							@Override
							public void onBindPhoneSuccess(String result) {
								XHHDLogger.getInstance().d("onBindPhoneSuccess：" + result);
								// The account token is taken from the result's data.
								// If parsing fails, Unity gets 2018.
								try {
									// getJSONObject and getString throw when a key is absent, so a
									// response without data.token takes the catch branch.
									JSONObject json = new JSONObject(result);
									String accountToken = json.getJSONObject("data").getString("token");
									Common.getInstance().callUnityEvent(Common.SDKEVENT_BindPhone_Suceess, phone, accountToken);
								} catch (JSONException e) {
									Common.getInstance().callUnityEvent(Common.SDKEVENT_BindPhone_Fail);
									e.printStackTrace();
								}
							}

							@Override
							public void onBindPhoneFailed(int errorCode, String errorMsg) {
								XHHDLogger.getInstance().d("onBindPhoneFailed：" + errorMsg);
								Common.getInstance().callUnityEvent(Common.SDKEVENT_BindPhone_Fail);
							}
						});
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onResume() {
		TomatoGame.getInstance().onResume();
	}

	@Override
	public void onKeyBack() {
		// Only asks the SDK to show its quit flow; the app exits in onSureQuitResult.
		TomatoGame.getInstance().exitGame();
	}

	@Override
	public void onDestroy() {
		TomatoGame.getInstance().onDestroy();
		// The exit event is logged after the SDK has been told to destroy.
		logEvent("tomato|exit_game");
	}
	
	@Override
	public void onPause() {
		TomatoGame.getInstance().onPause();
	}

	@Override
	public void onStop() {
		TomatoGame.getInstance().onStop();
	}

	@Override
	public void onStart() {
		TomatoGame.getInstance().onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TomatoGame.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		TomatoGame.getInstance().onNewIntent(intent);
	}

	@Override
	public void onRestart() {
		TomatoGame.getInstance().onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		TomatoGame.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		TomatoGame.getInstance().onConfigurationChanged(newConfig);
	}


	public void onAppsFlyerEvent(String eventInfo) {
	}

	@Override
	public void onTalkingDataEvent(String para) {
		String eventName = defEventName;
		try {
			JSONObject json = Common.getInstance().GameInfoJson;
			// put replaces the previous call's values on the shared object.
			tomatoJson.put("para", para);
			tomatoJson.put("rgs_os", "2");
			// With no game info every field gets the placeholder "-1" or -1; otherwise a missing
			// role_level still becomes -1 through optInt's default.
			if (json == null) {
				tomatoJson.put("rgs_open_id", "-1");
				tomatoJson.put("rgs_level", -1);
				tomatoJson.put("rgs_server", "-1");
				tomatoJson.put("rgs_league", "-1");
			} else {
				// The open id is the SDK user id, not the role id.
				tomatoJson.put("rgs_open_id", mUserId);
				tomatoJson.put("rgs_level", json.optInt("role_level", -1));
				tomatoJson.put("rgs_server", json.optString("server_id", "-1"));
				tomatoJson.put("rgs_league", json.optString("league_id", "-1"));
			}
			// For example, "tutorial|first_open" gives the event "tutorial", tracked only if
			// isFirstUpload allows it; a parameter without the marker is tracked under rgc_track,
			// with the raw text inside the JSON. replace removes every occurrence of the marker.
			if (para.contains(firstOpenFlag)) {
				eventName = para.replace(firstOpenFlag, "");
				if (UploadDataCenter.getInstance().isFirstUpload(mActivity, eventName)) {
					TomatoAnalytics.getInstance().track(eventName, tomatoJson);
				}
			} else {
				TomatoAnalytics.getInstance().track(defEventName, tomatoJson);
			}
		} catch (JSONException e) {
			// JSON errors are rethrown unchecked, so they reach the caller.
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("EnhancedSwitchMigration")
	public void logEvent(String eventInfo) {
		// The format is platform|event|roleId|serverId|roleName|level|vip|productId|productName,
		// and the first two parts are required; a string with no '|' makes eventParam[1] throw.
		// For example, "tomato|level_up" has length 2, so every optional field stays "".
		String[] eventParam = eventInfo.split("\\|");
		String platformName = eventParam[0];
		String mainParam = eventParam[1];
		String roleID = "";
		if (eventParam.length > 2)
			roleID = eventParam[2];
		String serverID = "";
		if (eventParam.length > 3)
			serverID = eventParam[3];
		String roleName = "";
		if (eventParam.length > 4)
			roleName = eventParam[4];
		String level = "";
		if (eventParam.length > 5)
			level = eventParam[5];
		String vip = "";
		if (eventParam.length > 6)
			vip = eventParam[6];
		String productID = "";
		if (eventParam.length > 7)
			productID = eventParam[7];
		String productName = "";
		if (eventParam.length > 8)
			productName = eventParam[8];
		if (platformName != null) {
			switch (platformName) {
				// appsflyer events are accepted and dropped; other platform names match no case
				// and are ignored too.
				case "appsflyer":
					break;
				case "tomato":
					if (mainParam != null) {
						JSONObject jsonObject = Common.getInstance().GameInfoJson;
						// Nothing is logged when GameInfoJson is null; the role fields come from
						// it, not from the parsed optional parts.
						if (jsonObject != null) {
							UserExtraData userExtraData = new UserExtraData();
							userExtraData.setServerID(
									jsonObject.optString("server_id"));
							userExtraData.setServerName(
									jsonObject.optString("server_name"));
							userExtraData.setRoleID(
									jsonObject.optString("role_id"));
							userExtraData.setRoleName(
									jsonObject.optString("role_name"));
							userExtraData.setRoleLevel(
									jsonObject.optString("role_level"));
							userExtraData.setRoleVIP(
									jsonObject.optString("vip_level"));
							// Product fields are always sent empty, even when the event string
							// held productID and productName.
							userExtraData.setProductId("");
							userExtraData.setProductName("");
							userExtraData.setEventName(mainParam);
							TomatoGame.getInstance().logEvent(userExtraData);
						}
					}
					break;
			}
		}
	}

	/**
	 * The memory and termination callbacks do nothing in this adapter.
	 */
	public void onLowMemory() { }

	public void onTrimMemory(int level) { }

	public void onTerminate() { }
}
