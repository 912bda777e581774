package com.talvirio.sdk.entity;

/**
 * The host app: package, label and version.
 */
public class SDKAppEntity extends KSBaseEntity {
    /**
     * The field names are the JSON keys; renaming a field changes the request body.
     */
    private String bundle;
    private String name;
    private String ver;

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
