package com.talvirio.gamesdk.task.report;

import com.talvirio.gamesdk.task.BaseHttp;

/**
 * 角色数据上报任务（角色数据经用户插件 submitExtraData 上报）
 */
public class DataReportTask extends BaseHttp {
}
