/*
 * Builds a snapshot of the active network for device requests. getNetworkInfo reads the active
 * connection type, gathers every non-loopback IPv4 address from all interfaces, puts the Wi-Fi
 * address first when on Wi-Fi, and sets a listen port from LocalServerTransfer. fillJson then
 * writes the type, BSSID, port and address list after the base OS type.
 */
package com.lanlazo.paprika.transfer.local;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkDeviceInfo extends DeviceInfo {

    public String networkType;
    public String[] deviceIps;
    public String bssid;
    public int listenPort;

    public NetworkDeviceInfo() {
        super();

        // Fallback port, kept only when getNetworkInfo returns early or the instance is built
        // directly.
        listenPort = 8080;
    }

    @Override
    public final void fillJson(JSONObject object) throws JSONException {
        super.fillJson(object);
        object.put("network_type", networkType);
        object.put("bssid", bssid);
        object.put("listen_port", listenPort);

        // The "device_ip" key is left out entirely when there are no addresses.
        if (deviceIps != null && deviceIps.length > 0) {
            JSONArray arr = new JSONArray();
            for (String ip : deviceIps) {
                arr.put(ip);
            }
            object.put("device_ip", arr);
        }
    }

    public static NetworkDeviceInfo getNetworkInfo(Context context) {
        NetworkDeviceInfo result = new NetworkDeviceInfo();

        ConnectivityManager mngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Early returns give an instance with no network type, BSSID or addresses and the default
        // port.
        if (mngr == null) return result;

        NetworkInfo info = mngr.getActiveNetworkInfo();
        if (info == null) return result;

        List<String> ips = new ArrayList<String>();

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addr = intf.getInetAddresses(); addr.hasMoreElements(); ) {
                    InetAddress inetAddress = addr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress())
                        ips.add(inetAddress.getHostAddress());
                }
            }
        } catch (Exception ex) {
            // do nothing
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            result.networkType = "wifi";
            result.bssid = wifiInfo.getBSSID();


            // WifiInfo gives the address as an int with the first octet in the low byte, so the
            // array below is built low byte first: 0x0100A8C0 becomes C0 A8 00 01, that is
            // 192.168.0.1.
            int ip = wifiInfo.getIpAddress();

            byte[] ipAddress = new byte[] {
                    (byte)(ip & 0xff),
                    (byte)(ip >> 8 & 0xff),
                    (byte)(ip >> 16 & 0xff),
                    (byte)(ip >> 24 & 0xff)};

            InetAddress addr = null;
            try {
                addr = InetAddress.getByAddress(ipAddress);
            } catch (UnknownHostException ex) {
                // getByAddress only throws for a bad array length, and the array always has four
                // bytes.
                throw new AssertionError();
            }
            String wlan0 = addr.getHostAddress();
            if (wlan0 != null && !ips.contains(wlan0)) {
                // Inserted at index 0 so the Wi-Fi address leads the list, and skipped if the
                // interface scan already found it.
                ips.add(0, wlan0);
            }

        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            result.networkType = "mobile";
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            result.networkType = "ethernet";
        }

        result.deviceIps = ips.toArray(new String[ips.size()]);
        result.listenPort = LocalServerTransfer.findFreePort();

        return result;
    }
}
