// Stand-in for Google Mobile Ads, which the registry does not serve: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Declares no methods, unlike the library's RewardItem, which has getAmount and getType.
 */
public interface RewardItem {
}
