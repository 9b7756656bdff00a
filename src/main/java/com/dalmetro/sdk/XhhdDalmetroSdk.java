/*
 * Connects a game SDK to ad-attribution reporting. initLog picks a LogCore reporter from the
 * channel's actionType and registers an init listener that starts the Gravity engine once the
 * platform reports success and a key is configured. doInitSdk stores the activity, forwards
 * lifecycle callbacks to the reporter and installs a pay-state hook. A successful payment either
 * goes through doPayUpload, which asks Gravity for dry-run attribution results and reports the
 * purchase from them, or goes straight to uploadPurchase; each step is also tracked under
 * sdk_is_media_pay_upload with a TomatoUpload code. logCore, actionTypeNum, ylKey and mActivity
 * are written during init and read by later callbacks, so initLog and doInitSdk must run before
 * payments and logins are handled.
 */
package com.dalmetro.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gravity.android.DryRunAction;
import cn.gravity.android.DryRunBody;
import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.QueryDryRunInfoCallback;
import cn.gravity.android.SendDryRunResultCallback;

import com.base.sdk.BaseLogicSdk;
import com.base.sdk.LogicDataCenter;
import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.XoSDK;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.listener.IWechatShareListener;
import com.talvirio.common.inter.LogMethod;
import com.talvirio.common.logic.LogCore;
import com.talvirio.common.logic.track.TomatoAnalytics;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.BindAccountBean;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.UserToken;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.channel.ActivityLifeCycleImpl;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.listener.InitSuccessListener;
import com.talvirio.gamesdk.zoo.IPayState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides here call super first, except doInitSdk, which calls it last after storing the
 * activity and installing its hooks.
 */
public class XhhdDalmetroSdk extends BaseLogicSdk {
    /**
     * Set by initLog from actionType, for example "toutiao" gives "1", and compared in
     * checkClickCompany against the code derived from a postback's click_company. It stays null
     * when actionType is empty or unknown, and an empty value makes every click company match.
     */
    private String actionTypeNum; // 媒体id
    /**
     * Reporter chosen in initLog; it is null when actionType is empty or unrecognised, and every
     * use below checks for null, so reporting is then skipped without error.
     */
    private LogCore logCore;
    /**
     * Written in doInitSdk and read by the init listener registered in initLog; while it is null,
     * Gravity is not started.
     */
    private Activity mActivity;
    private String OrderID;
    /**
     * Created only when the init listener runs with a non-null activity, gravity status on and a
     * key longer than five characters; otherwise it stays null.
     */
    protected GravityEngineSDK gravityEngineSDKInstance;
    /**
     * Gravity key, empty until the init listener reads it from the init config. The same key feeds
     * GEConfig, every DryRunBody and the login initialise calls, and each of those uses checks
     * length() > 5 except doPayUpload.
     */
    private String ylKey = "";
    /**
     * Starts true and is replaced by the gravity status only when the init listener fires with
     * mActivity set; onMergeLoginSuccess reads it to decide whether to initialise the Gravity
     * user.
     */
    private Boolean isGravity = true;
    /**
     * Guards initLogCore so that logCore.init runs at most once.
     */
    private boolean isInitLog;


    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * exactly once under the JVM's class-initialisation rules.
     */
    public static XhhdDalmetroSdk getInstance() {
        return DalmetroSDKInstance.INSTANCE;
    }

    private static class DalmetroSDKInstance {
        private static final XhhdDalmetroSdk INSTANCE = new XhhdDalmetroSdk();
    }

    public XhhdDalmetroSdk() {
        isInitLog = false;
    }

