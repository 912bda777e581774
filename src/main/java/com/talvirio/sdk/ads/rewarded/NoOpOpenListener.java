/*
 * Click-open listener that receives open success or failure, with its status and message, and
 * takes no action on either.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;

class NoOpOpenListener  implements OnAdClickOpenListener {
    final RewardedContext rewardedContext;
    NoOpOpenListener(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }
    @Override
    public void openSuccess() {

    }

    @Override
    public void openFailed(int status, String msg) {

    }
}
