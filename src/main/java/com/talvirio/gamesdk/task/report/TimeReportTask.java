/*
 * Repeating online-time report driven by a main-thread Handler: onStartTime schedules the first
 * report one interval ahead, each run sends one report and reschedules itself, and onStop removes
 * the pending run. minutes is shared by the scheduling and the report body, which sends it as
 * online_time.
 */
package com.talvirio.gamesdk.task.report;

import android.os.Handler;
import android.os.Looper;

import com.talvirio.common.network.HttpCallback;
import com.talvirio.common.utils.StringUtil;
import com.talvirio.common.utils.XHHDLogger;
import com.talvirio.gamesdk.ApiCenterFuse;
import com.talvirio.gamesdk.DataCenterFuse;
import com.talvirio.gamesdk.task.BaseHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线时长上报：登录后每隔 N 分钟上报一次，退出登录或销毁时停止
 */
public class TimeReportTask extends BaseHttp {
    /**
     * Bound to the main looper, so scheduling works from any thread and every run happens on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int minutes;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            doReport();
            // Reschedules after sending, so reports continue until onStop; e.g. 5 minutes gives 5
            // * 60 * 1000 = 300000 ms, and the long literal keeps the product in long arithmetic.
            handler.postDelayed(this, minutes * 60 * 1000L);
        }
    };

    /**
     * 重新开始计时；间隔不大于 0 时不上报
     */
    public void onStartTime(int minutes) {
        // Cancelling first leaves at most one pending run even if called twice; an invalid
        // interval also stops a running timer.
        onStop();
        if (minutes <= 0) {
            XHHDLogger.getInstance().d("在线时长上报间隔无效：" + minutes);
            return;
        }
        this.minutes = minutes;
        // The first report waits a full interval instead of firing at once.
        handler.postDelayed(report, minutes * 60 * 1000L);
    }

    public void onStop() {
        handler.removeCallbacks(report);
    }

    private void doReport() {
        Map<String, String> param = new HashMap<>();
        // User id and token are read on every run, so they follow any account change between
        // reports.
        param.put("xyid", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getSdkUserId()));
        param.put("token", StringUtil.getStringParameter(ApiCenterFuse.getInstance().getToken().getToken()));
        // Sends the interval length, not the total time online.
        param.put("online_time", String.valueOf(minutes));

        request(DataCenterFuse.getInstance().getTimeReport(), param, new HttpCallback() {
            @Override
            public Map<String, String> splicingCommonData(Map<String, String> paramsMap) {
                // Common request data comes from BaseHttp.getCommonData.
                return getCommonData(paramsMap);
            }

            @Override
            public Object onParseResponse(String result) {
                // Raw response text is returned unparsed; onResponse only logs it.
                return result;
            }

            @Override
            public void onResponse(Object response) {
                XHHDLogger.getInstance().d("在线时长上报成功");
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                XHHDLogger.getInstance().e("在线时长上报失败 code：" + code + "; errorMsg : " + errorMessage);
            }
        }).execute();
    }
}
