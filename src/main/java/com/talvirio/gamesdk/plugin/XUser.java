/*
 * Forwards user-account operations from the game to whichever channel plugin is loaded, through
 * one lazily created singleton. loadPluginInstance must run first: it stores the plugin in a
 * static field, and every other method checks that field and logs, returns false or does nothing
 * while it is null. Some calls are first gated by SDK state (login status, invoke status, a
 * forced-update version check) or by the plugin's own isSupportMethod answer. Event reporting tags
 * the caller's UserExtraData with an event name and a mapped data type before handing it to the
 * plugin. exit() is throttled by a timestamp kept in the instance.
 */
package com.talvirio.gamesdk.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.common.logic.httpdns.HttpdnsHelper;
import com.talvirio.common.logic.track.Thinking;
import com.talvirio.common.logic.ui.WebViewUt;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.TimeUtils;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.channel.XhhdParams;
import com.talvirio.gamesdk.check.CheckSelfUtil;
import com.talvirio.gamesdk.inter.IUser;
import com.talvirio.gamesdk.task.devices.DevicesTask;
import com.talvirio.gamesdk.task.report.DataReportTask;
import com.talvirio.plugin_framework.beab.ConfigureBean;

/**
 * 用户模块：转发到用户插件
 */
public class XUser {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile XUser instance;
    private static final int EXIT_INVAL_TIME = 2000;
    /**
     * Static and shared by all callers; only loadPluginInstance assigns it, so it stays null until
     * that runs.
     */
    private static IUser userPlugin;
    /**
     * Time of the last exit actually forwarded to the plugin; calls that are throttled leave it
     * unchanged.
     */
    private long lastExitTime = 0;
    private DataReportTask dataReportTask;
    /**
     * Public static flag read and set by onInitDevices so the device task starts once per process.
     */
    public static boolean isInitDevices = false;


    private XUser() {
    }

