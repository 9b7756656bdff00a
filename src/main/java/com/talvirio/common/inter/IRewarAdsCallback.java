/*
 * Lifecycle callbacks for a rewarded video ad, covering show, bar click, close, completion, skip,
 * error and the reward result. ApiMiddle.createAds calls only onVideoError.
 */
package com.talvirio.common.inter;

import android.os.Bundle;

/**
 * 激励视频广告回调
 */
public interface IRewarAdsCallback {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle);
}
