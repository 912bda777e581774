package com.ralrilor.app.common.daemon;

/**
 * The two processes kept alive by DaemonStarter, each with its service and activity.
 */
public class DaemonConfig {
    public final DaemonTarget persistent;
    public final DaemonTarget daemon;

    public DaemonConfig(DaemonTarget persistent, DaemonTarget daemon) {
        this.persistent = persistent;
        this.daemon = daemon;
    }

    /**
     * processName is matched against the running process's name. serviceName is a class in this
     * package, started by DaemonStarter.
     */
    public static class DaemonTarget {
        public final String processName;
        public final String serviceName;
        public final String activityName;

        public DaemonTarget(String processName, String serviceName, String activityName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.activityName = activityName;
        }
    }
}
