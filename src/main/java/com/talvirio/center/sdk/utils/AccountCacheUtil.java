/*
 * Stores the signed-in user and the list of remembered users as Gson JSON strings in Ut string
 * params. Reads fall back to an older DiskCache object when the JSON is missing or can't be
 * parsed. saveUser and removeUser both load the list through getLocalCache and write it back under
 * local_cache, so after the first write the Ut copy is read ahead of the DiskCache one. The
 * deprecated methods read and clear per-account token and xyid entries and comma-joined account
 * and phone lists, trying Ut first and AppCacheUtils second. They do nothing while OPEN_SAVE_SP is
 * false.
 */
package com.talvirio.center.sdk.utils;

import android.text.TextUtils;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.EnumType;
import com.talvirio.center.sdk.bean.LocalCacheBean;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.utils.diskcache.Cache;
import com.talvirio.center.sdk.utils.diskcache.DiskCache;
import com.talvirio.common.Ut;
import com.talvirio.common.utils.GsonUtil;
import com.talvirio.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountCacheUtil {
    private static boolean CLOSE = true;
    /**
     * Gates the token, xyid and account/phone list methods. When it is false they touch no storage
     * and return an empty list or an empty string.
     */
    private static final boolean OPEN_SAVE_SP = true;

    /**
    * 移除账号对应的token、xyid
    */
    @Deprecated
    public static void removeUserTokenAndXyid(String account) {
        // Keys follow the token_<account> and xyid_<account> format that the getters read. Each
        // key is cleared from both Ut and AppCacheUtils so that neither getter's fallback can
        // still find a value.
        if (OPEN_SAVE_SP) {
            try {
                Ut.clearNode(DataCenter.getInstance().getApplication(), String.format("token_%1$s", account));
                Ut.clearNode(DataCenter.getInstance().getApplication(), String.format("xyid_%1$s", account));
                AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
                if (appCacheUtils != null) {
                    appCacheUtils.remove(String.format("token_%1$s", account));
                    appCacheUtils.remove(String.format("xyid_%1$s", account));
                }
            } catch (Exception e) {
                Logger.e("removeUserTokenAndXyid Exception: " + e.toString());
            }
        }
    }

    @Deprecated
    public static void removeAllToken() {
        if (OPEN_SAVE_SP) {
            try {
                // Entries from both lists feed the same token_/xyid_ key format. Empty entries,
                // such as the middle one from splitting "a,,b", are skipped.
                List<String> userNameList = getAccountList();
                List<String> userPhoneList = getPhoneList();
                for (String account : userNameList) {
                    if (!StringUtil.isStringEmpty(account)) {
                        removeUserTokenAndXyid(account);
                    }
                }
                for (String account : userPhoneList) {
                    if (!StringUtil.isStringEmpty(account)) {
                        removeUserTokenAndXyid(account);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
    * 移除保存的Phone、Account列表
    */
    @Deprecated
    public static void removeAllAccountMobile() {
        if (OPEN_SAVE_SP) {
            // Removes only the comma-joined list keys read by getAccountList and getPhoneList,
            // from both stores. Per-account token and xyid entries remain. Call removeAllToken
            // before this if those must go too, because it needs these lists to find the accounts.
            Ut.remove(DataCenter.getInstance().getApplication(), "xhhd_account_list");
            Ut.remove(DataCenter.getInstance().getApplication(), "xhhd_phone_list");
            AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
            if (appCacheUtils != null) {
                appCacheUtils.remove("xhhd_account_list");
                appCacheUtils.remove("xhhd_phone_list");
            }
        }
    }

    public static UserBean getCacheUser() {
        // Reads the JSON written by saveLoginUser. If parsing yields null or throws, it falls back
        // to the DiskCache object stored under automatic_login.
        String json = Ut.getStringParam(DataCenter.getInstance().getApplication(), "tokenAutLogin", "");
        try {
            UserBean userBean = GsonUtil.parseJsonWithGson(json, UserBean.class);
            if (userBean != null) {
                return userBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Object object = DiskCache.get(DataCenter.getInstance().getApplication()).getObject("automatic_login");
        if (object == null) {
            return null;
        }
        // The cast is not guarded. An object of another type under automatic_login would throw
        // ClassCastException to the caller.
        return (UserBean) object;
    }

    /**
    * 移除自动登录的缓存账号
    */
    public static void removeCacheUser() {
        // Both stores are cleared because getCacheUser falls back to the DiskCache object.
        Ut.remove(DataCenter.getInstance().getApplication(), "tokenAutLogin");
        DiskCache.get(DataCenter.getInstance().getApplication()).remove("automatic_login");
    }

    /**
     * Writes only the Ut JSON and leaves the DiskCache automatic_login entry as it is.
     * getCacheUser reads the JSON first, so a value saved here is returned whenever it parses to a
     * non-null bean.
     */
    public static void saveLoginUser(UserBean userBean) {
        try {
            String json = GsonUtil.toJsonStringWithGson(userBean);
            Logger.d("saveLoginUser");
            Ut.setStringParam(DataCenter.getInstance().getApplication(), "tokenAutLogin", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two-step read as getCacheUser, applied to the remembered-users list under
     * local_cache. It returns null when neither store yields data, and saveUser and removeUser
     * both handle that case.
     */
    public static LocalCacheBean getLocalCache() {
        String json = Ut.getStringParam(DataCenter.getInstance().getApplication(), "local_cache", "");
        try {
            LocalCacheBean localCacheBean = GsonUtil.parseJsonWithGson(json, LocalCacheBean.class);
            if (localCacheBean != null) {
                return localCacheBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cache cache = DiskCache.get(DataCenter.getInstance().getApplication());
        Object object = cache.getObject("local_cache");
        if (object == null) {
            return null;
        }
        return (LocalCacheBean) object;
    }

    /**
     * Keeps local_cache ordered most recent first. The first entry with the same xyid is removed
     * and the bean is inserted at index 0; with no match the bean is simply inserted at index 0.
     * For example, [A,B,C] saved with B gives [B,A,C], and a new D gives [D,A,B,C]. The passed
     * bean gets cacheType 1 when type's value is "phone" and 2 otherwise, and it must not be null.
     */
    public static void saveUser(EnumType.Cache type, UserBean userBean) {
        LocalCacheBean localCacheBean = AccountCacheUtil.getLocalCache();
        if (localCacheBean == null) {
            localCacheBean = new LocalCacheBean();
        }
        if (localCacheBean.list == null) {
            localCacheBean.list = new ArrayList<>();
        }
        boolean isRefresh = false;
        for (int i = 0; i < localCacheBean.list.size(); i++) {
            UserBean bean = localCacheBean.list.get(i);
            // TextUtils.equals counts two null xyids as equal. A bean without an xyid therefore
            // replaces the first stored entry that also has none.
            if (TextUtils.equals(userBean.getXyid(), bean.getXyid())) {
                Logger.d("\u5237\u65b0\u672c\u5730\u5df2\u6709\u7684\u7f13\u5b58");
                localCacheBean.list.remove(i);
                if (TextUtils.equals("phone", type.getValue())) {
                    userBean.setCacheType(1);
                } else {
                    userBean.setCacheType(2);
                }
                // 删除后再添加到头部
                localCacheBean.list.add(0, userBean);
                isRefresh = true;
                break;
            }
        }
        if (!isRefresh) {
            Logger.d("\u65b0\u589e\u672c\u5730\u7f13\u5b58");
            if (TextUtils.equals("phone", type.getValue())) {
                userBean.setCacheType(1);
            } else {
                userBean.setCacheType(2);
            }
            localCacheBean.list.add(0, userBean);
        }
        // Serialization or write failures are only printed. In that case the stored list keeps its
        // previous content.
        try {
            String json = GsonUtil.toJsonStringWithGson(localCacheBean);
            Logger.d("saveUser");
            Ut.setStringParam(DataCenter.getInstance().getApplication(), "local_cache", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites local_cache only when an entry with a matching xyid is found. A missing, empty or
     * non-matching list leaves storage untouched.
     */
    public static void removeUser(UserBean userBean) {
        LocalCacheBean localCacheBean = AccountCacheUtil.getLocalCache();
        if (localCacheBean == null) {
            return;
        }
        if (localCacheBean.list == null || localCacheBean.list.isEmpty()) {
            return;
        }
        for (UserBean bean : localCacheBean.list) {
            if (TextUtils.equals(userBean.getXyid(), bean.getXyid())) {
                localCacheBean.list.remove(bean);
                try {
                    String cache = GsonUtil.toJsonStringWithGson(localCacheBean);
                    Ut.setStringParam(DataCenter.getInstance().getApplication(), "local_cache", cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Leaving the for-each loop right after remove keeps its iterator from advancing
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 获取Phone们
     */
    @Deprecated
    public static List<String> getPhoneList() {
        // Splits the stored comma-joined string, taking the Ut value first and the AppCacheUtils
        // value when that is empty. For "p1,p2" the result is [p1, p2]. Entries are not trimmed,
        // and any exception is logged and leaves the list empty.
        List<String> list = new ArrayList<>();
        if (OPEN_SAVE_SP) {
            try {
                // 获取SharedPreferences对象
                String userNameList = Ut.getStringParam(DataCenter.getInstance().getApplication(), "xhhd_phone_list",
                        "");
                if (StringUtil.isStringEmpty(userNameList)) {
                    AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
                    if (appCacheUtils != null) {
                        userNameList = appCacheUtils.getString("xhhd_phone_list");
                    }
                }
                if (!StringUtil.isStringEmpty(userNameList)) {
                    String[] userList = userNameList.split(",");
                    list.addAll(Arrays.asList(userList));
                }
            } catch (Exception e) {
                Logger.e("getPhoneList Exception: " + e.toString());
            }
        }
        return list;
    }

    @Deprecated
    public static String getTokenByAccount(String account) {
        if (OPEN_SAVE_SP) {
            try {
                // Returns the Ut value when it is non-empty, otherwise whatever AppCacheUtils
                // holds under the same token_<account> key. The method's own "" return is reached
                // only on an exception or with OPEN_SAVE_SP false.
                String token = Ut.getStringParam(DataCenter.getInstance().getApplication(),
                        String.format("token_%1$s", account), "");
                if (StringUtil.isStringEmpty(token)) {
                    AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
                    if (appCacheUtils != null) {
                        token = appCacheUtils.getString(String.format("token_%1$s", account));
                    }
                }
                return token;
            } catch (Exception e) {
                Logger.e("getTokenByAccount Exception: " + e.toString());
            }
        }
        return "";
    }

    /**
    * 获取账号对应的xyid
    */
    @Deprecated
    public static String getXyidByAccount(String account) {
        if (OPEN_SAVE_SP) {
            try {
                // Same two-store lookup as getTokenByAccount, using the xyid_<account> key.
                String xyid = Ut.getStringParam(DataCenter.getInstance().getApplication(),
                        String.format("xyid_%1$s", account), "");
                if (StringUtil.isStringEmpty(xyid)) {
                    AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
                    if (appCacheUtils != null) {
                        xyid = appCacheUtils.getString(String.format("xyid_%1$s", account));
                    }
                }
                return xyid;
            } catch (Exception e) {
                Logger.e("getXyidByAccount Exception: " + e.toString());
            }
        }
        return "";
    }

    /**
    * 获取Account们
    */
    @Deprecated
    public static List<String> getAccountList() {
        // Same parsing as getPhoneList applied to the account list key, except that exceptions are
        // printed instead of logged through Logger.
        List<String> list = new ArrayList<>();
        if (OPEN_SAVE_SP) {
            try {
                // 获取SharedPreferences对象
                String userNameList = Ut.getStringParam(DataCenter.getInstance().getApplication(), "xhhd_account_list",
                        "");
                if (StringUtil.isStringEmpty(userNameList)) {
                    AppCacheUtils appCacheUtils = AppCacheUtils.get(DataCenter.getInstance().getApplication());
                    if (appCacheUtils != null) {
                        userNameList = appCacheUtils.getString("xhhd_account_list");
                    }
                }
                if (!StringUtil.isStringEmpty(userNameList)) {
                    String[] userList = userNameList.split(",");
                    list.addAll(Arrays.asList(userList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取指定位置的str
     */
    @Deprecated
    private static String getSubStrByIndex(String id, int index) {
        // Returns the text after the first '=' with index characters cut from the end; a negative
        // index counts as 0. For "key=abcdef" and index 2, the start is 4 and the end is 10 - 2 =
        // 8, giving "abcd". Without any '=', indexOf gives -1, so the result starts at 0.
        int separatorIndex = id.indexOf("=");
        int offset = index < 0 ? 0 : index;
        return id.substring(separatorIndex + 1, id.length() - offset);
    }
}
