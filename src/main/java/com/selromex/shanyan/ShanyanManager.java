/*
 * Wraps the OneKeyLoginManager one-key login SDK behind IMiddleShanYan. Each init overload turns
 * off five SDK toggles and starts the SDK. The non-deprecated overloads also set the debug flag
 * and store isWechat. When the init callback accepts the code, isInit is set and the phone number
 * is prefetched. The init flag gates getPhoneInfo, openLoginAuth and finishAuthActivity. isWechat
 * and isShowLogo feed the UI config, and isChecked mirrors the agreement checkbox. openLoginAuth
 * shows a loading dialog, applies a theme chosen by config type, opens the page, and maps SDK
 * codes onto IShanyanListener results 100, 102 and 103.
 */
package com.selromex.shanyan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.plugin_framework.Middle.IMiddleShanYan;
import com.talvirio.plugin_framework.callback.IShanYanInitListener;
import com.talvirio.plugin_framework.callback.IShanyanListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanManager extends IMiddleShanYan {


    /**
     * Only ever set to true, so a failed init after an earlier success leaves it true.
     */
    private boolean isInit = false;//记录初始化是否成功
    //初始化返回的结果信息
    private String initResult = "";
    private boolean isChecked = false;//手机认证时，用户是否勾选协议
    private boolean isShowLogo = true;//闪验授权页面是否展示闪验logo
    /**
     * Read only when building the full-screen config in setAuthThemeConfig. The deprecated
     * overloads leave it at its previous value.
     */
    private boolean isWechat;//是否微信登录

    @Deprecated
    public void init(Context context, String shanyanAppId) {
        OneKeyLoginManager.getInstance().setDebug(false);
        OneKeyLoginManager.getInstance().getIEnable(false);
        OneKeyLoginManager.getInstance().getImEnable(false);
        OneKeyLoginManager.getInstance().getSinbEnable(false);
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(context, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                isInit = true;
                initResult = result;
                Log.i("GsdkShanyan", "初始化0： code==" + code + "   result==" + result);
                getPhoneInfo();
            }
        });
    }

    @Override
    public void init(Application application, String shanyanAppId, final boolean isDebug, boolean isWechat, final IShanYanInitListener listener) {
        this.isWechat = isWechat;
        OneKeyLoginManager.getInstance().setDebug(isDebug);
        OneKeyLoginManager.getInstance().getIEnable(false);
        OneKeyLoginManager.getInstance().getImEnable(false);
        OneKeyLoginManager.getInstance().getSinbEnable(false);
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(application, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("GsdkShanyan", "初始化1： code==" + code + "   result==" + result);
                // The listener only hears about failure. Success shows up only as isInit becoming
                // true and the phone-info prefetch.
                boolean usable = isInitUsable(code, result);
                XHHDLogger.getInstance().d("boolean_need:" + usable);
                if (usable) {
                    isInit = true;
                    getPhoneInfo();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    @Override
    public void init(Activity activity, String shanyanAppId, final boolean isDebug, boolean isWechat, final IShanYanInitListener listener) {
        this.isWechat = isWechat;
        OneKeyLoginManager.getInstance().setDebug(isDebug);
        OneKeyLoginManager.getInstance().getIEnable(false);
        OneKeyLoginManager.getInstance().getImEnable(false);
        OneKeyLoginManager.getInstance().getSinbEnable(false);
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(activity, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("GsdkShanyan", "初始化2： code==" + code + "   result==" + result);
                boolean usable = isInitUsable(code, result);
                if (usable) {
                    isInit = true;
                    getPhoneInfo();
                } else {
                    listener.onFail();
                }
            }
        });
    }


    @Deprecated
    public void init(final Application application, String shanyanAppId, final IShanYanInitListener listener) {
        OneKeyLoginManager.getInstance().setDebug(false);
        OneKeyLoginManager.getInstance().getIEnable(false);
        OneKeyLoginManager.getInstance().getImEnable(false);
        OneKeyLoginManager.getInstance().getSinbEnable(false);
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().getMaEnable(false);
        OneKeyLoginManager.getInstance().init(application, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("GsdkShanyan", "初始化3： code==" + code + "   result==" + result);
                boolean usable = isInitUsable(code, result);
                if (usable) {
                    isInit = true;
                    getPhoneInfo();
                } else {
                    listener.onFail();
                }
            }
        });
    }


    /**
     * Prefetches the phone number after init. It does nothing before a usable init, and its result
     * is only logged.
     */
    public void getPhoneInfo() {
        if (!isInit) {
            return;
        }
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {// 预取号回调
                Log.i("GsdkShanyan", "预取号： code==" + code + "   result==" + result);
            }
        });
    }


    @Override
    public void setShowLogo(boolean isShowLogo) {
        // Takes effect the next time openLoginAuth builds the theme config.
        this.isShowLogo = isShowLogo;
    }


    /**
     * 一键登录监听  1000 success
     * 拉起授权页回调
     */
    @Override
    public void openLoginAuth(final Activity context, boolean isDalmetroSdk, int configType,
                              HashMap<String, String> shanyanParams, final IShanyanListener shanyanListener) {
        // Missing params end the call silently, without notifying the listener or showing the
        // dialog.
        if (!isParamValid(shanyanParams)) {
            Log.i("GsdkShanyan", "闪验缺少必要参数，请检查。");
            return;
        }
        // Before a usable init, the result is code 102. Its message is initResult, which stays ""
        // unless the deprecated Context overload ran.
        if (!isInit) {
            shanyanListener.onShanyanResult(102, false, "", initResult);
            return;
        }
        // Both SDK callbacks dismiss this dialog. If neither one fires, the dialog's own
        // five-second timer closes it.
        final ShanyanLoadingDialog loadingDialog = new ShanyanLoadingDialog(context);
        loadingDialog.show();
        XHHDLogger.getInstance().d("进入闪验方法");
        // An unknown config type only logs, so the page then opens with whatever theme was set
        // earlier.
        setAuthThemeConfig(context, isDalmetroSdk, configType, shanyanParams, shanyanListener);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {// 开启授权页回调
                XHHDLogger.getInstance().d("闪验调用拉起授权页0");
                loadingDialog.dismiss();
                // Any code other than 1000 reports onOpenLogin(false) and also a final result 103
                // carrying the SDK message.
                if (1000 == code) {
                    shanyanListener.onOpenLogin(true, "成功");
                    Log.i("GsdkShanyan", "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    shanyanListener.onOpenLogin(false, result);
                    Log.i("GsdkShanyan", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    shanyanListener.onShanyanResult(103, false, "", result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {// 一键登录获取 token 情况
                XHHDLogger.getInstance().d("闪验调用拉起授权页1");
                loadingDialog.dismiss();
                boolean isSuc = false;
                String token = "";
                // Code 1011 is the back action on the auth page. It is passed on as click event
                // 10, the page is closed, and no onShanyanResult is sent.
                if (1011 == code) {
                    Log.i("GsdkShanyan", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    shanyanListener.onClickAction(10, code, result);//用户点击授权页返回
                    finishAuthActivity();
                    return;
                }
                if (1000 == code) {
                    Log.i("GsdkShanyan", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    // For example, result {"token":"abc"} gives token "abc" and success. JSON
                    // without a token key still counts as success, with token "". Unparsable JSON
                    // leaves isSuc false and reports the raw result.
                    try {
                        JSONObject object = new JSONObject(result);
                        token = object.optString("token");
                        isSuc = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("GsdkShanyan", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                }
                // Every code other than 1011 ends here with result code 100; isSuc separates
                // success from failure, and a failure carries the SDK's result.
                shanyanListener.onShanyanResult(100, isSuc, token, isSuc ? "闪验成功" : result);
            }
        });

        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int eventId, int status, String msg) {
                //eventId=2 为协议勾选框，status==1 表示已勾选
                if (eventId == 2) {
                    // Only event 2 changes isChecked; every event, including 2, is still forwarded
                    // to the listener.
                    isChecked = status == 1;
                }
                shanyanListener.onClickAction(eventId, status, msg);
            }
        });
    }


    /**
     * 移除所有监听器
     */
    public void removeAllListener() {
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    /**
     * 判断用户是否勾选checkbox，ActionListener 监听到的回调
     *
     * @return
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }


    /**
     * Only the presence of the two keys is checked. A map with "privacy_policy_url" mapped to ""
     * still passes.
     */
    private boolean isParamValid(HashMap<String, String> shanyanParams) {
        if (shanyanParams != null) {
            if (!shanyanParams.containsKey("privacy_policy_url") || !shanyanParams.containsKey("user_agreement_url")) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void setAuthThemeConfig(final Context context, boolean isDalmetroSdk, int configType,
                                    HashMap<String, String> shanyanParams, final IShanyanListener shanyanListener) {
        // Type 1 passes the getConfigA config first and a dialog config second. It is the only
        // path that uses isWechat. Type 2 passes two separately built dialog configs.
        if (ConfigEnum.CONFIG_FULL_Dialog == configType) {

            ShanYanUIConfig configA = ConfigUtils.getConfigA(context, isWechat, isShowLogo, isDalmetroSdk, shanyanParams, shanyanListener);
            ShanYanUIConfig configDialog1 = ConfigUtils.getConfigDialogTomato(context, isShowLogo, isDalmetroSdk, shanyanParams, shanyanListener);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(configA, configDialog1);

        } else if (ConfigEnum.CONFIG_Dialog_Dialog == configType) {

            ShanYanUIConfig configDialog = ConfigUtils.getConfigDialogTomato(context, isShowLogo, isDalmetroSdk, shanyanParams, shanyanListener);
            ShanYanUIConfig configDialog1 = ConfigUtils.getConfigDialogTomato(context, isShowLogo, isDalmetroSdk, shanyanParams, shanyanListener);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(configDialog, configDialog1);

        } else {
            Log.e("GsdkShanyan", "闪验未知config配置类型");
        }
    }


    /**
     * 手动关闭闪验授权弹窗
     */
    @Override
    public void finishAuthActivity() {
        // A no-op until an init has been accepted.
        if (!isInit) {
            return;
        }
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }


    /**
     * 判断初始化结果是否可继续使用
     *
     * @param code   错误码
     * @param result 错误原因
     * @return boolean 错误码不是1014、1019、1032时为true
     */
    private boolean isInitUsable(int code, String result) {
        // The result text is not consulted. For example, code 1022 counts as usable, while 1019
        // counts as a failure.
        if (code != 1014 &&
                code != 1019 &&
                code != 1032
        ) {
            return true;
        } else {
            return false;
        }
    }


}