    /**
     * Must run before doParseChannelParams, because initLogCore only initialises a reporter that
     * this method has already created. The init listener is registered first, so it is in place
     * even when actionType is empty and the method returns early.
     */
    public void initLog(XhhdParams data) {
        ApiCenterFuse.getInstance().setInitListener(new InitSuccessListener() {
            @Override
            public void onInitializeSuccess(Boolean isInit) {
                if (isInit == true) {
                    // mActivity is set in doInitSdk, so if initialisation succeeds before
                    // doInitSdk, Gravity is never started and isGravity keeps its previous value.
                    if (mActivity != null) {
                        isGravity = DataCenterFuse.getInstance().getGravity_status();
                        if (isGravity) {
                            ylKey = LogicDataCenter.getInstance().getInitConfig().getYlKey();
                            // The key must be longer than five characters; an empty or short key
                            // leaves gravityEngineSDKInstance unset and only logs the failure.
                            if (ylKey.length() > 5) {
                                GEConfig geConfig = GEConfig.getInstance(mActivity, ylKey);
                                gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(geConfig);
                                XHHDLogger.getInstance().d("引力初始化成功了");
                            } else {
                                XHHDLogger.getInstance().d("引力初始化失败了");
                            }
                        }
                    }
                }

            }
        });
        // actionType selects both the numeric media code kept in actionTypeNum and the LogMethod
        // for the reporter; an empty value returns before any reporter exists.
        String actionType = data.getString("actionType");
        if (TextUtils.isEmpty(actionType)) {
            return;
        }
        switch (actionType) {
            case "gdtaction":
                actionTypeNum = "2";
                logCore = new LogCore(LogMethod.GDTACTION);
                break;
            case "toutiao":
                actionTypeNum = "1";
                logCore = new LogCore(LogMethod.TOUTIAO);
                break;
            case "aiqilin":
                actionTypeNum = "4";
                logCore = new LogCore(LogMethod.AIQILIN);
                break;
            case "ucgism":
                actionTypeNum = "5";
                logCore = new LogCore(LogMethod.UCGISM);
                break;
            case "taptap":
                actionTypeNum = "6";
                logCore = new LogCore(LogMethod.TAPTAP);
                break;
            case "monitor":
                actionTypeNum = "3";
                logCore = new LogCore(LogMethod.MONITOR);
                break;
            // An unknown actionType leaves logCore and actionTypeNum unchanged, so if there was no
            // earlier call both stay null.
            default:
                break;
        }
        // The reporter's channel id is stored in both data centres; initLogCore later reads it
        // back from DataCenterFuse as logChannel.
        if (null != logCore) {
            String channelId = logCore.getChannel(ApiCenterFuse.getInstance().getApplication());
            DataCenterFuse.getInstance().setChannelSyId(channelId);
            DataCenter.getInstance().setChannel(channelId);
        }
    }

    @Override
    protected void doParseChannelParams(XhhdParams data) {
        // The base handling runs before initLogCore, which only proceeds when initLog has already
        // created logCore.
        super.doParseChannelParams(data);
        initLogCore(data);
    }

