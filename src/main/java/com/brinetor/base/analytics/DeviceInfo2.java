/*
 * Collects device, telephony, network and location facts for the analytics agent, holding system
 * services and cached values in static fields shared by every caller. init has to run first,
 * because it stores the context and the telephony and Bluetooth handles that most getters read.
 * Lookups fall back to "" or false when a permission is missing or an exception is thrown, and log
 * the cause through AgentLogger. getDeviceId and getDeviceModel cache their results in static
 * strings and treat "" as not yet computed, so they recompute until a non-empty value sticks.
 */
package com.brinetor.base.analytics;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

class DeviceInfo2 {
    /**
     * Set by init and read by the cell, IMEI, IMSI, SIM, number, operator and phone-type lookups;
     * among them only getPhoneType2 checks it for null itself.
     */
    private static TelephonyManager telephonyManager;
    private static LocationManager locationManager;
    /**
     * Reassigned on every hasGravitySensor call rather than once in init.
     */
    private static SensorManager sensorManager;
    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Saved by init; the permission checks, preference access and service lookups all go through
     * it.
     */
    private static Context context;
    /**
     * Read by hasLocation, getLatitude and getLongitude, each of which treats null as having no
     * fix.
     */
    private static Location location;

    /**
     * "" means not yet computed: getDeviceId fills it and setDeviceId replaces it, so a non-empty
     * value set here is returned without touching storage.
     */
    private static String deviceId = "";
    /**
     * If both manufacturer and model are empty, the result is "" and stays uncached, so each call
     * rebuilds it.
     */
    private static String deviceModel = "";

    public static void setDeviceId(String did) {
        deviceId = did;
    }

    /**
     * If a service lookup throws, the exception is logged and the fields after it keep their
     * earlier values, which are null on a first call.
     */
    public static void init(Context ctx) {
        context = ctx;
        try {
            telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            AgentLogger.error("UMSAgent", DeviceInfo2.class, e.toString());
        }
    }

    /**
     * Only the first character is uppercased and the rest is left as is, for example "abc x1"
     * becomes "Abc x1"; null or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Reports only that a default adapter was obtained in init, not whether Bluetooth is switched
     * on.
     */
    public static boolean hasBluetooth() {
        return bluetoothAdapter != null;
    }

