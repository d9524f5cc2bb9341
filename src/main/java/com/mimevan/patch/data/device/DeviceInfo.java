/*
 * Holds a snapshot of the device's maker, model, API level and release string; every getter
 * returns null or 0 until collect() has copied them from Build.
 */
package com.mimevan.patch.data.device;

import android.os.Build;

/**
 * The device's maker, model and Android version, read by collect().
 */
public class DeviceInfo {
    String manufacturer;
    String model;
    int sdkVersion;
    String androidVersion;

    public void collect() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        // SDK_INT is numeric, so it can be compared with API levels.
        sdkVersion = Build.VERSION.SDK_INT;
        androidVersion = Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }
}
