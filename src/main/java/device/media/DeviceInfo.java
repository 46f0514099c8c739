/*
 * Static device helpers for the game layer: collecting identifiers and device details, reading
 * files into bitmaps, and copying an image into the system gallery. reportDeviceInfo runs on a new
 * thread, refreshes the advertising id with a blocking lookup, and posts the map from
 * getDeviceInfo as a SUCCESS result. setContext must be called first; otherwise getDeviceInfo
 * returns an empty map, and the advertising id lookup throws and is only logged.
 * saveImageToGallery checks storage permission, requesting it and returning null if it is missing.
 * It then writes a PNG to a pictures folder, registers it with MediaStore and returns the URI that
 * callers share.
 */
package device.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.talmeto.sdk.SdkHelper;
import org.talmeto.sdk.SdkResult;
import org.talmeto.sdk.SdkResultCode;
import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceInfo {

    /**
     * Set only by setContext; every identifier lookup and getDeviceInfo itself depends on it.
     */
    private static Context context;
    /**
     * Updated by fetchAdvertisingId. It starts empty and keeps its previous value whenever a
     * lookup throws.
     */
    private static String advertisingId = "";
    /**
     * Private and never assigned in this class, so getDeviceInfo always reports an empty oaid.
     */
    private static String oaid = "";

    static void refreshAdvertisingId() {
        fetchAdvertisingId();
    }

    /**
     * getAdvertisingIdInfo blocks and is rejected on the main thread, which is why
     * reportDeviceInfo calls it from a worker thread. Any exception, including one caused by a
     * null context, is logged and swallowed.
     */
    private static void fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
            Log.e("dh", "_advertisingId=" + advertisingId);
        } catch (Exception ex) {
            Log.e("dh", "Exception=" + ex.getMessage());
        }
    }


    private static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * Reads the whole file into memory before decoding; decodeByteArray returns null for bytes it
     * cannot decode.
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        byte[] buf = readFileBytes(path);
        return BitmapFactory.decodeByteArray(buf, 0, buf.length);
    }

    // IMEI 与 IMSI 不再采集，始终返回空字符串
    private static String getImei(Context context) {
        return "";
    }

    private static String getImsi(Context context) {
        return "";
    }

    /**
     * idfv, sm_id, mac_address, oaid, imei and imsi are always present as empty strings, so
     * consumers always see the same key set once a context is set. app_version and apk_version
     * come from the same call. adid is the cached value from the last refresh, not a fresh lookup.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        if (context == null) {
            return deviceInfo;
        }

        deviceInfo.put("adid", advertisingId);
        deviceInfo.put("idfv", "");
        deviceInfo.put("sm_id", "");
        deviceInfo.put("android_id", getAndroidId(context));

        deviceInfo.put("appsflyer_id", getAppsFlyerUid(context));

        deviceInfo.put("mac_address", "");
        deviceInfo.put("device_model", Cocos2dxHelper.getDeviceModel());
        deviceInfo.put("device_name", getDeviceName());
        deviceInfo.put("os_version", getOsVersion());
        deviceInfo.put("language", Cocos2dxHelper.getCurrentLanguage());
        deviceInfo.put("network_type", Cocos2dxHelper.getNetworkType());
        deviceInfo.put("app_version", Cocos2dxHelper.getVersion());
        deviceInfo.put("oaid", oaid);
        deviceInfo.put("imei", getImei(context));
        deviceInfo.put("imsi", getImsi(context));
        deviceInfo.put("bundle_id", Cocos2dxHelper.getPackageName());
        deviceInfo.put("apk_version", Cocos2dxHelper.getVersion());

        return deviceInfo;
    }





    /**
     * The prefix check is case-sensitive. For example, manufacturer "Acme" with model "Acme X1"
     * gives "Acme X1"; with model "X1" it also gives "Acme X1"; but with model "acme X1" it gives
     * "Acme acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Copies the file in chunks of up to 2048 bytes into a growable buffer. Each pass writes
     * exactly the len bytes read, and -1 marks the end of the file, so a 5000-byte file takes
     * passes of 2048, 2048 and 904.
     */
    private static byte[] readFileBytes(String fileName) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(fileName));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024 * 2];
        int len = 0;
        while ((len = bufferedInputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        bufferedInputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Returns true only when the needed permission is already held. Otherwise it fires a request
     * with code 1 and returns false at once, so the current save attempt gives up. From API 33 it
     * checks READ_MEDIA_IMAGES. From API 23 to 32 it checks only WRITE_EXTERNAL_STORAGE but
     * requests both read and write. Below 23, permissions are granted at install, so it returns
     * true.
     */
    private static boolean checkStoragePermission(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //表示api>=33，Android13
            // 先判断有没有权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                return false;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //表示6.0<=api<33
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, mPermissionList, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Must be called before reportDeviceInfo; with a null context, getDeviceInfo returns an empty
     * map.
     */
    public static void setContext(Context _context) {
        context = _context;
    }

    /**
     * Each call spawns a new thread. The result is posted from that worker thread, not from the
     * caller's thread.
     */
    public static void reportDeviceInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.refreshAdvertisingId();

                Map<String, Object> jsonObject = DeviceInfo.getDeviceInfo();
                SdkResult result = new SdkResult(SdkResultCode.SUCCESS, jsonObject);

                SdkHelper.postDeviceInfoResult(result);
            }
        }).start();
    }

    /**
     * Returns null when permission is missing, external storage is not mounted, or an IOException
     * occurs. The file name is the last segment after '/': for example, "a/b/shot.jpg" gives
     * "shot.jpg".
     */
    public static Uri saveImageToGallery(Activity activity, String sourceFile) {
        if (!checkStoragePermission(activity)) {
            return null;
        }

        String[] files = sourceFile.split("/");
        String fileName = files[files.length - 1];
        try {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }


            byte[] buf = readFileBytes(sourceFile);
            // Decoding and recompressing means the saved copy is always PNG, whatever the source
            // format; PNG ignores the quality value 100.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);

            String ScreenshotDir = "";
            // From Android 10 the app-specific pictures directory is used, which needs no storage
            // permission; older versions write under the shared Pictures/Screenshots folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ScreenshotDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
            } else {
                ScreenshotDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
            }

            File dir = new File(ScreenshotDir);
            // 目录不存在时创建
            if (!(dir.exists() && dir.isDirectory())) {
                // mkdir creates only the last path segment and its result is not checked. If it
                // fails, the FileOutputStream below throws an IOException and the method returns
                // null.
                dir.mkdir();
            }

            File destFile = new File(ScreenshotDir, fileName);
            FileOutputStream out = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

            Uri resultUri = null;
            ContentResolver resolver = activity.getContentResolver();

            // On Android 10 and later the private copy is not visible to other apps, so a
            // MediaStore entry under Pictures is created and the bytes are streamed into it.
            // FileUtils.copy is available from API 29, which matches this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, destFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

                //可以决定存放位置
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                //insert uri
                resultUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                //通过uri获取output stream
                OutputStream outputStream = resolver.openOutputStream(resultUri);
                //读取图片的源文件
                FileInputStream inputStream = new FileInputStream(destFile);
                //写入到系统相册
                FileUtils.copy(inputStream, outputStream);

                inputStream.close();
                outputStream.close();
            } else {
                // Below Android 10, insertImage copies the file into the media store and returns
                // its content URI as a string. The scan broadcast also indexes the file left in
                // the Screenshots folder.
                String cameraResultPath = MediaStore.Images.Media.insertImage(resolver, destFile.getAbsolutePath(), fileName, null);
                resultUri = Uri.parse(cameraResultPath);
                Uri uriFile = Uri.fromFile(destFile);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriFile));
            }
            return resultUri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
