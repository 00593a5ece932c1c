/*
 * Static helpers that read device, SIM, package and network facts from Android system services.
 * Most of them catch failures and fall back to "", "error", false or null. Telephony methods share
 * one cached TelephonyManager field that getTelephoneManager fills on first use, so they call it
 * before touching tm. Network helpers either walk NetworkInterface addresses or ask
 * ConnectivityManager for the active network. The rest read Build fields, package signatures and
 * metadata, or convert sp to px.
 */
package com.zallevia.goldentime.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceInfoUtil {
    public static final String TAG = "DeviceInfoUtil";
    private static final String CM_PROXY = "10.0.0.172";
    private static final String CT_PROXY = "10.0.0.200";
    /**
     * Shared cache filled once by getTelephoneManager; only the first Context passed in is used to
     * obtain it.
     */
    private static TelephonyManager tm = null;

    // 获取手机IMEI(international mobile equipment identity)国际移动设备身份码
    public static String getDeviceId(Context context) {

        // Fills tm if it is still null; the try below turns any failure from getDeviceId, such as
        // a missing permission, into "".
        getTelephoneManager(context);

        try {
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId))
                return "";
            else
                return deviceId;

        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    // 获取签名
    public static String getSign(Context context) {
        // Returned when the package lookup fails or the signature array is empty or null.
        String error = "error";
        PackageInfo packageinfo = null;
        try {
            String pagename = context.getPackageName();
            packageinfo = context.getPackageManager().getPackageInfo(
                    pagename, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageinfo.signatures;
            // Only the first signature is returned, in its character-string form.
            return signs[0].toCharsString();
        } catch (Throwable e) {
            Log.e(TAG, "\u51fa\u95191:   " + e.toString());
        }
        return error;
    }

    /**
     * Logs one line per signing certificate, each its SHA digest encoded in Base64; nothing is
     * returned.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a line break.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "key:" + hashKey + "=");
            }
        } catch (Throwable pE) {
            Log.e(TAG, "error:", pE);
        }
    }

    // 渠道名
    public static String getChannelName(Context context) {
        // Null is returned for a null context, a failed lookup, or missing UMENG_CHANNEL metadata
        // alike.
        if (context == null) {
            return null;
        }

        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                String packageName = context.getPackageName();
                ApplicationInfo info = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    channelName = info.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return channelName;
    }

    public static void getTelephoneManager(Context context) {
        // Later calls keep the first manager even if given a different Context.
        if (tm == null)
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getUUID(Context context) {

        getTelephoneManager(context);

        // The telephony values start empty so they stay usable if the reads below throw.
        String tmDevice = "", tmSerial = "", androidId;
        try {
            // Prefixing "" turns a null result into the text "null", so the hashCode calls below
            // never hit a null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
        }
        androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // 由Android ID、设备号和SIM卡序列号组合生成UUID
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        // The UUID above takes the Android ID hash as its high 64 bits and packs the device id
        // hash into the upper 32 low bits and the SIM serial hash into the lower 32; the
        // 0xffffffffL mask keeps a negative serial hash from sign-extending over the device id
        // bits.
        String uuid = deviceUuid.toString();
        Log.e("wireless", uuid + "   UUID");
        if (TextUtils.isEmpty(uuid))
            return "";
        else
            return uuid;
    }

    // 返回最后一个非回环地址的IP（并非Mac地址）
    public static String getMacAddress(Context context) {
        String result = "";

        try {
            String hostIp = null;
            Enumeration<NetworkInterface> nis = NetworkInterface
                    .getNetworkInterfaces();
            // Every address on every interface is visited and hostIp is overwritten each time, so
            // the last non-loopback address, IPv4 or IPv6, is kept.
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        hostIp = ia.getHostAddress();
                    }
                }
            }
            if (!TextUtils.isEmpty(hostIp)) {
                result = hostIp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }

    // 获取SIM卡序列号
    public static String getSimSerialNumber(Context context) {

        getTelephoneManager(context);

        // Nothing is caught here, and a null serial is returned unchanged.
        return tm.getSimSerialNumber();
    }

    public static String getAndroidID(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString yields null when the value is absent; it is mapped to "" so
        // callers never see null.
        if (id == null) {
            id = "";
        }
        return id;
    }

    public static String getSerialNum() {
        String serialnum = "";
        // Build.SERIAL is read only from Gingerbread on; below that the empty string is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serialnum = Build.SERIAL;
        }
        return serialnum;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    // 获取Android版本中的int型
    public static int getVersionSDKINT() {
        return android.os.Build.VERSION.SDK_INT;
    }

    // 获取SIM卡内的电话号码
    public static String getTelNum(Context context) {

        getTelephoneManager(context);
        // Not wrapped in a try, so failures reach the caller, and the number may be null.
        return tm.getLine1Number();
    }

    /**
     * Null for a null context or missing ConnectivityManager; otherwise the active network, which
     * is itself null when nothing is connected.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * sp转换为px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 14sp at
        // scaledDensity 2.75 gives 38.5 + 0.5 = 39.0, so 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    // 获取本机网络IP
    public static String getHostIp() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface
                    .getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        // break leaves only the inner loop; the outer loop still visits later
                        // interfaces, whose first match overwrites hostIp.
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            Log.i("devnet", "SocketException");
            ex.printStackTrace();
        }
        if (hostIp == null)
            return "";
        else
            return hostIp;
    }

    public static String getLocalIpAddress() {
        // Returns the first non-loopback address of any family, unlike getHostIp, which skips
        // IPv6, and getMacAddress, which keeps the last one.
        String address = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            for (; enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses(); inetAddressEnumeration.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {

        }

        return address;
    }

    /**
     * 获取代理ip
     *
     * @param pContext
     * @return 代理ip，非移动网络时为空字符串
     */
    public static String getApnProxy(Context pContext) {
        // Outcomes: null when the context, manager, active network or extra info is missing; ""
        // for non-mobile networks; for mobile networks CM_PROXY or CT_PROXY chosen by APN name,
        // and null for any other APN.
        if (pContext == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }

        String proxyIp = null;
        if ("mobile".equalsIgnoreCase(networkInfo.getTypeName())) {
            String networkInfoName = networkInfo.getExtraInfo();
            if (networkInfoName == null) {
                return null;
            }

            // APN names match case-insensitively, so "CMWAP" maps to CM_PROXY just like "cmwap".
            if ("cmwap".equalsIgnoreCase(networkInfoName) || "3gwap".equalsIgnoreCase(networkInfoName) || "uniwap".equalsIgnoreCase(networkInfoName)) {
                proxyIp = CM_PROXY;
            } else if ("ctwap".equalsIgnoreCase(networkInfoName)) {
                proxyIp = CT_PROXY;
            }
        } else {
            return "";
        }

        return proxyIp;
    }


    // 获取手机IMEI(international mobile equipment identity)国际移动设备身份码
    public static String getPhoneIMEI(Context context) {
        try {

            getTelephoneManager(context);

            String imei;
            // getImei needs API 26; older versions use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This call sits inside the same try as the fallback, so any failure here also
                // yields "".
                imei = tm.getImei();

            } else {
                imei = getDeviceId(context);
            }
            if (imei == null)
                return "";
            else
                return imei;


        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    //获取手机型号
    public static String getPhoneType() {
        return android.os.Build.MODEL;
    }

    //获取系统版本号
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 检测Sdcard是否存在
     *
     * @return boolean
     */
    public static boolean isCanUseSdCard() {
        try {
            // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isHaveInternet(Context mContext) {

        boolean flag = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netWrokInfo = manger.getActiveNetworkInfo();
            // A connection still being set up also counts; any exception, such as from a null
            // context, leaves flag false.
            if (netWrokInfo != null && netWrokInfo.isConnectedOrConnecting()) {
                flag = true;
            }
        } catch (Throwable t) {
        }

        return flag;
    }


    /**
     * 判断微信是否安装
     */

    public static boolean isWeixinAvilible(Context context) {

        final PackageManager packageManager = context.getPackageManager();

        // Linear scan over every installed package for an exact name match; a null list returns
        // false.
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);

        if (pInfo != null) {

            for (int i = 0; i < pInfo.size(); i++) {

                String pn = pInfo.get(i).packageName;

                if (pn.equals("com.tencent.mm")) {
                    return true;

                }
            }

        }

        return false;
    }

    public static String isTabletDevice(Context activityContext) {
        // Masks out the screen size bits and returns "03" for large or bigger screens, else "02".
        boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (device_large) {
            return "03";
        } else {
            return "02";
        }
    }


}
