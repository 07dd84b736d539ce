package com.example.test.Classes;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    // Falls back to the hardware serial when no device id is available.
    public static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice = tm.getDeviceId();

        return tmDevice != null ? tmDevice : Build.SERIAL;
    }
}
