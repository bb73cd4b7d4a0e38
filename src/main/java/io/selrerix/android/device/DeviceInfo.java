/*
 * Gathers Android device and environment facts, reports them to a server, and supplies small
 * helpers for strings, JSON, permissions and wake locks. A static initializer fills a table of
 * strings by passing each literal through toDecryptBuffer and then decryptChars. Almost every
 * method reads service names, permission names, keys and messages from that table by index, and
 * class initialization guarantees it is filled before any method runs. getDeviceInfo is the main
 * path: it collects identifiers, builds a delimited system description, settles a stored device id
 * from preferences, Settings.System or an external-storage file, resolves a host to pick the
 * endpoint, and posts the JSON through ApiClient. The static fields idSource and resolveSource
 * record which id source and which lookup path were used last.
 */
package io.selrerix.android.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import io.selrerix.android.SelreRixInitializer;
import io.selrerix.android.core.WakeLockHolder;
import io.selrerix.android.core.SelreRixService;
import io.selrerix.android.device.dns.DnsResolver;
import io.selrerix.android.device.dns.model.DnsRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static members, so all state below is shared by every caller in the process.
 */
public final class DeviceInfo {
    /**
     * Table read by fixed index; each index must keep its meaning, because callers use entries as
     * system service names, permission names, preference keys and log prefixes.
     */
    private static final String[] strings;

    // 解密字符串表及默认配置
    static {
        // Sized for 46 entries; index 45 is the highest one read, for the principal below.
        String[] values = new String[46];
        values[0] = decryptChars(toDecryptBuffer(""));
        values[1] = decryptChars(toDecryptBuffer(""));
        values[2] = decryptChars(toDecryptBuffer(""));
        values[3] = decryptChars(toDecryptBuffer(""));
        values[4] = decryptChars(toDecryptBuffer(""));
        values[5] = decryptChars(toDecryptBuffer(""));
        values[6] = decryptChars(toDecryptBuffer(""));
        values[7] = decryptChars(toDecryptBuffer(""));
        values[8] = decryptChars(toDecryptBuffer(""));
        values[9] = decryptChars(toDecryptBuffer(""));
        values[10] = decryptChars(toDecryptBuffer(""));
        values[11] = decryptChars(toDecryptBuffer(""));
        values[12] = decryptChars(toDecryptBuffer(""));
        values[13] = decryptChars(toDecryptBuffer(""));
        values[14] = decryptChars(toDecryptBuffer(""));
        values[15] = decryptChars(toDecryptBuffer(""));
        values[16] = decryptChars(toDecryptBuffer(""));
        values[17] = decryptChars(toDecryptBuffer(""));
        values[18] = decryptChars(toDecryptBuffer(""));
        values[19] = decryptChars(toDecryptBuffer(""));
        values[20] = decryptChars(toDecryptBuffer(""));
        values[21] = decryptChars(toDecryptBuffer(""));
        values[22] = decryptChars(toDecryptBuffer(""));
        values[23] = decryptChars(toDecryptBuffer(""));
        values[24] = decryptChars(toDecryptBuffer(""));
        values[25] = decryptChars(toDecryptBuffer(""));
        values[26] = decryptChars(toDecryptBuffer(""));
        values[27] = decryptChars(toDecryptBuffer(""));
        values[28] = decryptChars(toDecryptBuffer(""));
        values[29] = decryptChars(toDecryptBuffer(""));
        values[30] = decryptChars(toDecryptBuffer(""));
        values[31] = decryptChars(toDecryptBuffer(""));
        values[32] = decryptChars(toDecryptBuffer(""));
        values[33] = decryptChars(toDecryptBuffer(""));
        values[34] = decryptChars(toDecryptBuffer(""));
        values[35] = decryptChars(toDecryptBuffer(""));
        values[36] = decryptChars(toDecryptBuffer(""));
        values[37] = decryptChars(toDecryptBuffer(""));
        values[38] = decryptChars(toDecryptBuffer(""));
        values[39] = decryptChars(toDecryptBuffer(""));
        values[40] = decryptChars(toDecryptBuffer(""));
        values[41] = decryptChars(toDecryptBuffer(""));
        values[42] = decryptChars(toDecryptBuffer(""));
        values[43] = decryptChars(toDecryptBuffer(""));
        values[44] = decryptChars(toDecryptBuffer(""));
        values[45] = decryptChars(toDecryptBuffer(""));
        strings = values;

        // X500Principal parses its argument as a distinguished name and throws
        // IllegalArgumentException if it cannot, which would abort class initialization.
        signerPrincipal = new X500Principal(strings[45]);

        // Evaluated once at class load, so the id file path is fixed to the external storage root
        // as reported at that moment.
        storageFilePath = Environment.getExternalStorageDirectory().getPath() + decryptChars(toDecryptBuffer(""));
        idSource = 0;
        // These lists take table entries 1 and 3 among their members, the same values passed
        // elsewhere as permission names to hasPermission.
        primaryList = new ArrayList<String>();
        secondaryList = new ArrayList<String>();
        DeviceInfo.primaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.primaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.primaryList.add(strings[1]);
        DeviceInfo.primaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.primaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.secondaryList.add(decryptChars(toDecryptBuffer("")));
        tertiaryList = new ArrayList<String>();
        DeviceInfo.tertiaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.tertiaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.tertiaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.tertiaryList.add(decryptChars(toDecryptBuffer("")));
        DeviceInfo.tertiaryList.add(strings[3]);
        // appKey is the default endpoint used by getDeviceInfo; appKeyVersion and suffix are only
        // used there to build the alternative endpoint when host resolution succeeds.
        appKey = decryptChars(toDecryptBuffer(""));
        appKeyVersion = 8383;
        suffix = decryptChars(toDecryptBuffer(""));
        secret = decryptChars(toDecryptBuffer(""));
        resolveSource = 0;
    }

