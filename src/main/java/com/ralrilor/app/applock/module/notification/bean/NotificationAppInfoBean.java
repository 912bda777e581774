package com.ralrilor.app.applock.module.notification.bean;

/**
 * One installed app and its notification switches, kept in the NOTIFICATION_APP_INFO_BEAN table.
 */
public class NotificationAppInfoBean {
    private Long id;
    private String packageName;
    private String appName;
    private boolean imApp;
    private boolean openNotDisturbApp;
    private boolean openSecurityMsgApp;
    // not stored: list rows (type 1/2 = group header, 0 = app) and the last app of a group
    private int type;
    /**
     * The adapter hides the divider under the row where this is true.
     */
    private boolean last;

    public NotificationAppInfoBean() {
    }

    /**
     * For header rows (type 1 or 2), which have no package or name.
     */
    public NotificationAppInfoBean(int type) {
        this.type = type;
    }

    public String getName() {
        return appName;
    }

    public int getViewType() {
        return type;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * The security-message lists check an app by switching its security-message protection.
     */
    public boolean isChecked() {
        // Shares the field with isOpenSecurityMsgApp, so setChecked and setOpenSecurityMsgApp
        // write the same flag.
        return openSecurityMsgApp;
    }

    public void setChecked(boolean checked) {
        this.openSecurityMsgApp = checked;
    }

    /**
     * Same value as isOpenNotDisturbApp.
     */
    public boolean getOpenNotDisturbApp() {
        return openNotDisturbApp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isImApp() {
        return imApp;
    }

    public void setImApp(boolean imApp) {
        this.imApp = imApp;
    }

    public boolean isOpenNotDisturbApp() {
        return openNotDisturbApp;
    }

    public void setOpenNotDisturbApp(boolean openNotDisturbApp) {
        this.openNotDisturbApp = openNotDisturbApp;
    }

    public boolean isOpenSecurityMsgApp() {
        return openSecurityMsgApp;
    }

    public void setOpenSecurityMsgApp(boolean openSecurityMsgApp) {
        this.openSecurityMsgApp = openSecurityMsgApp;
    }
}
