/*
 * An analytics base class; each subclass supplies, through createProjectInfo, the SDK version and
 * SDK user id used for reporting.
 */
package com.pelrinex.foundationsdk.log;

/**
 * 统计上报的基类：子类给出上报所属的项目信息
 */
public abstract class PLVAnalyticsBase {

    /**
     * 项目信息：SDK 版本与 SDK 用户编号
     */
    public interface ProjectInfo {
        String getSDKVersion();

        String getSDKUserId();
    }

    protected abstract ProjectInfo createProjectInfo();
}
