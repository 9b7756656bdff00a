/*
 * Keeps one process-wide registry of SDK activities: a stack that BaseFragmentActivity pushes in
 * onCreate and removes from on finish or destroy, a keyed map for activities that callers want to
 * close by name, and a top-activity slot that only holds what callers set. deleteAllActivity and
 * deleteAllCancellationActivity close the registered activities in bulk.
 */
package com.talvirio.center.sdk.mvp.ui.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.common.logic.shanyan.ShanyanHelper;
import com.talvirio.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class SdkActivityManager {
    private final Stack<Activity> activities = new Stack<>();
    private final Stack<Fragment> fragments = new Stack<>();
    private static SdkActivityManager instance;
    private Activity topActivity;
    private Map<String, Activity> actMap;

    private SdkActivityManager() {

    }

    /**
     * Created lazily; the lock keeps concurrent first calls to one instance.
     */
    public static synchronized SdkActivityManager getInstance() {
        if (instance == null) {
            instance = new SdkActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Each activity instance is kept only once.
        if (!activities.contains(activity)) {
            activities.push(activity);
        }
    }

    public void deleteActivity(Activity act) {
        if (act == null) {
            return;
        }
        activities.remove(act);
    }

    /**
     * Matches the fully qualified class name and removes only the first match; returning right
     * after the removal avoids iterating over the shifted indices.
     */
    public void deleteActivity(String name) {
        if (StringUtil.isStringEmpty(name)) {
            return;
        }
        if (activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                if (activity.getClass().getName().equals(name)) {
                    activities.remove(i);
                    return;
                }
            }
        }
    }

    public void deleteAllActivity() {
        ShanyanHelper shanyanHelper = DataCenter.getInstance().getShanyanHelper();
        if (shanyanHelper != null) {
            shanyanHelper.finishAuthActivity();
        }
        if (activities.size() > 0) {
            while (activities.size() > 0) {
                // Popping before finish matters: BaseFragmentActivity.finish calls deleteActivity,
                // which then finds nothing to remove instead of changing the stack under this
                // loop.
                Activity activity = activities.pop();
                activity.finish();
            }
        }
    }

    public Activity getTopActivity() {
        return topActivity;
    }
    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    /**
     * 添加需要关闭的activity的key值
     */
    public void addKeyACT(String key, Activity activity) {
        if (actMap == null) {
            actMap = new HashMap<>();
        }
        // A later call with the same key replaces the earlier activity.
        actMap.put(key, activity);
    }

    /**
     * 移除key值Activity
     */
    public void deleteCancellationActivity(String key) {
        // Only forgets the entry; the activity itself is not finished.
        if (actMap != null && actMap.containsKey(key)) {
            actMap.remove(key);
        }
    }

    /**
     * An unknown key is ignored; after finishing, the entry stays in the map until
     * deleteCancellationActivity removes it.
     */
    public void finishActMap(String key) {
        if (actMap != null && actMap.containsKey(key)) {
            Activity activity = actMap.get(key);
            activity.finish();
        }
    }

    /**
     * 销毁所有key值Activity
     */
    public void deleteAllCancellationActivity() {
        if (actMap != null) {
            for (Map.Entry<String, Activity> entry : actMap.entrySet()) {
                Activity activity = entry.getValue();
                activity.finish();
            }
        }
    }
}
