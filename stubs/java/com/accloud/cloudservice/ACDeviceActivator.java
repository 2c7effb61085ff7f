/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): the Wi-Fi device
 * activator. Plain stand-in with no radio: getSSID reads the connected network from WifiManager,
 * and startAbleLink reports one linked device, with a physical id of its own each time.
 */
package com.accloud.cloudservice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.accloud.service.ACDeviceBind;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ACDeviceActivator {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable pendingLink;

    ACDeviceActivator(Context context) {
        this.context = context;
    }

    /** The SSID of the connected Wi-Fi network without quotes, or "" when there is none. */
    public String getSSID() {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Reports, on the main thread, the one device that joins the network named ssid. */
    public void startAbleLink(String ssid, String password, int timeoutMs,
                              final PayloadCallback<List<ACDeviceBind>> callback) {
        stopAbleLink();
        final List<ACDeviceBind> devices = new ArrayList<ACDeviceBind>();
        devices.add(new ACDeviceBind(newPhysicalId(), 0L));
        pendingLink = new Runnable() {
            @Override
            public void run() {
                pendingLink = null;
                callback.success(devices);
            }
        };
        main.post(pendingLink);
    }

    /** Stops the link; a report not yet delivered is dropped. */
    public void stopAbleLink() {
        if (pendingLink != null) {
            main.removeCallbacks(pendingLink);
            pendingLink = null;
        }
    }

    /** 16 upper-case hex digits, new for each device linked, so two devices on one network differ. */
    private static String newPhysicalId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
    }
}