    /**
     * A GSM location gives its cell id and a CDMA location gives its base station id, both as
     * decimal strings; a null or other location fails both instanceof tests and gives "".
     */
    public static String getCellId() {
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            return ((GsmCellLocation) location).getCid() + "";
        } else if (location instanceof CdmaCellLocation) {
            return ((CdmaCellLocation) location).getBaseStationId() + "";
        } else {
            return "";
        }
    }

    /**
     * Same dispatch as getCellId: a GSM location gives its location area code, a CDMA location its
     * network id, and anything else "".
     */
    public static String getLocationAreaCode() {
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            return ((GsmCellLocation) location).getLac() + "";
        } else if (location instanceof CdmaCellLocation) {
            return ((CdmaCellLocation) location).getNetworkId() + "";
        } else {
            return "";
        }
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, when the platform returns null, or when the
     * lookup throws, since x is still "" at that point.
     */
    private static String getImei() {
        String x = "";

        try {
            if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                x = telephonyManager.getDeviceId();
                x = x != null ? x : "";
            } else {
                AgentLogger.error("UMSAgent", DeviceInfo2.class, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);
        }
        return x;
    }

    /**
     * Lookup order is the value already held, then the stored unique id, then a digest of IMEI +
     * IMSI (or a random UUID when both are empty) + app key that is stored so later launches
     * reuse it. An empty string counts as unset,
     * so a failed lookup is retried on the next call.
     */
    public static String getDeviceId() {
        // The cached id is reused only when non-empty; an exception below leaves it "", so the
        // next call starts over.
        if (deviceId.equals("")) {
            try {
                SharedPrefUtil util = new SharedPrefUtil(context);
                String uid = util.getUniqueId();

                if (!uid.equals("")) {
                    deviceId = uid;
                } else {
                    // IMEI and IMSI may be "" when a permission is missing; a random UUID then
                    // stands in for them so each install gets its own id.
                    String hw = getImei() + getImsi();
                    if (hw.equals("")) {
                        hw = UUID.randomUUID().toString();
                    }
                    // The app key is appended so the same hardware produces different ids under
                    // different app keys.
                    uid = hw + CommonUtil.getAppKey(context);

                    // The stored value is the digest, so a later launch gets it back from
                    // getUniqueId and takes the branch above.
                    deviceId = CommonUtil.digest(uid);
                    util.setUniqueId(deviceId);
                }
            } catch (Exception e) {
                AgentLogger.errorWithException("UMSAgent", e);
            }
        }

        return deviceId;
    }

    /**
     * If the model already starts with the manufacturer, only the model is used. For example,
     * manufacturer "abc" with model "abc x1" gives "Abc x1", and with model "X1" gives "Abc X1".
     */
    public static String getDeviceModel() {
        if (deviceModel.equals("")) {
            try {
                String manufacturer = Build.MANUFACTURER;
                manufacturer = manufacturer == null ? "" : manufacturer;

                String model = Build.MODEL;
                model = model == null ? "" : model;

                // Every string starts with "", so an empty manufacturer falls into this branch and
                // yields the capitalized model alone.
                if (model.startsWith(manufacturer)) {
                    deviceModel = capitalize(model).trim();
                } else {
                    deviceModel = (capitalize(manufacturer) + " " + model).trim();
                }
            } catch (Exception e) {
                AgentLogger.errorWithException("UMSAgent", e);
                // Returns without caching, so a later call tries again.
                return "";
            }
        }

        return deviceModel;
    }

    /**
     * Logs the raw Build.PRODUCT before mapping null to "".
     */
    public static String getDeviceProduct2() {
        String product = Build.PRODUCT;
        AgentLogger.info("UMSAgent", DeviceInfo2.class, "getDeviceProduct()=" + product);
        product = product == null ? "" : product;

        return product;
    }

    /**
     * A fixed US locale keeps the digits and separators in the "yyyy-MM-dd HH:mm:ss" pattern
     * independent of the user's locale; the time is the device's local time, and "" is returned
     * only if formatting throws.
     */
    public static String getCurrentTime() {
        String time = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            time = sdf.format(date);
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * Returns the strings "true" or "false" rather than a boolean.
     */
    public static String hasLocation() {
        if (location == null) {
            return "false";
        }
        return "true";
    }

    /**
     * Checks only that the sensor service can be obtained, not that a gravity sensor exists; it
     * returns false when isEmulator is true or when anything throws.
     */
    public static boolean hasGravitySensor() {
        boolean isGravity = false;

        try {
            if (isEmulator()) {
                sensorManager = null;
            } else {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }

            AgentLogger.info("UMSAgent", DeviceInfo2.class, "getGravityAvailable()");
            isGravity = sensorManager != null;
        } catch (Exception e) {
        }

        return isGravity;
    }

    /**
     * Follows the same permission gate as getImei but logs the raw IMSI; a null subscriber id
     * becomes "".
     */
    public static String getImsi() {
        String x = "";

        try {
            if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                x = telephonyManager.getSubscriberId();
                AgentLogger.info("UMSAgent", DeviceInfo2.class, "getIMSI()=" + x);
            } else {
                AgentLogger.error("UMSAgent", DeviceInfo2.class, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);
            return x;
        }

        return x != null ? x : "";
    }

    /**
     * Gives the language code of the default locale, such as "en", without the country part.
     */
    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        AgentLogger.info("UMSAgent", DeviceInfo2.class, "getLanguage()=" + language);
        language = (language == null) ? "" : language;

        return language;
    }

    /**
     * The decimal form comes from String.valueOf(double); without a fix the result is "".
     */
    public static String getLatitude() {
        String lat = "";
        if (location == null) {
            return lat;
        }

        return String.valueOf(location.getLatitude());
    }

    public static String getLongitude() {
        String lng = "";
        if (location == null) {
            return lng;
        }

        return String.valueOf(location.getLongitude());
    }

    /**
     * Maps a null operator and a thrown exception alike to "".
     */
    public static String getNetworkOperator() {
        String result = "";
        try {
            result = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            AgentLogger.error("UMSAgent", DeviceInfo2.class, e.toString());
        }

        return result == null ? "" : result;
    }

    /**
     * Gives "wifi" when the active network's type name is wifi in any case; otherwise it gives the
     * extra info of the mobile network, and "" when there is no active network or anything throws.
     */
    public static String getNetworkName() {
        String netName = "";
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMan.getActiveNetworkInfo();

            if (info != null && info.getTypeName() != null) {
                String typeName = info.getTypeName().toLowerCase(Locale.US);
                if (!typeName.equals("wifi")) {
                    netName = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
                } else {
                    netName = typeName;
                }
            }

        } catch (Exception e) {
        }

        return netName;
    }

    /**
     * Logs the raw release string before mapping null to "".
     */
    public static String getOsVersion2() {
        String os = Build.VERSION.RELEASE;
        AgentLogger.info("UMSAgent", DeviceInfo2.class, "getOsVersion()=" + os);
        os = os == null ? "" : os;

        return os;
    }

    public static String getPhoneNumber() {
        String x = "";

        try {
            if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                x = telephonyManager.getLine1Number();
                x = x != null ? x : "";
            } else {
                AgentLogger.error("UMSAgent", DeviceInfo2.class, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);

        }

        return x;
    }

    /**
     * Gives -1 until init has obtained a telephony manager, and otherwise the platform's phone
     * type constant.
     */
    public static int getPhoneType2() {
        if (telephonyManager == null) {
            return -1;
        }

        int phoneType = telephonyManager.getPhoneType();
        AgentLogger.info("UMSAgent", DeviceInfo2.class, "getPhoneType()=" + phoneType);

        return phoneType;
    }

    /**
     * Builds "width x height" in pixels without spaces, for example 1080 by 1920 gives
     * "1080x1920"; it needs init to have stored the context.
     */
    public static String getResolution2() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        d.getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        AgentLogger.info("UMSAgent", DeviceInfo2.class, "getResolution()=" + x + "x" + y);

        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Uses the same READ_PHONE_STATE gate and "" fallbacks as getImei.
     */
    private static String getSimSerialNumber() {
        String x = "";

        try {
            if (CommonUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                x = telephonyManager.getSimSerialNumber();
                x = x != null ? x : "";
            } else {
                AgentLogger.error("UMSAgent", DeviceInfo2.class, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);
        }

        return x;
    }

    /**
     * Needs ACCESS_WIFI_STATE and reports false without it. Otherwise it scans every network entry
     * and stops at the first Wi-Fi one that is connected; any exception also gives false.
     */
    public static boolean isWifiConnected() {
        boolean isConnected = false;

        try {
            if (!CommonUtil.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                AgentLogger.error("UMSAgent", DeviceInfo2.class, "ACCESS_WIFI_STATE permission should be added into AndroidManifest.xml.");
                return false;
            }

            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null) {
                NetworkInfo[] info = conMan.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (anInfo.isConnected()) {
                                isConnected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return isConnected;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info; null and exceptions both give "".
     */
    public static String getWifiMac2() {
        String wifiMac = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            wifiMac = wifiInfo.getMacAddress();
            wifiMac = wifiMac == null ? "" : wifiMac;
            AgentLogger.info("UMSAgent", DeviceInfo2.class, "getWifiMac()=" + wifiMac);
        } catch (Exception e) {
            wifiMac = "";
            AgentLogger.errorWithException("UMSAgent", e);
        }

        return wifiMac;
    }

    /**
     * Compares the IMEI with a fixed all-zero string. A missing permission yields "", which does
     * not match, so it returns false.
     */
    private static boolean isEmulator() {
        String imei = getImei();

        return imei.equals("000000000000000");
    }

}
