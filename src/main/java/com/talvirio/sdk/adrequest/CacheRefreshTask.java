/*
 * Runs one pass of the manager's scanTimeouts over its timeoutTasks map, then calls its postScan,
 * in that order.
 */
package com.talvirio.sdk.adrequest;

class CacheRefreshTask implements Runnable {

    final AdRequestPolicyManager controller;

    CacheRefreshTask(AdRequestPolicyManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.scanTimeouts(controller.timeoutTasks);
        controller.postScan();
    }
}
