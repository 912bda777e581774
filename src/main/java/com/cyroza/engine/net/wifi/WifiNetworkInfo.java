/*
 * Keeps a snapshot of the current Wi-Fi connection (SSID, BSSID, gateway, interface name and
 * netmask) that updateWifiInfo refreshes from WifiManager, DHCP data and the device's network
 * interfaces. readArpTable reads the kernel ARP table grouped by interface and fills gatewayMac by
 * comparing rows with gateway and interfaceName, so it needs a successful updateWifiInfo first.
 * IPv4 addresses are ints with the first octet in the low byte, as DhcpInfo stores them, and the
 * static helpers convert, compare and step them in that order. checkNetworkOnline hands this
 * object to MitmProbe.detectMitm, which reads its Wi-Fi state.
 */
package com.cyroza.engine.net.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.net.probe.MitmProbe;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NetworkUtil;
import com.cyroza.engine.wifi.model.ScanController;
import com.cyroza.engine.wifi.model.ScanInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WifiNetworkInfo
{
    /**
     * Kernel ARP table: a header row, then whitespace-separated columns, of which readArpTable
     * uses the IP (0), hardware address (3) and device (5).
     */
    public static String ARP_TABLE_PATH = "/proc/net/arp";
    private String ssid = "";  //wifi ssid
    private String bssid = "";  //mac地址
    private String gateway = "";  //网关
    private String gatewayMac = "";  //网关mac地址
    /**
     * Same byte order as the addresses; 0 until updateWifiInfo finds the interface, and -1 for a
     * /32 prefix.
     */
    private int netmask = 0;
    private String interfaceName = "";  //网卡名
    private final Context context;
    private final WifiManager wifiManager;

    public WifiNetworkInfo(Context context)
    {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Puts the first octet in the low byte, so octets 1, 2, 3 and 4 give 0x04030201. Empty input
     * or anything other than four parts gives 0, and a non-numeric part throws
     * NumberFormatException.
     */
    public static int ipToInt(String ip)
    {
        if (TextUtils.isEmpty(ip))
        {
            return 0;
        }
        String[] arIP = ip.split("\\.");
        if(arIP.length != 4){
            return 0;
        }
        int result = 0;

        // 获取ip
        int ip1 = Integer.parseInt(arIP[0]);
        int ip2 = Integer.parseInt(arIP[1]);
        int ip3 = Integer.parseInt(arIP[2]);
        int ip4 = Integer.parseInt(arIP[3]);

        // 左移
        ip1 <<= 0;
        ip2 <<= 8;
        ip3 <<= 16;
        ip4 <<= 24;

        result = ip1 | ip2 | ip3 | ip4;

        return result;
    }

    //整型转成 ip地址
    public static String intToIp(int ip)
    {
        int ip1 = (ip >> 0) & 0xFF;  //截取ip1
        int ip2 = (ip >> 8) & 0xFF;
        int ip3 = (ip >> 16) & 0xFF;
        int ip4 = (ip >> 24) & 0xFF;
        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
    }

    //判断两个ip是否在同一子网内
    public static boolean sameSubnet(String tcpIp, String ip, int netmask)
    {
        if( netmask == 0 )
        {
            return false;
        }
        int intArp = ipToInt(ip);
        int intIp = ipToInt(tcpIp);
        return (intArp & netmask) == (intIp & netmask);
    }

    //ip最后一段+1
    public static int nextIp(int ip)
    {
        int ret = 0;
        int lastOctet = (ip >> 24) & 0xFF;  //截取最后一段ip
        lastOctet++;
        if (lastOctet > 255){
            return -1;
        }
        ret |= lastOctet << 24;
        ret = (ip & 0xFFFFFF) | ret;
        return ret;
    }

    /**
     * Returns the SSID exactly as the saved configuration with this id stores it, without the
     * quote stripping done in updateWifiInfo. It returns <unknown ssid> when the list can't be
     * read, is empty, lacks the id or holds an empty SSID for it.
     */
    private String lookupSsid(int netWorkId)
    {
        String ssid = "<unknown ssid>";
        List<WifiConfiguration> cfgLst;  //记录所有 wifi配置
        try
        {
            cfgLst = wifiManager.getConfiguredNetworks();
        }catch (Exception e){
            Logger.debug("WSWifiInfo", "wifiManager.getConfiguredNetworks meets:", e);
            return ssid;
        }
        if (cfgLst != null && !cfgLst.isEmpty())
        {
            Iterator it = cfgLst.iterator();

            while(true) {
                if (!it.hasNext()) {
                    break;
                }

                WifiConfiguration cfg = (WifiConfiguration)it.next();
                String cssid = cfg.SSID;
                if (cfg.networkId == netWorkId) {
                    if (!TextUtils.isEmpty(cssid)) {
                        ssid = cssid;
                        Object[] logArgs = new Object[1];
                        logArgs[0] = cssid;
                    }
                    break;
                }
            }
        }
        return ssid;
    }

    /**
     * Null when Wi-Fi is off or disconnected, and an empty ScanInfo when the probe throws;
     * detectMitm can itself return null once its time budget is spent.
     */
    public final ScanInfo checkNetworkOnline(WifiTimeoutConfig config, ScanController timer)
    {
        if (wifiManager.isWifiEnabled() && isWifiConnected())  //wifi有没有开启，并且有没有在连接
        {
            try
            {
                return MitmProbe.detectMitm(config, this, "WSWifiInfo", timer);
            } catch (IOException e) {
                Logger.error("isNetworkOnline meet exception", e);
                return new ScanInfo();
            }
        }
        Logger.debug("WSWifiInfo", "wifi not enabled when check is network online");
        return null;
    }

    public final String getBssid()
    {
        return bssid;
    }

    /**
     * Reads the table only when there is no config, when bit 0x80 of the scan mode is set, or on
     * Android 9 and older; otherwise the map is empty. The map goes from device to a map of IP to
     * hardware address.
     */
    public final Map readArpTable(WifiTimeoutConfig config)
    {
        Map allWifiArp = new HashMap();
        if ((config == null || (config.getScanMode() & 0x80) != 0 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)){
            BufferedReader reader = null;
            try
            {
                if (!new File(ARP_TABLE_PATH).exists())
                {
                    return Collections.emptyMap();
                }
                reader = new BufferedReader(new FileReader(ARP_TABLE_PATH)); //arp表
                String detail;
                while ((detail = reader.readLine()) != null)
                {
                    if(TextUtils.isEmpty(detail)){
                        continue;
                    }
                    String[] arpLine = detail.split("[ ]+");
                    if (arpLine.length >= 6)
                    {
                        String ip = arpLine[0];
                        // The header row starts with IP and is skipped, like rows with fewer than
                        // six columns.
                        if(!ip.startsWith("IP") && !arpLine[3].equals("00:00:00:00")){
                            String device = arpLine[5];
                            String hardwareAddress = arpLine[3];
                            // This gateway check runs before the all-zero filter below, so it can
                            // record such an address in gatewayMac.
                            if(device.equals(interfaceName) && ip.equals(gateway)){
                                gatewayMac = hardwareAddress;
                            }
                            if(!"00:00:00:00:00:00".equals(hardwareAddress)){
                                Map deviceArp = (Map)allWifiArp.get(device);
                                if(deviceArp == null){
                                    Map newDeviceArp = new HashMap<>();
                                    deviceArp = newDeviceArp;
                                    allWifiArp.put(device, newDeviceArp);
                                }
                                deviceArp.put(ip, hardwareAddress);
                                Object[] logArgs = new Object[1];
                                logArgs[0] = detail;
                            }
                        }
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // A missing file drops anything read, while a later read error keeps the rows
                // parsed so far.
                allWifiArp.clear();
            }
            catch (IOException io)
            {
                io.printStackTrace();
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException io)
                    {
                        io.printStackTrace();
                    }
                }
            }
        }
        return allWifiArp;
    }

    public final String getSsid() {
        return ssid;
    }
    public final String getInterfaceName() {
        return interfaceName;
    }
    public final String getGateway(){
        return gateway;
    }
    public final String getGatewayMac(){
        return gatewayMac;
    }
    public final int getNetmask(){
        return netmask;
    }

    /**
     * Returns false when WifiManager is absent, Wi-Fi is off or disconnected, connection info is
     * missing, or the supplicant state isn't COMPLETED; exceptions from the two WifiManager reads
     * count as missing data. On success ssid and bssid are always replaced. gateway, interfaceName
     * and netmask change only when DHCP data and a matching interface are found, so older values
     * can remain.
     */
    public final boolean updateWifiInfo()
    {
        if(wifiManager == null){
            return false;
        }
        WifiInfo wifiInfo = null;  //记录已经连接的wifi信息
        try
        {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        catch (Exception e) { }
        DhcpInfo dhcpInfo = null;  //记录wifi ip信息
        try
        {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        catch (Exception e) { }

        //wifi 已经开启
        //wifi 已经连接上
        //当前有连接的wifi信息
        //WifiInfo.getSupplicantState() 的连接状态为 COMPLETED
        if( !wifiManager.isWifiEnabled() || !isWifiConnected() || wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED)
        {
            return false;
        } else
        {
            ssid = wifiInfo.getSSID();  //wifi ssid
            // The platform wraps UTF-8 SSIDs in double quotes.
            if( ssid.length() > 1 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"')
            {
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            //ssid为空的话，从wifi配置里找ssid
            if( "<unknown ssid>".equalsIgnoreCase(ssid) || TextUtils.isEmpty(ssid) )
            {
                ssid = lookupSsid(wifiInfo.getNetworkId());
            }
            bssid = wifiInfo.getBSSID();
            if( dhcpInfo != null )  //wifi ip
            {
                gateway = intToIp(dhcpInfo.gateway);  //网关ip
                String tcpIp = intToIp(dhcpInfo.ipAddress);  //wifi连接ip

                if (!TextUtils.isEmpty(tcpIp))
                {
                    try
                    {
                        // Finds the interface holding the DHCP address by comparing the text of
                        // each non-loopback address with tcpIp. Interfaces without one are skipped
                        // by the labelled continue, and the first hit ends the method.
                        Enumeration eNetwork = NetworkInterface.getNetworkInterfaces();  //遍历网络接口
                        nextCard:
                        while (eNetwork.hasMoreElements()) {
                            NetworkInterface netCard = (NetworkInterface) eNetwork.nextElement();

                            Iterator iIp = netCard.getInterfaceAddresses().iterator();

                            InterfaceAddress tmpIp;
                            InetAddress ip;
                            do {
                                if (!iIp.hasNext()) {
                                    continue nextCard;
                                }
                                tmpIp = (InterfaceAddress) iIp.next();
                                ip = tmpIp.getAddress();
                            } while (ip.isLoopbackAddress() || !tcpIp.equals(ip.getHostAddress()));  //ip地址是环回地址或者不是当前连接的wifi的ip地址，跳过

                            interfaceName = netCard.getName();  //网卡名
                            short prefixLength = tmpIp.getNetworkPrefixLength();
                            // A prefix outside 0 to 32 leaves netmask unchanged, yet the method
                            // still reports success.
                            if (prefixLength >= 0 && prefixLength <= 32)  //前缀长度有效
                            {
                                if (prefixLength == 32)
                                {
                                    netmask = -1;
                                    return true;
                                }

                                // The shift pushes out Integer.MAX_VALUE's clear top bit, so any
                                // prefix from 1 to 31 gives the full mask; /24 gives 0xFFFFFF00.
                                int mask = Integer.MAX_VALUE << (32 - prefixLength);  //前缀长度转成掩码
                                // For /24 the swap turns 0xFFFFFF00 into 0x00FFFFFF, the same
                                // order as the packed addresses, so sameSubnet can AND them
                                // directly.
                                netmask = mask << 24 & 0xFF000000 | mask << 8 & 0x00FF0000 | mask >> 8 & 0x0000FF00 | mask >> 24 & 0x000000FF;  //字节序反转
                            }
                            return true;
                        }
                    }
                    catch (SocketException e)
                    {
                        // A failed interface scan is logged, and the method still returns true
                        // with the DHCP fields set.
                        Logger.error("WSWifiInfo", "meet exception while read net mask", e);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Keeps only the low 24 bits, which hold the first three octets, so a gateway with octets 10,
     * 0, 0, 1 becomes the int for 10, 0, 0, 0; gives 0 when DHCP data can't be read.
     */
    public final int getGatewayAddress()
    {
        DhcpInfo dhcpInfo;
        try
        {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        catch (Exception e)
        {
            Logger.debug("WSWifiInfo", "mWifiManager.getDhcpInfo() meets:", e);
            return 0;
        }
        if(dhcpInfo == null){
            return 0;
        }
        int gateways = dhcpInfo.gateway;

        return (gateways & 0xFFFFFF);
    }

    /**
     * Same masking as getGatewayAddress, applied to the device's own DHCP address.
     */
    public final int getIpAddress()
    {
        DhcpInfo dhcpInfo = null;
        try
        {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        catch (Exception e)
        {
            Logger.debug("WSWifiInfo", "mWifiManager.getDhcpInfo() meets:", e);
            dhcpInfo = null;

        }
        if(dhcpInfo == null){
            return 0;
        }
        return (dhcpInfo.ipAddress & 0xFFFFFF);
    }

    public final boolean isWifiConnected()  //判断wifi是否已经连接
    {
        if(context == null)
        {
            return false;
        } else
        {
            return NetworkUtil.isWifiConnected(context);
        }
    }

    public final boolean isWifiEnabled()  //判断wifi是否已经开启
    {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Unlike the DHCP getters, this value is not masked; gives 0 when connection info can't be
     * read.
     */
    public final int getConnectionIp()
    {
        WifiInfo wifiInfo = null;
        try
        {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        catch (Exception e)
        {
            Logger.debug("WSWifiInfo", "wifiManager.getConnectionInfo() meets:", e);
            return 0;
        }
        if(wifiInfo != null){
            return wifiInfo.getIpAddress();
        }
        return 0;
    }
}
