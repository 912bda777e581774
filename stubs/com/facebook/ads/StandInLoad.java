// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in helper: answers a load on the main thread, as the SDK does, with a fill or NO_FILL. */
final class StandInLoad {
    private StandInLoad() {
    }

    interface Result {
        void loaded(boolean filled);
    }

    static void answer(final Result result) {
        final boolean filled = AdSettings.isStandInFill();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.loaded(filled);
            }
        });
    }
}
