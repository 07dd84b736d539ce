package com.example.test.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    // 0 when there is no active network; otherwise the network type plus one.
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The +1 keeps TYPE_MOBILE, which is 0, apart from "no network"; Wi-Fi (1) becomes 2.
        return info == null ? 0 : info.getType() + 1;
    }
}
