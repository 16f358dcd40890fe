/*
 * Bluetooth device helpers. getAnotherPairedMacAddress asks a content provider for an earphone's
 * left/right MAC pair and returns the other earbud's address. getConnectedDevices turns bonded,
 * currently connected devices into DeviceInfo records. isConnectedDevice searches that list and
 * can also require the adapter's A2DP state to be anything but disconnected. Addresses pass
 * through PermissionUtils.maskEveryOther before they are logged.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class TrustDeviceUtils {

  private static final String TAG = "TrustDeviceUtils";
  public static final Uri baseUri =
    Uri.parse("content://com.coloros.oppopods.providers.OppoPodsProvider");
  public static final Uri earphoneInfoUri =
    Uri.withAppendedPath(baseUri, "find_earphone_info");
  private static final String LEFT_MAC = "left_mac";
  private static final String RIGHT_MAC = "right_mac";
  /**
   * Projection for the provider query; both columns are read back from the row by name.
   */
  public static final String[] macColumns = {LEFT_MAC, RIGHT_MAC};

  /**
   * getAnotherPairedMacAddress 左右耳的mac映射
   *
   * @param context context
   * @param macAddress 传进来的mac
   * @return Pair<String, Boolean> 返回另一只耳机的mac和传进来的mac地址是否为右耳
   */
  public static Pair<String, Boolean> getAnotherPairedMacAddress(Context context,
    String macAddress) {
    if (context == null || TextUtils.isEmpty(macAddress)) {
      return null;
    }
    // Result when no row matches or the query fails: no partner address, and false for "given
    // address is the right ear".
    Pair<String, Boolean> resultMacBoolPair = new Pair<>(null, false);
    ContentResolver contentResolver = context.getContentResolver();
    SmartLockLog.debug(TAG,
        " getAnotherPairedMacAddress macAddress = " + PermissionUtils.maskEveryOther(macAddress));
    String leftMac = null;
    String rightMac = null;
    String selection = "left_mac =? "
        + " OR right_mac =? ";
    String[] selectionArgs = {
        macAddress,
        macAddress
    };
    // Matches the address in either column. Only the first row is read; a null cursor or any
    // exception leaves both addresses null, so the default pair is returned.
    try (Cursor cursor = contentResolver.query(earphoneInfoUri, macColumns, selection,
        selectionArgs, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        leftMac = cursor.getString(cursor.getColumnIndexOrThrow(LEFT_MAC));
        rightMac = cursor.getString(cursor.getColumnIndexOrThrow(RIGHT_MAC));
        SmartLockLog.debug(TAG, "getSingleEarphoneInfoFromCursor "
            + " leftMac = " + PermissionUtils.maskEveryOther(leftMac)
            + " rightMac = " + PermissionUtils.maskEveryOther(rightMac));
      }
    } catch (Exception e) {
      SmartLockLog.error(TAG, "getAnotherPairedMacAddress = " + e.getMessage());
    }
    // Comparison ignores letter case. If the address is the stored left one the result is
    // (rightMac, false); if it is the right one, (leftMac, true).
    if (macAddress.equalsIgnoreCase(leftMac)) {
      resultMacBoolPair = new Pair<>(rightMac, false);
    } else if (macAddress.equalsIgnoreCase(rightMac)) {
      resultMacBoolPair = new Pair<>(leftMac, true);
    }
    return resultMacBoolPair;
  }

  /**
   * 查看已经连接的蓝牙设备列表
   *
   * @param context context
   * @return List<DeviceInfo>
   */
  public static List<DeviceInfo> getConnectedDevices(Context context) {
    List<DeviceInfo> connectedDevices = new ArrayList<>();
    BluetoothManager btManager = (BluetoothManager) context.getSystemService(
      Context.BLUETOOTH_SERVICE);
    BluetoothAdapter bluetoothAdapter = btManager.getAdapter();
    // Only bonded devices are scanned, and BluetoothUtils.isConnected filters them.
    // getBondedDevices needs BLUETOOTH_CONNECT on Android 12 and later.
    Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
    if (devices != null && !devices.isEmpty()) {
      for (BluetoothDevice bluetoothDevice : devices) {
        if (BluetoothUtils.isConnected(bluetoothDevice)) {
          DeviceInfo deviceInfo = new DeviceInfo();
          deviceInfo.setDeviceType("bluetooth");
          // The device address becomes the deviceId that isConnectedDevice later compares against.
          deviceInfo.setDeviceId(bluetoothDevice.getAddress());
          deviceInfo.setDeviceName(bluetoothDevice.getName());
          connectedDevices.add(deviceInfo);
        }
      }
    }
    SmartLockLog.debug(TAG, " getConnectedDevices : "
        + PermissionUtils.maskEveryOther(connectedDevices.toString()));
    return connectedDevices;
  }

  /**
   * 查看是否在连接设备列表
   *
   * @param context context
   * @param deviceId deviceId
   * @param checkA2dp checkA2dp
   * @return 是否在连接列表
   */
  public static boolean isConnectedDevice(Context context, String deviceId, boolean checkA2dp) {
    // Without BLUETOOTH_CONNECT the answer is false, and no Bluetooth calls are made.
    if (!PermissionUtils.hasBluetoothConnectPermission(context)) {
      return false;
    }
    boolean found = false;
    List<DeviceInfo> connectedDevices = getConnectedDevices(context);
    BluetoothManager btManager = (BluetoothManager) context.getSystemService(
      Context.BLUETOOTH_SERVICE);
    BluetoothAdapter bluetoothAdapter = btManager.getAdapter();
    // One adapter-wide A2DP state, not a per-device state, is tested against whichever listed
    // device matches.
    int connectionState = BluetoothUtils.getA2dpConnectionState(bluetoothAdapter);
    SmartLockLog.debug(TAG, " isConnectedDevice, connectionState = " + connectionState);
    if (connectedDevices.size() > 0 && deviceId != null) {
      for (DeviceInfo deviceInfo : connectedDevices) {
        if (deviceId.equals(deviceInfo.getDeviceId())) {
          // With checkA2dp false, any id match counts; with true, the state must also differ from
          // STATE_DISCONNECTED. The id match uses equals, so letter case must match the device
          // address.
          if (connectionState != BluetoothProfile.STATE_DISCONNECTED || !checkA2dp) {
            found = true;
            break;
          }
        }
      }
    }
    return found;
  }

  public static boolean isSupportedEarphone(BluetoothDevice bluetoothDevice) {
    // Exact match of the device name against two fixed model names; a null name gives false.
    return "OPPO O-Free".equals(bluetoothDevice.getName())
        || "OPPO Enco X3".equals(bluetoothDevice.getName());
  }
}
