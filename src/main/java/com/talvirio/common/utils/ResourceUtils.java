/*
 * Each method passes the context and resource name unchanged to ResourcePluginUtils and returns
 * its answer, so that class decides how names are resolved and what a missing name returns.
 */
package com.talvirio.common.utils;

import android.content.Context;

import com.talvirio.center.sdk.utils.ResourcePluginUtils;

/**
 * 按名字取资源，交给 ResourcePluginUtils
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return ResourcePluginUtils.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourcePluginUtils.getId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourcePluginUtils.getDrawableId(context, name);
    }

    public static String getValueStringByResId(Context context, String name) {
        return ResourcePluginUtils.getValueStringByResId(context, name);
    }
}
