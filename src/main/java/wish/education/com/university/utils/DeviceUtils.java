/*
 * Thin static readers of android.os.Build fields: the model name, the SDK level and the serial,
 * returned unchanged.
 */
package wish.education.com.university.utils;

import android.os.Build;

/**
 * @title 设备信息
 */
public class DeviceUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
