/*
 * Static permission helpers, plus a few UI and privacy utilities. The check methods read runtime
 * permission state from a Context. The request methods call those checks first and prompt only
 * when a check fails. openPermissionSettings chooses between a custom permission screen and the
 * system app-details page, and falls back to the system page. isDoubleClick keeps one timestamp
 * shared by all callers, and securityAppInfo caches the permission app's metadata after the first
 * successful lookup. The mask helpers replace characters with '*' so values such as MAC addresses
 * can be logged.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.OplusActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import java.util.ArrayList;

public abstract class PermissionUtils {

  private static final String PERMISSION_UI_PKG_NAME = "com.oplus.securitypermission";
  private static final String SETTINGS_META_DATA_NAME_TO_USE_APP_DEATAIL =
    "navigateToAppPermissions";
  private static final String TAG = "Util";
  /**
   * Window in milliseconds of elapsedRealtime: two accepted clicks closer together than this count
   * as a double click.
   */
  private static final long MIN_CLICK_DELAY_TIME = 500;
  /**
   * Shared by every caller of isDoubleClick; it starts at 0 and changes only when a click is
   * accepted.
   */
  private static long lastClickTime;
  /**
   * Kept once found; while the permission package is missing it stays null and the lookup runs
   * again on each call.
   */
  private static ApplicationInfo securityAppInfo;

  public static boolean isAlarmPermissionGranted(Context context) {
    if (context == null) {
      SmartLockLog.error(TAG, "checkAlarmPermissionGranted error context is null");
      return false;
    }
    // Either exact-alarm permission is enough: true if the app holds SCHEDULE_EXACT_ALARM or
    // USE_EXACT_ALARM.
    return PermissionUtils.hasExactAlarmPermission(context) || PermissionUtils.hasUseExactAlarmPermission(context);
  }

  public static boolean hasBluetoothConnectPermission(Context context) {
    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31); older releases
    // report it as granted, even for a null context.
    if (BuildCompat.isAtLeastS()) {
      if (context == null) {
        return false;
      }
      return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
        == PackageManager.PERMISSION_GRANTED;
    }
    return true;
  }

  public static boolean hasCoarseLocationPermission(Context context) {
    return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasBackgroundLocationPermission(Context context) {
    return context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasFineLocationPermission(Context context) {
    return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasLocationPermissions(Context context) {
    // From Android 12 the coarse grant is also required; below that, only fine and background
    // location are checked.
    if (BuildCompat.isAtLeastS()) {
      return PermissionUtils.hasFineLocationPermission(context)
          && PermissionUtils.hasBackgroundLocationPermission(context)
          && PermissionUtils.hasCoarseLocationPermission(context);
    }
    return PermissionUtils.hasFineLocationPermission(context) && PermissionUtils.hasBackgroundLocationPermission(
      context);
  }

  public static boolean hasExactAlarmPermission(Context context) {
    return context.checkSelfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasUseExactAlarmPermission(Context context) {
    return context.checkSelfPermission(Manifest.permission.USE_EXACT_ALARM)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static String getTopPackageName() {
    String packageName = "";
    OplusActivityManager oplusActivityManager = new OplusActivityManager();
    ComponentName topActivity = null;
    try {
      // On a RemoteException topActivity stays null and the method returns an empty string.
      topActivity = oplusActivityManager.getTopActivityComponentName();
    } catch (RemoteException e) {
      SmartLockLog.error(TAG, "RemoteException = " + e.getMessage());
    }
    if (topActivity != null) {
      packageName = topActivity.getPackageName();
    }
    return packageName;
  }

  public static boolean isDoubleClick() {
    // Returns true when called within 500 ms of the last accepted call. lastClickTime moves only
    // on a false result, so calls at 1000, 1300 and 1600 ms return false, true, false.
    long nowTime = SystemClock.elapsedRealtime();
    if (nowTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
      return true;
    }
    lastClickTime = nowTime;
    return false;
  }

  public static boolean isLauncherOnTop() {
    String topPkg = getTopPackageName();
    if (topPkg != null) {
      // Compares with one fixed launcher package; getTopPackageName gives "" rather than null when
      // no top activity is known, which also yields false.
      return topPkg.equals("com.oppo.launcher");
    }
    return false;
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    if (context == null) {
      return false;
    }
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    boolean install = false;
    try {
      // Flag 0 asks for no extra data; a package that is not installed throws
      // NameNotFoundException, which returns false without logging.
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
      if (info != null) {
        install = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return install;
    }
    SmartLockLog.debug(TAG, "isPkgInstalled: packageName = " + packageName + " install = "
        + install);
    return install;
  }

  public static void openPermissionSettings(Context context, String permission, int type) {

    boolean isNavigateToAppPermissions = false;
    String methodTag = "[checkPermission] ";

    // GET_META_DATA is needed so the navigateToAppPermissions flag can be read from the permission
    // app's manifest metadata.
    if (securityAppInfo == null) {
      try {
        securityAppInfo = context.getPackageManager().getApplicationInfo(PERMISSION_UI_PKG_NAME,
            PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        SmartLockLog.error(TAG, "[checkPermission] securityPermission not found");
      }
    }

    if (securityAppInfo != null && securityAppInfo.metaData != null) {
      isNavigateToAppPermissions =
          securityAppInfo.metaData.getBoolean(SETTINGS_META_DATA_NAME_TO_USE_APP_DEATAIL,
              false);
    }

    // The custom screen receives the one requested permission in "permissionList" plus this app's
    // package name.
    if (isNavigateToAppPermissions) {
      Intent i = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
      Bundle bundle = new Bundle();
      ArrayList<String> permissionList = new ArrayList<>();
      permissionList.add(permission);
      bundle.putStringArrayList("permissionList", permissionList);
      bundle.putString("packageName", context.getPackageName());
      i.putExtras(bundle);
      try {
        // Type 1 needs an Activity context and request code 15, so the result comes back through
        // that Activity's onActivityResult.
        if (type == 1) {
          ((Activity) context).startActivityForResult(i, 15);
        } else {
          context.startActivity(i);
        }
      } catch (ActivityNotFoundException e) {
        SmartLockLog.error(TAG, "oplus.intent.action.PERMISSION_APP_DETAIL " + methodTag
            + "undeclared in safeCenter AndroidManifest.xml");
        // 跳转失败时回退到下面的系统设置页
        isNavigateToAppPermissions = false;
      } catch (Exception e) {
        SmartLockLog.error(TAG, " " + methodTag + "Exception = " + e.getMessage());
        // Any launch failure clears the flag, so the code below opens the standard screen instead.
        isNavigateToAppPermissions = false;
      }

    }

    // Still true only if the custom screen launched.
    if (isNavigateToAppPermissions) {
      return;
    }

    // Fallback by type: 1 opens system app details for a result (code 15), 2 requests background
    // location on an Activity, 3 starts app details with no result; other types do nothing here.
    if (type == 1) {
      Intent settingsIntent = new Intent();
      settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      settingsIntent.setData(
          Uri.fromParts("package", context.getPackageName(), null));
      try {
        ((Activity) context).startActivityForResult(settingsIntent, 15);
      } catch (Exception e) {
        SmartLockLog.error(TAG, methodTag + "start activity error : " + e);
      }
    } else if (type == 2) {
      requestBackgroundLocation((Activity) context);
    } else if (type == 3) {
      Intent intent = new Intent();
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(
          Uri.fromParts("package", context.getPackageName(), null));
      context.startActivity(intent);
    }
  }

  public static void requestBackgroundLocation(Activity activity) {
    // Requests only ACCESS_BACKGROUND_LOCATION, with code 14, and only when hasLocationPermissions
    // is false; the answer arrives in the Activity's onRequestPermissionsResult.
    if (!PermissionUtils.hasLocationPermissions(activity)) {
      activity.requestPermissions(
          new String[] { Manifest.permission.ACCESS_BACKGROUND_LOCATION },
          14);
    }
  }

  public static void requestBluetoothConnect(Activity activity) {
    // The check uses the application context; the prompt uses request code 16. Below Android 12
    // the check is always true, so no prompt appears.
    if (!hasBluetoothConnectPermission(activity.getApplicationContext())) {
      ActivityCompat.requestPermissions(activity,
        new String[] {Manifest.permission.BLUETOOTH_CONNECT},
        16);
    }
  }

  public static void requestLocationPermissions(Activity activity) {
    if (!PermissionUtils.hasLocationPermissions(activity)) {
      // Asks for fine and coarse location together, with code 13; background location is requested
      // separately by requestBackgroundLocation.
      activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION }, 13);
    }
  }

  public static boolean shouldShowBackgroundLocationRationale(Activity activity) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity,
      Manifest.permission.ACCESS_BACKGROUND_LOCATION);
  }

  public static String maskStart(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder(value);
    // Strings longer than three characters lose their first three, so "abcdef" becomes "***def".
    // Shorter ones go to maskEveryOther, so "abc" becomes "*b*".
    if (builder.length() > 3) {
      // 索引从 0 开始，因此指定要替换的位置为 0-2
      builder.setCharAt(0, '*');
      builder.setCharAt(1, '*');
      builder.setCharAt(2, '*');
      return builder.toString();
    } else {
      return maskEveryOther(value);
    }

  }

  /**
   * 将第一个小数点前后的字符替换成 * ，没有合适的小数点时隔位打码
   * @param value
   * @return new String
   */
  public static String maskAroundDot(String value) {
    if (value == null) {
      return null;
    }
    int dotIndex = value.indexOf(".");
    StringBuilder builder = new StringBuilder(value);
    // The first dot needs a character on both sides: "ab.cd" (dotIndex 2) becomes "a*.*d". No dot,
    // or a leading or trailing first dot, falls back to every-other masking.
    if (dotIndex != -1 && dotIndex < builder.length() - 1 && dotIndex > 0) {
      builder.setCharAt(dotIndex - 1, '*');
      builder.setCharAt(dotIndex + 1, '*');
      return builder.toString();
    } else {
      return maskEveryOther(value);
    }
  }

  /**
   * 将字符串的隔一个字符位置替换成 * 用来对敏感信息打码
   * @param value
   * @return new String
   */
  public static String maskEveryOther(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder(value);
    // 隔一个字符选择替换*号
    for (int i = 0; i < builder.length(); i += 2) {
      builder.setCharAt(i, '*');
    }
    return builder.toString();
  }
}
