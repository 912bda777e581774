/*
 * Wraps another ConfigSource and turns its string settings into millisecond timeouts and bit
 * flags, falling back to a default when a value is missing, empty or not an integer. The three
 * MITM getters share the wifi.timeout.mitm key, with read and DNS each taking half of it, and
 * MitmProbe.createConnection spends these budgets.
 */
package com.cyroza.engine.net.wifi;

import android.text.TextUtils;

import com.cyroza.engine.config.ConfigSource;
import com.cyroza.engine.util.Logger;

import java.util.Locale;

public final class WifiTimeoutConfig
        implements ConfigSource
{
    private final ConfigSource config;

    public WifiTimeoutConfig(ConfigSource shellConfig)
    {
        this.config = shellConfig;
    }

    /**
     * A non-integer value logs the label and keeps the default; the cast expects the wrapped
     * source to hold strings.
     */
    private int readIntConfig(String key, String label, int defaultValue)
    {
        String value = (String)getConfig(key);
        if(!TextUtils.isEmpty(value))
        {
            try
            {
                defaultValue = Integer.parseInt(value);
            }
            catch (NumberFormatException nfe)
            {
                Logger.warn(String.format(Locale.getDefault(), "meet exception while parse %s", label));
            }
        }
        return defaultValue;
    }

    //arp 超时时间: 默认10秒
    public final int getArpTimeout()
    {
        return readIntConfig("wifi.timeout.arp", "arp timeout", 10000);
    }

    //读取配置项
    @Override
    public final Object getConfig(String key)
    {
        return config.getConfig(key);
    }
    public final int getCacheTimeout()
    {
        // The default is 0, which is returned as it is; otherwise the ARP timeout is added, so
        // 5000 with the default ARP timeout gives 15000.
        int timeout = readIntConfig("wifi.timeout.cache", "cache timeout", 0);
        if(timeout == 0){
            return 0;
        }
        return timeout + getArpTimeout();
    }

    //Mitm 检测超时时间
    public final int getMitmTimeout()
    {
        return readIntConfig("wifi.timeout.mitm", "mitm timeout", 10000);
    }

    //Mitm 检测读取超时时间
    public final int getMitmReadTimeout()
    {
        // Integer division after parsing: 10000 gives 5000 and 3001 gives 1500.
        return readIntConfig("wifi.timeout.mitm", "mitm read timeout", 10000) / 2;
    }

    //Mitm 检测DNS时间
    public final int getMitmDnsTimeout()
    {
        return readIntConfig("wifi.timeout.mitm", "mitm dns timeout", 10000) / 2;
    }

    //恶意设备检测超时时间
    public final int getEvilDeviceTimeout()
    {
        return readIntConfig("wifi.timeout.evil", "evil device timeout", 500);
    }

    //扫描模式
    public final int getScanMode()
    {
        // A bit mask; readArpTable tests bit 0x80.
        return readIntConfig("wifi.scan.mode", "mode", 1);
    }

    //Probe page address: the setting wifi.probe.url, else the engine's own host
    public final String getProbeUrl()
    {
        String url = (String)getConfig("wifi.probe.url");
        return TextUtils.isEmpty(url) ? "http://probe.example" : url;
    }

    //HTTP连接是否使用 Close
    public final boolean isHttpConnectionClose()
    {
        // Only bit 0x10 counts, so 0x11 selects Close and 0x01 selects Keep-Alive.
        return (0x10 & readIntConfig("sdk.http.connection", "connection conf", 0)) != 0;
    }
}
