/*
 * Adapts the container activity's open results for the controller. Success is ignored, and a
 * failure is passed to the controller's showListener as a video error when one is set.
 */
package com.talvirio.sdk.ads.videoplay.web;

class ContainerOpenListener implements AdContainerActivity.AdOpenListener {
    final VideoWebController controller;

    ContainerOpenListener(VideoWebController controller) {
        this.controller = controller;
    }

    @Override
    public void openSuccess() {
    }

    @Override
    public void openFailed(int errorCode, String reason) {
        if (controller.showListener != null) {
            controller.showListener.onVideoError(errorCode, reason);
        }
    }
}
