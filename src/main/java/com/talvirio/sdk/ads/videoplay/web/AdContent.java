/*
 * Serializable wrapper around one content string, exposed through a getter only.
 */
package com.talvirio.sdk.ads.videoplay.web;

import java.io.Serializable;

public class AdContent implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
