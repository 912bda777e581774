/*
 * Click-open listener holding a RewardedContext whose open-success and open-failure callbacks both
 * return at once, leaving status and message unread.
 */
package com.talvirio.sdk.ads.rewarded;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;

class NoOpClickOpenListener  implements OnAdClickOpenListener {
    final RewardedContext rewardedContext;
    NoOpClickOpenListener(final RewardedContext rewardedContext) {
        this.rewardedContext =rewardedContext;
    }
    @Override
    public void openSuccess() {

    }

    @Override
    public void openFailed(int status, String msg) {

    }
}