    public static XUser getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (XUser.class) {
                if (instance == null) {
                    instance = new XUser();
                }
            }
        }
        return instance;
    }

    /**
     * 加载用户插件
     *
     * @return 加载成功，返回插件实例对象以供使用，加载失败，则返回null
     */
    public static IUser loadPluginInstance() {
        XHHDLogger.getInstance().e("-------loadPluginInstance--------");
        // The "app_login_class" plugin is tried first and "XT_Channel_user" only if that returns
        // null; the result is cast to IUser, so an object of another type throws
        // ClassCastException here.
        Object plugin = ChannelFactory.getInstance().loadChannelPlugin("app_login_class");
        if (plugin == null) {
            plugin = ChannelFactory.getInstance().loadChannelPlugin("XT_Channel_user");
        }
        userPlugin = (IUser) plugin;
        return userPlugin;
    }

    /**
     * 初始化用户模块信息
     * 插件未加载时直接回调初始化失败
     */
    public void init() {
        XHHDLogger.getInstance().e("-------userPlugin--------" + userPlugin);
        if (null == userPlugin) {
            // With no plugin the init failure is reported here and nothing is forwarded.
            ApiCenterFuse.getInstance().onInitResult(false);
            return;
        }
        userPlugin.init();
    }

    /**
     * 设置数据统计用户
     *
     * @param thinking
     */
    public void setThinkingUser(Thinking thinking) {
        if (null != userPlugin) {
            userPlugin.setThinkingUser(thinking);
        }
    }


    /**
     * 设置host，报错处理
     *
     * @param httpdnsHelper
     */
    public void setHttpdnsHelper(HttpdnsHelper httpdnsHelper) {
        if (null != userPlugin) {
            userPlugin.setHttpdnsHelper(httpdnsHelper);
        }
    }


    /**
     * 检查当前插件中 某一个功能 是否需要处理
     *
     * @param methodName
     * @return
     */
    public boolean isSupport(MethodName methodName) {
        // Passes the constant's toString() to the String overload, so the plugin sees that text as
        // the method name.
        return isSupport(methodName.toString());
    }

    /**
     * 检查当前插件中 某一个功能 是否需要处理
     *
     * @param methodName
     * @return
     */
    public boolean isSupport(String methodName) {
        // With no plugin every feature counts as unsupported, so switchLogin and logout become
        // no-ops.
        if (userPlugin == null) return false;
        return userPlugin.isSupportMethod(methodName);
    }

    /**
     * 开启/关闭 账号切换
     *
     * @param isSwitchAccount true - 开启，false - 关闭
     */
    public void setSwitchAccount(boolean isSwitchAccount) {
        if (userPlugin != null) {
            userPlugin.setSwitchAccount(isSwitchAccount);
        }
    }

    /**
     * 设置初始化配置信息
     *
     * @param configureBean
     */
    public void setInitConfigureBean(ConfigureBean configureBean) {
        if (userPlugin != null) {
            userPlugin.setConfigure(configureBean);
        }
    }

    /**
     * 跳转到应用详情页
     *
     * @param context
     */
    public boolean launchAppDetilPage(Activity context) {
        if (userPlugin != null) {
            return userPlugin.launchAppDetilPage(context);
        }
        return false;
    }

    /**
     * 账号绑定
     *
     * @param extraInfo
     */
    public void bindAccount(String extraInfo) {
        if (null != userPlugin) {
            userPlugin.bindAccount(extraInfo);
        }
    }


    /**
     * 登录/注册
     */
    public void login() {
        // If the SDK invoke check fails, login stops here with a "102" toast and the plugin is
        // never called.
        if (!CheckSelfUtil.getInstance().checkSdkInvokeStatus()) {
            Toast.makeText(DataCenterFuse.getInstance().getActivity(), "登录失败(102)", Toast.LENGTH_LONG).show();
            return;
        }
        ConfigureBean configureBean = DataCenterFuse.getInstance().getConfigureBean();
        // The version gate applies only when the config exists and updateBean.status is 1.
        if (configureBean != null && configureBean.updateBean.status == 1) {
            // APK版本
            String localVersionCode = DataCenterFuse.getInstance().getVersionCode();
            // 服务器APK最低更新版本
            String serverVersionCode = configureBean.updateBean.game_server_version_code;
            // Both version strings must be decimal integers; a null or non-numeric value throws
            // NumberFormatException out of login().
            int localVersion = Integer.valueOf(localVersionCode);
            int serverVersion = Integer.valueOf(serverVersionCode);

            // Example: local "105" against server "110" gives 105 < 110, so login returns silently
            // with only debug logs; "110" against "110" passes.
            if (localVersion < serverVersion) {
                XHHDLogger.getInstance().d("VersionCode0:" + localVersion + " VersionCode2:" + serverVersion);
                XHHDLogger.getInstance().d("-强制更新时无法调用登录-");
                return;
            }
        }
        // userPlugin is read when the runnable executes, not when login() is called.
        ApiCenterFuse.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != userPlugin) {
                    XHHDLogger.getInstance().d("-----user login() channel login-----------");
                    userPlugin.login();
                } else {
                    XHHDLogger.getInstance().d("-----user login() fake-----------");
                }
            }
        }, 30);
    }

    /**
     * 初始化设备信息
     */
    public static void onInitDevices() {
        // Only the first call starts a DevicesTask; later calls see the flag already true.
        if (!isInitDevices) {
            DevicesTask task = new DevicesTask();
            task.start();
            isInitDevices = true;
        }
    }


    /**
     * 切换账号
     */
    public void switchLogin() {
        // Nothing is forwarded unless the plugin reports support for switchLogin.
        if (!isSupport(MethodName.switchLogin)) {
            XHHDLogger.getInstance().d("-----------user switchLogin()-----------");
            return;
        }
        if (null == userPlugin) return;
        XHHDLogger.getInstance().d("-----------user switchLogin()-----------");
        userPlugin.switchLogin();
    }

    /**
     * 客服中心
     */
    public void onCustomerCenter() {
        // A logged-in user is required; otherwise a toast is shown and the plugin is not called.
        if (!ApiCenterFuse.getInstance().isLogin()) {
            Toast.makeText(DataCenterFuse.getInstance().getActivity(), "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (null == userPlugin) {
            XHHDLogger.getInstance().d("-----------user onCustomerCenter() fake-----------");
            return;
        }
        XHHDLogger.getInstance().d("-----------user onCustomerCenter()-----------");
        userPlugin.onShowCustomerCenter();
    }

    /**
     * 联系客服
     */
    public void showCustomerService() {
        if (null != userPlugin) {
            XHHDLogger.getInstance().d("userPlugin: 研发调用联系客服");
            userPlugin.showCustomerService();
        }
    }

    /**
     * 账号管理
     */
    public void showAccountManage() {
        // Same login gate as onCustomerCenter: a toast and an early return when not logged in.
        if (!ApiCenterFuse.getInstance().isLogin()) {
            Toast.makeText(DataCenterFuse.getInstance().getActivity(), "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (null == userPlugin) {
            XHHDLogger.getInstance().d("-----------user showAccountManage() fake-----------");
            return;
        }
        XHHDLogger.getInstance().d("-----------user showAccountManage()-----------");
        userPlugin.showAccountManage();
    }

    /**
     * 弃用，隐私协议处理结果回传
     *
     * @param isAgreed 用户是否同意了隐私协议，true - 已同意，false - 未同意
     */
    @Deprecated
    public void onUserAgreed(boolean isAgreed) {
        if (userPlugin == null) return;
        XHHDLogger.getInstance().d("-----------user onUserAgreed()-----------");
        userPlugin.onUserAgreed(isAgreed);
    }

    /**
     * 客户端通知sdk，用户要退出当前账号
     */
    public void logout() {
        // isSupport is already false when the plugin is null, so the logout request is forwarded
        // only when the plugin advertises support.
        if (isSupport(MethodName.logout)) {
            if (null == userPlugin) return;
            XHHDLogger.getInstance().d("-----------user logout()-----------");
            userPlugin.logout();
        }
    }

    /**
     * 上报事件接口
     */
    public void logEvent(String eventName, UserExtraData userExtraData) {

        // Both checks run before anything is mutated, so a rejected call leaves the caller's data
        // untouched.
        if (userExtraData == null) {
            XHHDLogger.getInstance().d("---UserExtraData 为空，无法上报---");
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            XHHDLogger.getInstance().d("---dotType 为空，无法上报---");
            return;
        }
        // The caller's object is changed in place and that same instance goes on to the plugin.
        userExtraData.setEventName(eventName);
        // Any exception from the mapping or the plugin is printed and swallowed, so logEvent never
        // throws from this block.
        try {
            if (null == dataReportTask)
                dataReportTask = new DataReportTask();
            if (null != userPlugin) {
                UserExtraData data = parseDotType(eventName, userExtraData);
                userPlugin.submitExtraData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渠道
     *
     * @param channel
     */
    public void setChannel(String channel) {
        if (userPlugin != null) {
            userPlugin.setChannel(channel);
        }
    }

    /**
     * 个人信息收集清单
     */
    public void openExpress() {
        // 优先级：init接口返回值，其次SDK参数，最后默认值
        String _express = "";
        ConfigureBean bean = DataCenterFuse.getInstance().getConfigureBean();
        if (bean != null) {
            _express = bean.privacyBean.personal_information;
        }
        // A null or empty value at any step falls through to the next source; whatever remains at
        // the end, even if empty, is opened.
        if (StringUtil.isStringEmpty(_express)) {
            XhhdParams params = ApiCenterFuse.getInstance().getSdkParams();
            if (params != null) {
                _express = params.getString("EXPRESS");
            }
        }
        if (StringUtil.isStringEmpty(_express)) {
            _express = DataCenterFuse.getInstance().getExpress();
        }
        // Opened in a WebView activity on the SDK's current activity, with an empty second
        // argument.
        WebViewUt.showH5WebActivity(DataCenterFuse.getInstance().getActivity(), _express, "");
    }

    /**
     * 第三方信息共享清单
     */
    public void openThirdExpress() {
        // 优先级：init接口返回值，其次SDK参数，最后默认值
        String _third_express = "";
        ConfigureBean bean = DataCenterFuse.getInstance().getConfigureBean();
        if (bean != null) {
            _third_express = bean.privacyBean.information_sharing;
        }

        if (StringUtil.isStringEmpty(_third_express)) {
            XhhdParams params = ApiCenterFuse.getInstance().getSdkParams();
            if (params != null) {
                _third_express = params.getString("THIRD_EXPRESS");
            }
        }
        // Same fallback as openExpress, using the "THIRD_EXPRESS" SDK parameter and the
        // third-party default.
        if (StringUtil.isStringEmpty(_third_express)) {
            _third_express = DataCenterFuse.getInstance().getThirdExpress();
        }
        WebViewUt.showH5WebActivity(DataCenterFuse.getInstance().getActivity(), _third_express, "");
    }


    /**
     * 解析类型，获取上报数据类型
     *
     * @return
     */
    private UserExtraData parseDotType(String eventName, UserExtraData data) {
        // -1 stands for no match; an unknown event name hits no case below, so the data keeps
        // whatever data type it already had.
        int stageCode = -1;
        switch (eventName) {
            case "select_server":
                stageCode = 0;
                break;
            case "create_role":
                stageCode = 1;
                break;
            case "enter_game":
                stageCode = 2;
                break;
            case "level_up":
                stageCode = 3;
                break;
            case "exit_game":
                stageCode = 4;
                break;
            case "tutorial_completed":
                stageCode = 5;
                break;
        }
        // Example: "level_up" gives stageCode 3, which sets TYPE_LEVEL_UP; "tutorial_completed"
        // gives 5 and TYPE_PUPIL_LEAD.
        switch (stageCode) {
            case 0:
                // 选择区服
                data.setDataType(UserExtraData.TYPE_SELECT_SERVER);
                break;
            case 1:
                // 注册角色
                data.setDataType(UserExtraData.TYPE_CREATE_ROLE);
                break;
            case 2:
                // 进入游戏
                data.setDataType(UserExtraData.TYPE_ENTER_GAME);
                break;
            case 3:
                // 角色升级
                data.setDataType(UserExtraData.TYPE_LEVEL_UP);
                break;
            case 4:
                // 退出游戏
                data.setDataType(UserExtraData.TYPE_EXIT_GAME);
                break;
            case 5:
                // 完成新手引导
                data.setDataType(UserExtraData.TYPE_PUPIL_LEAD);
                break;
        }
        return data;
    }

    public DataReportTask getDataReportTask() {
        // Created lazily; logEvent uses the same field, so both return the same instance once it
        // exists.
        if (null == dataReportTask) {
            dataReportTask = new DataReportTask();
        }
        return dataReportTask;
    }

    /**
     * 退出游戏界面调用
     */
    public void exit() {
        long nowTime = TimeUtils.getCurrentTimeInLong();
        // Example: with the last forwarded exit at 10000, a call at 11500 differs by 1500 < 2000
        // and is dropped; a call at 12000 is forwarded and becomes the new reference.
        if (userPlugin != null && nowTime - lastExitTime >= EXIT_INVAL_TIME) {
            lastExitTime = nowTime;
            XHHDLogger.getInstance().d("-----------user exit()-----------");
            userPlugin.exit();
            return;
        }
        XHHDLogger.getInstance().d("-------user exit()-- 两秒内不要多次调用退出-");
    }
}
