/*
 * Serialises one Wi-Fi record for a report as a single semicolon-separated line: #WIFI, the
 * inherited prefix, then SSID, BSSID, capabilities, IP, hostname and vendor. Every field except
 * capabilities is Base64-encoded from UTF-8, trimmed and then sanitized, so Base64's alphabet
 * keeps semicolons out of those values; capabilities is only sanitized.
 */
package com.cyroza.engine.net.wifi;

import android.util.Base64;

import com.cyroza.engine.report.item.ReportItem;
import com.cyroza.engine.util.StringUtils;

import java.io.UnsupportedEncodingException;

public final class WifiRecord extends ReportItem
{
    private String ssid;
    private String bssid;
    private String capabilities;
    private String ip;
    private String hostname;
    private String vendor;

    /**
     * Null or empty input gives an empty string, as does an encoding failure.
     */
    private static String encodeBase64(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            byte[] utf8Bytes = value.getBytes("UTF-8");
            // Base64.DEFAULT adds a line break at the end; the trim in toString removes it.
            return new String(Base64.encode(utf8Bytes, 0, utf8Bytes.length, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public final String encode()
    {
        // encode and toString give the same line.
        return toString();
    }
    public final void setSsid(String ssid){
        this.ssid = ssid;
    }
    public final void setBssid(String bssid){
        this.bssid = bssid;
    }
    public final String getHostname() {
        return hostname;
    }
    public final void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
    public final void setIp(String ip){
        this.ip = ip;
    }
    public final void setHostname(String hostname){
        this.hostname = hostname;
    }
    public final void setVendor(String vendor){
        this.vendor = vendor;
    }

    @Override
    public final String toString()
    {
        String prefix = getPrefix();
        String ssidBase64 = StringUtils.sanitize(encodeBase64(this.ssid).trim());
        String bssidBase64 = StringUtils.sanitize(encodeBase64(this.bssid).trim());
        String capabilitiesBase64 = StringUtils.sanitize(this.capabilities);
        String ipBase64 = StringUtils.sanitize(encodeBase64(this.ip).trim());
        String hostnameBase64 = StringUtils.sanitize(encodeBase64(this.hostname).trim());
        String vendorBase64 = StringUtils.sanitize(encodeBase64(this.vendor).trim());

        Object[] logArgs = new Object[1];
        logArgs[0] = this.ip;
        logArgs[0] = this.hostname;
        // Fields keep a fixed order with seven semicolons, so a reader can split the line by
        // position.
        return "#WIFI;" + prefix + ";" + ssidBase64 + ";" + bssidBase64 + ";" + capabilitiesBase64 + ";" + ipBase64 + ";" + hostnameBase64 + ";" + vendorBase64;
    }
}