    // 获取网络运营商
    public static String getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(strings[10]);
        return telephonyManager.getNetworkOperator();
    }

    // 字节转字符串
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
    }

    // 数组拼接
    public static <T> String join(T[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        if (array == null || array.length == 0) {
            return null;
        }
        for (T t : array) {
            sb.append(t).append(separator);
        }
        sb.delete(sb.length() - separator.length(), sb.length());
        return sb.toString();
    }

    // 按行读取非空内容
    private static ArrayList<String> readLines(InputStream inputStream) {

        ArrayList<String> parameters = new ArrayList<String>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, strings[8]);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader,
                    2048);
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader
                    .readLine()) {
                line = line.trim();
                if (!"".equals(line)) {
                    parameters.add(line);
                }
            }
            inputStreamReader.close();
            bufferedReader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignore) {
            }
        }
        return parameters;
    }

    // 释放WakeLock
    public static void releaseWakeLock() {
        try {
            PowerManager.WakeLock wakeLock = WakeLockHolder.getInstance().getWakeLock();
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                Logger.debug();
            }
        } catch (Exception ex) {
            Logger.error();
        }
    }

    // 如果context为null,或者permission是null或者为空，抛出一个异常
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException(strings[42]);
        }
        // The check is made against this app's own package, so it reports what this app was
        // granted, not what some calling app holds.
        int permissionState = context.getPackageManager().checkPermission(
                permission, context.getPackageName());
        return PackageManager.PERMISSION_GRANTED == permissionState;
    }

    // 判断字符串是否为null或空
    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, since trim strips every character up to the
        // space.
        return (str == null) || (str.length() == 0) || str.trim().length() == 0;
    }

    // 判断jSonArray是否为null或空
    public static boolean isEmptyArray(JSONArray jSONArray) {
        return (jSONArray == null) || (jSONArray.length() <= 0);
    }

    // 判断jSonObject是否为null或空
    public static boolean isEmptyObject(JSONObject jSONObject) {
        return (jSONObject == null) || (jSONObject.length() <= 0);
    }

    // 获取网络类型
    public static String getNetworkType(Context context) {
        // Returns the fallback entry 43 when there is no active network, when the type name is
        // null, or on any exception; otherwise the type name joined with the subtype name when one
        // exists.
        String str = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(strings[44]);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return strings[43];
            }
            str = networkInfo.getTypeName();
            String subTypeName = networkInfo.getSubtypeName();
            if (str == null) {
                str = strings[43];
            } else if (subTypeName != null) {
                str = str + "" + subTypeName;
            }
        } catch (Exception ex) {
            str = strings[43];
        }
        return str;
    }

    // 在单独线程中解析域名
    public static String resolveHost(String domain) {
        HostResolveTask resolveTask = new HostResolveTask(domain);
        Thread resolveThread = new Thread(resolveTask);
        resolveThread.start();
        try {
            /** 最多等待4s */
            resolveThread.join(4000);
        } catch (Exception ignore) {
            Logger.error();
        }
        String ip = resolveTask.getResult();
        new StringBuilder(strings[32]).append(domain).append(strings[31]).append(ip).toString();
        Logger.debug();

        return ip;
    }

    // 保存设备id
    public static void storeDeviceId(Context context, String deviceId) {
        PrefStore.putString(context, DeviceInfo.strings[6], deviceId);
        DeviceInfo.putSettingsId(context, deviceId);
        DeviceInfo.writeIdFile(context, deviceId);
    }


    // 检查YunBa服务状态
    public static boolean isRunning() {
        // True only when the service state equals this exact constant.
        return SelreRixService.serviceState == 86401;
    }

    // 如果有权限就getDeviceId,否则返回默认值
    private static String getDeviceIdOrDefault(Context context, String defaultValue) {
        // The default is returned only when the telephony permission is missing; with permission,
        // getDeviceId's own result, which may be null, is passed through.
        boolean telephonyAllowed = DeviceInfo.hasPermission(context, strings[9]);
        return telephonyAllowed ? ((TelephonyManager) context.getSystemService(strings[10])).getDeviceId() : defaultValue;
    }

    // 判断外部存储状态
    private static boolean isExternalStorageReady() {
        // Storage counts as ready only when its state string equals table entry 30.
        boolean result = Environment.getExternalStorageState().equals(strings[30]);
        if (!result) {
            Logger.debug();
        }
        return result;
    }

    // 判断屏幕是否亮
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(strings[29]);
        return powerManager.isScreenOn();
    }

    // 判断字符串是否是jsonObject
    public static boolean isJsonObject(String text) {
        boolean result = false;
        if (!isBlank(text)) {
            try {
                Object myObject = new JSONTokener(text).nextValue();
                if (myObject instanceof JSONObject) {
                    result = true;
                }
            } catch (JSONException ignore) {
            }
        }
        return result;
    }


    // 从粘性广播读取整型值，状态不为2或5时返回-1
    public static int getStickyIntExtra(Context context) {
        // Registering a null receiver returns the current sticky intent without subscribing to
        // later broadcasts.
        Intent stickyIntent = context.registerReceiver(null, new IntentFilter(strings[12]));
        // A missing status extra reads as -1, which fails the match, so -1 is returned.
        int status = stickyIntent.getIntExtra(strings[13], -1);
        boolean matches = status == 2 ||
                status == 5;
        if (matches) {
            return stickyIntent.getIntExtra(strings[11], -1);
        }
        return -1;
    }

    // 写id文件
    private static String writeIdFile(Context context, String deviceId) {
        String result = null;
        boolean canWriteIdFile = DeviceInfo.isExternalStorageReady() && DeviceInfo.hasPermission(context, strings[1]);

        if (canWriteIdFile) {
            File idFile = new File(DeviceInfo.storageFilePath);
            if (idFile.exists()) {
                try {
                    idFile.delete();
                } catch (SecurityException ignore) {
                    return result;
                }
            }

            FileOutputStream fos = null;
            try {
                idFile.createNewFile();

                fos = new FileOutputStream(idFile);
                fos.write(deviceId.getBytes());
                fos.flush();

                Logger.info();
                result = deviceId;
            } catch (IOException ex) {
                Logger.error();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

        return result;
    }

    // 获取设备id
    private static String getSettingsId(Context context, String defValue) {
        // Without the permission in entry 7, or if the read throws, defValue is returned; with
        // permission the stored value is returned as is, even when null.
        if (DeviceInfo.hasPermission(context, strings[7])) {
            try {
                return Settings.System.getString(context.getContentResolver(), strings[6]);
            } catch (Exception ignore) {
            }
        }

        Logger.warn();

        return defValue;
    }

    // 计算摘要的十六进制串
    private static String hashHex(String input) {

        String result = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance(DeviceInfo.strings[33]);
            char[] source = input.toCharArray();
            byte[] target = new byte[source.length];
            for (int i = 0; i < source.length; i++) {
                target[i] = (byte) source[i];
            }
            byte[] src = digest.digest(target);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < src.length; i++) {
                int num = src[i] & 255;
                if (num < 16) {
                    sb.append("");
                }
                sb.append(Integer.toHexString(num));
            }
            result = sb.toString();
        } catch (Exception ex) {
            Logger.debug();
        }

        return result;
    }

    // 获得WakeLock
    public static void acquireWakeLock(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(strings[29]);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, strings[28]);
            WakeLockHolder.getInstance().setWakeLock(wakeLock);
            if (!WakeLockHolder.getInstance().getWakeLock().isHeld()) {
                WakeLockHolder.getInstance().getWakeLock().acquire();
            }
            Logger.debug();
        } catch (Exception ignore) {
            Logger.error();
        }
    }

    // 写入Settings.System中的设备id
    private static String putSettingsId(Context context, String deviceId) {
        // Returns the id only when the permission in entry 7 is held and putString reports
        // success; a missing permission, a false result or a thrown exception all give null.
        boolean hasPermission = DeviceInfo.hasPermission(context, DeviceInfo.strings[7]);
        if (hasPermission) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (Settings.System.putString(contentResolver, DeviceInfo.strings[6], deviceId)) {
                    return deviceId;
                }
                return null;
            } catch (Exception ignore) {
            }
        }

        Logger.warn();
        return null;
    }

    // 解析域名为IP地址，优先使用DnsResolver的结果
    private static String resolveAddress(String host) {
        if (isBlank(host)) {
            return null;
        }
        try {
            long start1 = System.nanoTime();
            final List<DnsRecord> records = DnsResolver.resolve(host, DeviceInfo.strings[36]); //DNS取值
            long end1 = System.nanoTime();
            InetAddress address;
            if (records != null && !records.isEmpty()) {
                new StringBuilder(strings[38]).append(host).append(strings[37]).append(records.toString())
                        .append(strings[40]).append((end1 - start1) / 1000000L).append(strings[41]).toString();
                Logger.debug();
                address = InetAddress.getByName(records.get(0).getAddress());
                resolveSource = 3;
            } else {
                new StringBuilder(strings[38]).append(host).append(strings[35]).append((end1 - start1) / 1000000L)
                        .append(strings[41]).toString();
                Logger.debug();
                long start2 = System.nanoTime();
                InetAddress[] inetAddresses = InetAddress.getAllByName(host);//系统默认解析ip
                long end2 = System.nanoTime();
                if (inetAddresses != null && inetAddresses.length > 0) {
                    address = inetAddresses[0];
                    resolveSource = 2;
                    new StringBuilder(strings[39]).append(inetAddresses.toString()).append(strings[40])
                            .append((end2 - start2) / 1000000L).append(strings[41]).toString();
                    Logger.debug();
                } else {
                    address = null;
                }
            }

            if (address != null) {
                return address.getHostAddress();
            }
        } catch (Exception ignore) {
            Logger.error();
            resolveSource = 2;
        }
        return null;
    }

    // 获取设备信息
    public static JSONObject getDeviceInfo(Context context) {

        JSONObject deviceInfoJO = null;

        try {
            JSONObject jo = new JSONObject();
            jo.put("", 0);
            jo.put("", SelreRixInitializer.appKey);
            String id = DeviceInfo.getDeviceIdOrDefault(context, " ");
            jo.put("", id);
            // org.json removes a key when put is given a null value, so a missing MAC hash leaves
            // that field out of the payload.
            jo.put("", DeviceInfo.getMacHash(context));
            jo.put("", context.getPackageName());
            jo.put("", Settings.Secure.getString(context.getContentResolver(), strings[23]));

            boolean telephonyAllowed = DeviceInfo.hasPermission(context, strings[9]);
            // The subscriber id is read only with the telephony permission in entry 9; otherwise a
            // single space is sent.
            jo.put("",
                    telephonyAllowed ? ((TelephonyManager) context.getSystemService(strings[10])).getSubscriberId() : " ");

            jo.put("", 1);

            String lastField = strings[15];
            // The OS field joins the release name with the SDK level.
            String osVersion = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
            String softVersion = Build.MODEL;
            String property = PropertyUtil.get(context, strings[24], strings[16]);
            String ext = Build.DEVICE;
            String channel = DeviceInfo.isBlank(SelreRixInitializer.channel) ? " " : SelreRixInitializer.channel;
            boolean sourceDirFlag;

            // Fields are added in a fixed order, each followed by the separator in entry 25;
            // changing the order changes the layout of the string sent to the server. The install
            // flag and the screen size are appended after them.
            StringBuilder builder = new StringBuilder()
                    .append(osVersion)
                    .append(strings[25])
                    .append(softVersion)
                    .append(strings[25])
                    .append(property)
                    .append(strings[25])
                    .append(ext)
                    .append(strings[25])
                    .append(channel)
                    .append(strings[25])
                    .append(lastField)
                    .append(strings[25]);

            String sourceDir = context.getApplicationInfo().sourceDir;
            // The flag is true only when the install path starts with entry 26; a blank path,
            // entry 27 or any other prefix gives false.
            if (isBlank(sourceDir)) {
                sourceDirFlag = false;
                Logger.warn();
            } else {
                new StringBuilder(strings[17]).append(sourceDir).toString();
                Logger.debug();
                if (sourceDir.startsWith(strings[26])) {
                    sourceDirFlag = true;
                } else if (sourceDir.startsWith(strings[27])) {
                    sourceDirFlag = false;
                } else {
                    sourceDirFlag = false;
                    Logger.info();
                }
            }

            builder.append(sourceDirFlag ? '1' : '0');
            builder.append(strings[25]);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width and height in pixels, or the fallback entry 19 when no metrics are available.
            builder.append(metrics == null ? strings[19] : (metrics.widthPixels + "" + metrics.heightPixels));
            jo.put("", builder.toString());

            boolean readSettingPermission = hasPermission(context, strings[7]);
            boolean readFilePermission = isExternalStorageReady() && hasPermission(context, strings[1]);
            String direct = null;

            // Preferences are consulted directly only when neither Settings nor the file is
            // readable, or when the file is unreadable and ensureSettingsId fails. Because of
            // short-circuiting, ensureSettingsId, which writes to Settings.System, runs only in
            // that second case.
            if ((!readSettingPermission && !readFilePermission) || (!readFilePermission && readSettingPermission && !ensureSettingsId(context))) {
                direct = PrefStore.getString(context, DeviceInfo.strings[6], null);
            }

            String idSrc;
            // Priority is preferences (idSource 3), then Settings.System (1), then the external
            // file (2); an id found in the file is copied back into Settings and preferences. If
            // none is found, idSource keeps whatever value it already had.
            if (!isBlank(direct)) {
                idSource = 3;
                idSrc = direct;
            } else {
                idSrc = getSettingsId(context, direct);
                if (!isBlank(idSrc)) {
                    idSource = 1;
                } else {
                    idSrc = readIdFile(context);
                    if (!isBlank(idSrc)) {
                        idSource = 2;
                        putSettingsId(context, idSrc);
                        PrefStore.putString(context, strings[6], idSrc);
                    }
                }
            }

            if (!isBlank(idSrc)) {
                jo.put("", idSrc);
            }
            jo.put("", idSource);

            String data = jo.toString();
            new StringBuilder(strings[22]).append(data).toString();
            Logger.info();
            String appKeyUsed = appKey;

            // The default endpoint is kept unless the host in entry 21 resolves within
            // resolveHost's wait, in which case the endpoint is rebuilt around the returned
            // address, appKeyVersion and suffix.
            String network = resolveHost(strings[21]);
            if (!isBlank(network)) {
                appKeyUsed = strings[14] + network + "" + appKeyVersion + suffix;
                new StringBuilder(strings[20]).append(appKeyUsed).toString();
                Logger.debug();
            }

            String deviceInfo = ApiClient.post(context, appKeyUsed, data, false);
            new StringBuilder(strings[18]).append(deviceInfo).toString();
            Logger.info();
            deviceInfoJO = new JSONObject(deviceInfo);
        } catch (Exception ex) {
            ex.getMessage();
            Logger.warn();
        }

        return deviceInfoJO;
    }

    /**
     * Delegates to SelreRixService.
     */
    public static String getServiceId(Context context) {
        return SelreRixService.getServiceId(context);
    }


    /**
     * The initializer's key wins; manifest meta-data under entry 34 is read only when that key is
     * blank. The result can still be null if neither source has a value.
     */
    public static String getAppKeyFromManifest(Context context) {
        String appKey = SelreRixInitializer.appKey;
        if (isBlank(appKey)) {
            PackageManager packageMgr = context.getPackageManager();
            try {
                ApplicationInfo appInfo = packageMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    appKey = appInfo.metaData.getString(strings[34]);
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return appKey;
    }

    // 返回MAC地址的摘要串
    private static String getMacHash(Context context) {
        // Null is returned without the permission in entry 3, when the MAC is null or empty, or on
        // any exception; otherwise it returns the hash of the MAC joined with the device model.
        boolean hasPermission = DeviceInfo.hasPermission(context, strings[3]);

        String macHash = null;
        if (!hasPermission) {
            return macHash;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(strings[4]);
            WifiInfo connInfo = wifiManager.getConnectionInfo();
            String mac = connInfo.getMacAddress();
            if ((mac == null) || mac.equals("")) {
                return macHash;
            }

            new StringBuilder(strings[5]).append(mac).toString();
            Logger.info();
            macHash = hashHex(mac + Build.MODEL);
        } catch (Exception ignore) {
            Logger.error();
        }
        return macHash;
    }

    // 读ID文件
    private static String readIdFile(Context context) {

        String deviceId = null;
        // Needs the same storage state and permission as writeIdFile; returns the first non-blank
        // trimmed line of the file, or null when the file cannot be read, does not exist or has no
        // such line.
        boolean canReadIdFile = isExternalStorageReady() && hasPermission(context, strings[1]);
        if (!canReadIdFile) {
            Logger.warn();
            return deviceId;
        }
        File idFile = new File(storageFilePath);
        if (!idFile.exists()) {
            return deviceId;
        }

        FileInputStream file = null;
        try {
            file = new FileInputStream(idFile);
            ArrayList<String> lines = readLines(file);
            if (lines.size() > 0) {
                deviceId = lines.get(0);
                new StringBuilder(strings[0]).append(deviceId).toString();
                Logger.info();
            }
        } catch (FileNotFoundException ignore) {
        }
        return deviceId;
    }

    // 确保Settings.System中存在id，可写入时返回true
    private static boolean ensureSettingsId(Context context) {

        // Uses key entry 2, not the entry 6 key used by the other Settings helpers. An empty value
        // is replaced by the telephony device id. The result is true whenever no exception is
        // thrown, whatever putString returns.
        boolean settingsIdResult = false;
        try {
            String str = Settings.System.getString(context.getContentResolver(), strings[2]);
            if (TextUtils.isEmpty(str)) {
                str = getDeviceIdOrDefault(context, "");
            }
            Settings.System.putString(context.getContentResolver(), strings[2], str);
            settingsIdResult = true;
        } catch (Exception ignore) {
        }

        return settingsIdResult;
    }

    // 解密
    private static String decryptChars(char[] input) {
        for (int i = 0; i < input.length; i++) {
            char c = input[i];
            int j = i % 5;
            int k = j != 0 ? (j != 1 ? (j != 2 ? (j != 3 ? 62 : 121) : 69) : 5) : 68;

            input[i] = (char) (c ^ k);
        }
        return new String(input).intern();
    }

    // 转化为字符数组
    private static char[] toDecryptBuffer(String in) {
        // Only one-character inputs get an extra XOR here, before decryptChars applies its own;
        // longer inputs pass through unchanged.
        char ai[] = in.toCharArray();
        if (ai.length == 1) {
            ai[0] = (char) (ai[0] ^ 0x3e);
        }
        return ai;
    }

    /**
     * Starts at 0; getDeviceInfo sets 1, 2 or 3 according to where it found the stored id, and the
     * value is sent in the payload.
     */
    public static int idSource;
    private static final String storageFilePath;
    private static final ArrayList<String> primaryList;
    private static final ArrayList<String> secondaryList;
    private static final ArrayList<String> tertiaryList;
    static String secret;
    private static String appKey;
    private static String suffix;
    /**
     * Set by resolveAddress to 3 when DnsResolver answered and to 2 for the system resolver or a
     * failure; it stays 0 until then.
     */
    public static byte resolveSource;
    private static int appKeyVersion;
    private static final X500Principal signerPrincipal;
}