    @Override
    protected void doInitSdk(Activity activity) {
        // Stored before anything else so the init listener registered in initLog can start Gravity
        // with this activity.
        mActivity = activity;
        XoSDK.getInstance().initTomato(activity, initConfig, null);
        // The reporter receives the create event here, and the lifecycle hooks below pass it
        // resume, pause and destroy, each with this same activity captured by the anonymous class.
        if (logCore != null) {
            logCore.onActivityCreate(activity);
        }
        ApiCenterFuse.getInstance().setActivityLifeCycle(new ActivityLifeCycleImpl() {
            @Override
            public void onResume() {
                if (logCore != null) {
                    logCore.onActivityResume(activity);
                }

            }

            @Override
            public void onPause() {
                if (logCore != null) {
                    logCore.onActivityPause(activity);
                }
            }

            @Override
            public void onDestroy() {
                if (logCore != null) {
                    logCore.onActivityDestroy(activity);
                }
            }

        });
        // Only a successful payment is reported; the failure and error callbacks just log.
        ApiCenterFuse.getInstance().setPayState(new IPayState() {
            @Override
            public void getPayResultBySuc(XHHDPayParams payParams) {
                try {
                    // getMoney is a decimal string; Float.valueOf throws on null as well as on
                    // non-numeric text.
                    String priceString = payParams.getMoney();
                    float price = Float.valueOf(priceString);
                    // Converts the price string to cents, rounded to the nearest cent, e.g. "12.5"
                    // gives 1250; a string that is not a number throws and is handled by the catch
                    // below.
                    int money = Math.round(price * 100);

                    JSONObject uploadJson = new JSONObject();
                    XHHDLogger.getInstance().d("sdkOrder_id_number:" + payParams.getOrderID());
                    // The dry-run upload needs both the drill switch and the gravity status on;
                    // otherwise the purchase is reported directly with the raw money string.
                    Boolean yanliangIsOpen = DataCenterFuse.getInstance().getYanlian_open();
                    Boolean yanliangIsGravity = DataCenterFuse.getInstance().getGravity_status();
                    if (yanliangIsOpen&&yanliangIsGravity) {
                        XHHDLogger.getInstance().d("演练通知回传");
                        // TomatoUpload tags the path taken: 1 for the dry-run path, 2 for the
                        // direct path, 12 when this callback fails.
                        uploadJson.put("TomatoUpload", "1");
                        uploadJson.put("Gravity_pay_upload_postbackList", uploadJson.toString());
                        //            上传支付事件本地体感
                        TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                        // The channel is always passed as "wechat" and the amount in cents. Any
                        // exception from doPayUpload, including the RuntimeException it throws at
                        // the end of its own catch, reaches the catch below, which tracks code 12.
                        doPayUpload(money, payParams.getOrderID(), payParams.getProductName(), "wechat", payParams);
                    } else {
                        XHHDLogger.getInstance().d("本地回传");
                        uploadJson.put("TomatoUpload", "2");
                        uploadJson.put("Gravity_pay_upload_postbackList", uploadJson.toString());
            //            上传支付事件本地体感
                        TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                        uploadPurchase(payParams);
                    }

                } catch (Exception exception) {
                    // A fresh JSON object is built here; if tracking code 12 itself fails, the
                    // JSONException is rethrown unchecked.
                    try {
                        JSONObject uploadJson = new JSONObject();
                        uploadJson.put("Exception", exception.toString());
                        uploadJson.put("TomatoUpload", "12");
                        uploadJson.put("TomatoUpload_Money", payParams.getMoney());
                        //            上传支付事件本地体感
                        TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    XHHDLogger.getInstance().d("回传异常Exception" + exception);
                    exception.printStackTrace();
                }

            }

            //        支付失败的时候回传，一般可以不处理
            @Override
            public void getPayResultByFailed(Object o) {
                XHHDLogger.getInstance().d("----doPayUpload----支付失败");

            }


            @Override
            public void getPayResultByErrCatch(Exception e) {
                XHHDLogger.getInstance().d("----doPayUpload----支付错误");

            }


        });

        super.doInitSdk(activity);

    }

    /**
     * Reports a purchase through Gravity's dry-run mode. It tracks the pay event to get a trace
     * id, then queries dry-run attribution for that id; from the asynchronous result it reports
     * the purchase with the postback amount, reports it with the original params, or tracks that
     * nothing came back. Every outcome is also tracked with a TomatoUpload code from 3 to 11.
     * amount is in cents.
     */
    public void doPayUpload(int amount, String orderId, String productName, String payChannel, XHHDPayParams xhhdPayParams) {
        try {
            // This one object is shared by the query callbacks and the nested send callbacks, so
            // keys put earlier, such as errorMsg or Gravity_pay_upload_Money, stay in later
            // tracked events.
            JSONObject uploadJson = new JSONObject();
            XHHDLogger.getInstance().d("Money:" + amount + "Order_id2：" + orderId + "ProductName2：" + productName);
            // trackPayEvent must come first, because its trace id identifies this payment in the
            // dry-run query and in every send below.
            String payTraceId = gravityEngineSDKInstance.trackPayEvent(amount, "CNY", orderId, productName, payChannel);
            XHHDLogger.getInstance().d("引力演练TraceId:" + payTraceId + "Order_id:" + orderId + "ProductName:" + productName + "PayChannel:" + payChannel);
            DryRunBody dryRunBody = new DryRunBody(ylKey, payTraceId);
            gravityEngineSDKInstance.queryDryRunInfo(dryRunBody, new QueryDryRunInfoCallback() {
                @Override
                public void onSuccess(JSONArray afterAttributionResult) {
                    // The purchase is reported at most once for the whole result.
                    boolean reported = false;
                    try {
                        // A null or empty result tracks code 9 and reports nothing to logCore.
                        if (afterAttributionResult == null || afterAttributionResult.length() == 0) {
                            try {
                                uploadJson.put("TomatoUpload", "9");
                                uploadJson.put("TomatoUpload_Money", xhhdPayParams.getMoney());
                                //            上传支付事件本地体感
                                TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // Handle the case where afterAttributionResult is null or empty
                            return;
                        }

                        // Each entry needs action, click_company and postback_value. A missing key
                        // throws JSONException, which skips the remaining entries and lands in the
                        // catch below.
                        for (int i = 0; i < afterAttributionResult.length(); i++) {
                            // 逐个取出数据并转化成JSONObject解析
                            JSONObject postbackValueBean = afterAttributionResult.getJSONObject(i);
                            String action = postbackValueBean.getString("action");
                            String clickCompany = postbackValueBean.getString("click_company");
                            // Matching is checked per entry; for example, with actionTypeNum "2" a
                            // "tencent" entry matches and a "bytedance" entry does not.
                            boolean clickCompanyMatches = checkClickCompany(clickCompany, actionTypeNum);
                            int postbackValue = postbackValueBean.getInt("postback_value");

                            XHHDLogger.getInstance().d("Action: " + action);
                            XHHDLogger.getInstance().d("Postback Value: " + postbackValue);

                            //            上传支付事件本地体感
                            uploadJson.put("TomatoUpload", "4");
                            // Code 4 is tracked for every entry before it is inspected, with the
                            // entry text plus a notEmpty suffix, so an N-entry result produces N
                            // such events.
                            uploadJson.put("Gravity_pay_upload_postbackList", postbackValueBean.toString() + "notEmpty");
                            TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);

                            // Pay entries take the Gravity path; any other action falls back to
                            // uploadPurchase with the original params and tracks code 8 for each
                            // such entry.
                            if (action.equals("pay") && !StringUtil.isStringEmpty(String.valueOf(postbackValue))) {
                                // The purchase reaches logCore only for the first pay entry whose
                                // click company matches. Later pay entries still get a dry-run
                                // result sent below, but no second purchase.
                                if (logCore != null && clickCompanyMatches && !reported) {
                                    reported = true;
                                    // postback_value is divided by 100 with integer division, so
                                    // 1299 gives 12 and any value under 100 gives 0. On this path
                                    // logMoney carries this number, not the original price string.
                                    int money = postbackValue / 100;
                                    XHHDLogger.getInstance().d("进入回传方法1");

                                    Map<String, String> parms = new HashMap<>();
                                    parms.put("logRoleid", xhhdPayParams.getRoleId());
                                    parms.put("logRoleName", xhhdPayParams.getRoleName());
                                    parms.put("logOrderID", xhhdPayParams.getOrderID());
                                    parms.put("logProductName", xhhdPayParams.getProductName());
                                    parms.put("logMoney", String.valueOf(money));
                                    parms.put("logProductDesc", xhhdPayParams.getProductDesc());
                                    parms.put("logProductId", xhhdPayParams.getProductId());
                                    logCore.onEventPurchase(parms);
                                    //            上传支付事件本地体感
                                    uploadJson.put("TomatoUpload", "5");
                                    uploadJson.put("Gravity_pay_upload_Money", money);
                                    uploadJson.put("Gravity_pay_upload_postbackList", postbackValueBean.toString());
                                    TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                                }

                                // A new body with the same key and trace id, marked as PAY, is
                                // sent for every pay entry, whether or not that entry was reported
                                // to logCore. The callbacks track 7 on success and 6 with the
                                // message on failure.
                                DryRunBody dryRunBody = new DryRunBody(ylKey, payTraceId);
                                dryRunBody.setAction(DryRunAction.PAY);

                                gravityEngineSDKInstance.sendDryRunResult(dryRunBody, new SendDryRunResultCallback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            uploadJson.put("TomatoUpload", "7");
                                            //            上传支付事件本地体感
                                            uploadJson.put("Gravity_pay_upload_postbackList", postbackValueBean.toString());
                                            TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        XHHDLogger.getInstance().d("引力演练模式 send success");
                                    }

                                    @Override
                                    public void onFailed(String s) {
                                        try {
                                            uploadJson.put("TomatoUpload", "6");
                                            uploadJson.put("errorMsg", s);
                                            //            上传支付事件本地体感
                                            uploadJson.put("Gravity_pay_upload_postbackList", postbackValueBean.toString());
                                            TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        XHHDLogger.getInstance().d("引力演练模式 result failed");

                                    }
                                });

                            } else {
                                // A non-pay entry reports the original params only if nothing has
                                // been reported yet for this result.
                                if (!reported) {
                                    reported = true;
                                    uploadPurchase(xhhdPayParams);
                                }
                                uploadJson.put("TomatoUpload", "8");
                                uploadJson.put("TomatoUpload_Money", xhhdPayParams.getMoney());
                                //            上传支付事件本地体感
                                TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure reports the original purchase unless an entry was
                        // already reported, then tracks code 10 in a fresh object with the
                        // exception text.
                        e.printStackTrace();
                        XHHDLogger.getInstance().d("Error parsing JSONArray: " + e.getMessage());
                        // 异常
                        if (!reported) {
                            uploadPurchase(xhhdPayParams);
                        }
                        try {
                            JSONObject uploadExceptionJson = new JSONObject();
                            uploadExceptionJson.put("TomatoUpload", "10");
                            uploadExceptionJson.put("Exception", e.toString());
                            uploadExceptionJson.put("TomatoUpload_Money", xhhdPayParams.getMoney());
                            //            上传支付事件本地体感
                            TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadExceptionJson);
                        } catch (JSONException ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                }


//演练失败
                @Override
                public void onFailed(String errorMsg) {
                    // When the dry-run query itself fails, the purchase is reported straight away
                    // with the original params, then code 3 is tracked with the error message.
                    uploadPurchase(xhhdPayParams);
                    try {
                        uploadJson.put("TomatoUpload", "3");
                        uploadJson.put("TomatoUpload_Money", xhhdPayParams.getMoney());
                        uploadJson.put("errorMsg", errorMsg);
                        //            上传支付事件本地体感
                        TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    XHHDLogger.getInstance().d("引力演练模式 run failed:");

                }
            });


        } catch (Exception e) {
            // Any exception thrown while tracking the pay event or starting the query reports the
            // original purchase and tracks code 11. It is then rethrown wrapped, so
            // getPayResultBySuc also records code 12.
            uploadPurchase(xhhdPayParams);
            try {
                JSONObject uploadJson = new JSONObject();
                uploadJson.put("Exception", e.toString());
                uploadJson.put("TomatoUpload", "11");
                uploadJson.put("TomatoUpload_Money", xhhdPayParams.getMoney());
                //            上传支付事件本地体感
                TomatoAnalytics.getInstance().track("sdk_is_media_pay_upload", uploadJson);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps click_company to a media code (tencent 2, bytedance 1, baidu 7) and compares it with
     * actionTypeNum. An empty actionTypeNum, or a company outside those three, gives true, so only
     * a known company with a different code returns false. For example, "baidu" against "2" is
     * false and "kuaishou" against "2" is true.
     */
    public boolean checkClickCompany(String clickCompany, String actionTypeNum) {
        String actionTypeCheckNum = "";
        switch (clickCompany) {
            case "tencent":
                actionTypeCheckNum = "2";
                break;
            case "bytedance":
                actionTypeCheckNum = "1";
                break;
            case "baidu":
                actionTypeCheckNum = "7";
                break;
            default:
                break;
        }
        if (StringUtil.isStringEmpty(actionTypeNum) || StringUtil.isStringEmpty(actionTypeCheckNum)) {
            return true;
        } else {
            if (actionTypeNum.equals(actionTypeCheckNum)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * After the base handling, a non-null login token starts the Gravity user, records the bound
     * WeChat name and reports a register or login to logCore.
     */
    @Override
    public void onMergeLoginSuccess(UserToken data) {
        super.onMergeLoginSuccess(data);
        if (data != null) {
            ApiCenterFuse.getInstance().getSdkParams();
            // Uses the same conditions as Gravity startup: the stored gravity status must be true
            // and the key longer than five characters.
            if (isGravity == true) {
                if (ylKey.length() > 5) {
                    String loginUserType = "base_channel";
                    // A positive create_time marks an existing account, so Gravity is given its
                    // history with company and create_time; zero or a negative value takes the
                    // first-time initialise path. Both paths pass Xyid and user name from
                    // DataCenter and log in with Xyid on success.
                    if (data.create_time > 0L) {
                        data.getBindMobile();
                        gravityEngineSDKInstance.initializeWithHistoryUserInfo(ylKey, DataCenter.getInstance().getXyid(), DataCenter.getInstance().getUserName(), loginUserType, new InitializeCallback() {
                            @Override
                            public void onSuccess(JSONObject responseJson, JSONObject initializeBody) {
                                XHHDLogger.getInstance().d("引力用户非首次登录成功");
                                gravityEngineSDKInstance.login(DataCenter.getInstance().getXyid());
                            }

                            @Override
                            public void onFailed(String errorMsg, JSONObject initializeBody) {
                                XHHDLogger.getInstance().d("引力用户非首次登录失败");
                            }
                        }, true, data.company, data.create_time);

                    } else {
                        gravityEngineSDKInstance.initialize(ylKey, DataCenter.getInstance().getXyid(), DataCenter.getInstance().getUserName(), loginUserType, new InitializeCallback() {
                            @Override
                            public void onSuccess(JSONObject responseJson, JSONObject initializeBody) {
                                XHHDLogger.getInstance().d("引力用户首次登录成功");
                                gravityEngineSDKInstance.login(DataCenter.getInstance().getXyid());

                            }

                            @Override
                            public void onFailed(String errorMsg, JSONObject initializeBody) {
                                XHHDLogger.getInstance().d("引力用户首次登录失败");

                            }
                        }, true);
                    }
                }
            }
            // The first bound account whose name equals the token's username sets the WeChat name;
            // with no match, or a null list, nothing is set.
            List<BindAccountBean> beanList = data.getBeanList();
            if (beanList != null) {
                for (BindAccountBean bindBean : beanList) {
                    if (TextUtils.equals(data.getUsername(), bindBean.name)) {
                        XoCore.getInstance().setWxName(bindBean.name);
                        break;
                    }
                }
            }

            // The suid becomes the reporter's unique id before the event is sent; any state other
            // than "1", including null, is reported as a login.
            if (logCore != null) {
                logCore.setUniqueID(data.getSuid());
                String state = data.getState();
                Map<String, String> parms = new HashMap<>();
                parms.put("method", "tomato");
                parms.put("logXyid", data.getSuid());
                parms.put("logUserName", data.getUsername());
                if (TextUtils.equals(state, "1")) { //表示新注册
                    logCore.onEventRegister(parms);
                } else {
                    logCore.onEventLogin(parms);
                }
            }


        }
    }

    /**
     * Direct purchase report. Unlike the dry-run path, logMoney is the payment's own money string,
     * unchanged (for example "12.5", not a cent or postback value). Does nothing when logCore is
     * null.
     */
    public void uploadPurchase(XHHDPayParams xhhdPayParams) {
        if (logCore != null) {
            XHHDLogger.getInstance().d("进入回传方法3");
            Map<String, String> parms = new HashMap<>();
            parms.put("logRoleid", xhhdPayParams.getRoleId());
            parms.put("logRoleName", xhhdPayParams.getRoleName());
            parms.put("logOrderID", xhhdPayParams.getOrderID());
            parms.put("logProductName", xhhdPayParams.getProductName());
            parms.put("logMoney", xhhdPayParams.getMoney());
            parms.put("logProductDesc", xhhdPayParams.getProductDesc());
            parms.put("logProductId", xhhdPayParams.getProductId());
            logCore.onEventPurchase(parms);
        }
    }

    /**
     * isInitLog is set only when logCore exists, so a call made before initLog creates the
     * reporter leaves the flag false and a later call can still initialise it. gdtaction reads its
     * app id and name from actionSetId and appSecretKey; every other actionType reads logAppId and
     * logAppName.
     */
    public void initLogCore(XhhdParams data) {
        if (isInitLog) return;
        if (logCore != null) {
            isInitLog = true;
            Map<String, String> parms = new HashMap<>();
            parms.put("logChannel", DataCenterFuse.getInstance().getChannelSyId());
            String actionType = data.getString("actionType");
            if ("gdtaction".equals(actionType)) {
                parms.put("logAppId", data.getString("actionSetId"));
                parms.put("logAppName", data.getString("appSecretKey"));
            } else {
                parms.put("logAppId", data.getString("logAppId"));
                parms.put("logAppName", data.getString("logAppName"));
            }
            logCore.init(ApiCenterFuse.getInstance().getApplication(), DataCenterFuse.getInstance().getActivity(), parms);
        }
    }

    /**
     * Clears the reporter's unique id, then reports a login with null params.
     */
    @Override
    public void onSignOut() {
        super.onSignOut();
        if (logCore != null) {
            logCore.setUniqueID(null);
            logCore.onEventLogin(null);
        }
    }

    /**
     * Role data is reported only for the create-role, level-up and enter-game types; other types
     * build the params but send nothing.
     */
    @Override
    protected void doSubmitExtraData(Activity activity, UserExtraData data) {
        super.doSubmitExtraData(activity, data);
        if (logCore != null) {
            Map<String, String> parms = new HashMap<>();
            parms.put("logRoleid", data.getRoleID());
            parms.put("logServerID", data.getServerID());
            parms.put("logServerName", data.getServerName());
            parms.put("logRoleName", data.getRoleName());
            // The role level goes through parseRoleLevel, so text such as "Lv.35" is sent as "35".
            parms.put("logRoleLevel", parseRoleLevel(data.getRoleLevel()) + "");
            if (data.getDataType() == UserExtraData.TYPE_CREATE_ROLE) {
                logCore.onCreateGameRole(parms);
            } else if (data.getDataType() == UserExtraData.TYPE_LEVEL_UP) {
                logCore.onUpdateLevel(parms);
            } else if (data.getDataType() == UserExtraData.TYPE_ENTER_GAME) {
                logCore.onEnterGame(parms);
            }
        }
    }

    /**
     * Keeps only ASCII digits and parses them, so "Lv.35" gives 35 and "1a2" gives 12 because
     * digits are joined across gaps. No digits, null input or a value beyond int range (for
     * example "99999999999") throws inside the try and returns 0.
     */
    private int parseRoleLevel(String roleLevelText) {
        int roleLevel = 0;
        try {
            String digits = "";
            for (int i = 0; i < roleLevelText.length(); i++) {
                if (roleLevelText.charAt(i) >= '0' && roleLevelText.charAt(i) <= '9') {
                    digits += roleLevelText.charAt(i);
                }
            }
            roleLevel = Integer.valueOf(digits);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return roleLevel;
    }

    /**
     * Shares a mini program through XoCore and forwards the boolean result to ApiCenterFuse as
     * share success or failure.
     */
    public void shareMiniProgram(Map<String, String> parameters) {
        XoCore.getInstance().shareMiniProgram(parameters, new IWechatShareListener() {
            @Override
            public void onShareMini(boolean shared) {
                if (shared) {
                    ApiCenterFuse.getInstance().onShareSuccess();
                } else {
                    ApiCenterFuse.getInstance().onShareFailure();
                }
            }
        });
    }


    public interface PaymentUploadListener {
        void onUploadComplete(Boolean uploaded);
    }


}
