/*
 * Static helpers that read device state from system services, namely whether the GPS provider is
 * off and which network is active, plus a small query-string lookup for URLs.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络检测工具类
 */

public class NetworkUtils {

    public static boolean isGpsDisabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when the GPS provider is switched off; other location providers are not checked.
        return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int getActiveNetworkType(Context context) {
        // Stays -1 for a null context or when there is no available active network; otherwise it
        // holds a ConnectivityManager TYPE_ constant.
        int type = -1;
        if (context != null) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                type = info.getType();
            }
        }
        return type;
    }

    public static String getUrlParam(String url, String key) {
        // Only a URL with exactly one '?' is parsed; none or several give an empty map and a null
        // result.
        String[] urlSplit = url.split("\\?");
        Map<String, String> urlParams = new HashMap<>();
        if (urlSplit.length == 2) {
            String[] params = urlSplit[1].split("&");
            for (int i = 0; i < params.length; i++) {
                // A limit of 2 splits only on the first '=', so "y=b=c" gives key "y" and value
                // "b=c"; a parameter with no '=' is skipped, and a repeated key keeps its last
                // value.
                String[] param = params[i].split("=", 2);
                if (param.length == 2) {
                    urlParams.put(param[0], param[1]);
                }
            }
        }
        return urlParams.get(key);
    }

    /**
     * wifi或移动网络是否可用
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                // Any active network other than Wi‑Fi or mobile, such as Ethernet, counts as not
                // connected.
                if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI
                        && activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                    return false;
                }
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
