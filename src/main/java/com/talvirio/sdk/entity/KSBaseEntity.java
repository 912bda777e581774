package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * Base of every request and response entity; the sign travels with each of them.
 */
public class KSBaseEntity implements Serializable {
    /**
     * Every entity inherits this, so each serialized body has a sign field, which is null unless
     * it is set.
     */
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
