/*
 * Static helpers that read and write device and place records. Most methods go through the
 * ContentResolver with the device and place collection URIs. Each such call is wrapped in
 * Binder.clearCallingIdentity and restoreCallingIdentity, so the resolver call carries this
 * process's identity rather than that of an incoming IPC caller. Record ids pass through
 * AppSecurityUtils.encryptWithAesCbc before they become selection arguments, so they are compared
 * against the stored form of the id. The two ByTable readers instead query a given SQLiteDatabase
 * table directly with the AesEcb cursor readers, and upgradeTable uses them to copy old rows.
 */
package app.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSecurityUtils;
import app.util.SmartLockLog;

/**
 * Holds only static methods; being abstract, it cannot be instantiated.
 */
public abstract class SmartLockDbUtil {
    /**
     * Empties both tables through the shared helper's cached writable database, bypassing the
     * ContentResolver.
     */
    public static void clearAllTables(Context context) {
        SmartLockDbHelper instance = SmartLockDbHelper.getInstance(context);
        instance.clearAllTables(context);
    }

    /**
     * Checked exceptions from close are swallowed, but a RuntimeException is rethrown, so it still
     * escapes the finally blocks that call this.
     */
    public static void closeQuietly(AutoCloseable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing for a null Context or an empty id; the id is encrypted first, so it is compared
     * with the stored deviceID in that encrypted form.
     */
    public static void deleteDeviceInfo(Context context, String deviceId) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        // The token has to be restored in finally, or the thread would keep running with this
        // process's identity after the call.
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "deviceID = ?";
            String encryptDeviceId = AppSecurityUtils.encryptWithAesCbc(deviceId);
            String[] selectionArgs = new String[]{
                encryptDeviceId
            };
            resolver.delete(SmartLockDbHelper.deviceUri, selection, selectionArgs);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "deleteDeviceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }

    /**
     * Same as deleteDeviceInfo, but for the place URI and the placeID column.
     */
    public static void deletePlaceInfo(Context context, String placeId) {
        if (context == null || TextUtils.isEmpty(placeId)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "placeID = ?";
            String encryptPlaceId = AppSecurityUtils.encryptWithAesCbc(placeId);
            String[] selectionArgs = new String[]{
                    encryptPlaceId
            };
            resolver.delete(SmartLockDbHelper.placeUri, selection, selectionArgs);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "deletePlaceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }

    /**
     * Keeps only entries whose type is exactly 'bluetooth' (case-sensitive) and that report
     * themselves trusted; a null Context or an empty table yields an empty list, never null.
     */
    public static List<DeviceInfo> getTrustedBluetoothDevices(Context context) {
        List<DeviceInfo> deviceInfoList = getDeviceInfoList(context);
        List<DeviceInfo> bluetoothDeviceList = new ArrayList<>();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (TextUtils.equals("bluetooth", deviceInfo.getDeviceType())
                        && deviceInfo.isTrusted()) {
                    bluetoothDeviceList.add(deviceInfo);
                }
            }
        }
        return bluetoothDeviceList;
    }

    /**
     * Returns the first matching row only, or null when none matches or any step throws, since
     * exceptions are caught and logged.
     */
    public static DeviceInfo getDeviceInfo(Context context, String deviceId) {
        DeviceInfo deviceInfo = null;

        Cursor cursor = null;
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "deviceID = ?";
            String encryptDeviceId = AppSecurityUtils.encryptWithAesCbc(deviceId);
            String[] selectionArgs = new String[]{
                encryptDeviceId
            };
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(SmartLockDbHelper.deviceUri,
                    null,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null && cursor.moveToNext()) {
                deviceInfo = DeviceInfo.fromCursor(cursor);
            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getDeviceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
            // Both the identity restore and the cursor close run even when the query throws, in
            // that order.
            closeQuietly(cursor);
        }

        return deviceInfo;
    }

    /**
     * Returns null only for a null Context. Otherwise the list is empty when the query fails or
     * finds nothing, and it keeps the rows already read if a failure happens partway through. Rows
     * that fromCursor turns into null are skipped.
     */
    public static List<DeviceInfo> getDeviceInfoList(Context context) {
        if (context == null) {
            return null;
        }

        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            cursor = resolver.query(SmartLockDbHelper.deviceUri,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeviceInfo deviceInfo = DeviceInfo.fromCursor(cursor);
                    if (deviceInfo != null) {
                        deviceInfoList.add(deviceInfo);
                    }
                }
            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getDeviceInfoList-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
            closeQuietly(cursor);
        }
        return deviceInfoList;
    }

    /**
     * Reads every row of the named table straight from the database with the AesEcb reader,
     * bypassing the ContentResolver and the calling identity; upgradeTable calls it on the renamed
     * '_temp' table. A null database gives null, and a failure gives the rows read so far.
     */
    public static List<DeviceInfo> getDeviceInfoListByTable(SQLiteDatabase db, String tableName) {
        //查询出所有的数据
        List<DeviceInfo> deviceInfoList = null;
        Cursor cursor = null;
        if (db == null) {
            return null;
        }
        deviceInfoList = new ArrayList<>();
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeviceInfo deviceInfo = DeviceInfo.fromAesEcbCursor(cursor);
                    if (deviceInfo != null) {
                        deviceInfoList.add(deviceInfo);
                    }
                }

            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getDeviceInfoListByAESECB-e:" + e.getMessage());
        } finally {
            closeQuietly(cursor);
        }
        return deviceInfoList;
    }

    /**
     * Filters on isTrusted alone, whatever the device type; a null Context gives an empty list.
     */
    public static List<DeviceInfo> getUntrustedDevices(Context context) {
        List<DeviceInfo> deviceInfoList = getDeviceInfoList(context);
        List<DeviceInfo> untrustedDeviceList = new ArrayList<>();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (!deviceInfo.isTrusted()) {
                    untrustedDeviceList.add(deviceInfo);
                }
            }
        }
        return untrustedDeviceList;
    }

    /**
     * Mirrors getDeviceInfo for places, matching the encrypted placeID.
     */
    public static PlaceInfo getPlaceInfo(Context context, String placeId) {
        PlaceInfo placeInfo = null;

        Cursor cursor = null;
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "placeID = ?";
            String encryptPlaceId = AppSecurityUtils.encryptWithAesCbc(placeId);
            String[] selectionArgs = new String[]{
                encryptPlaceId
            };
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(SmartLockDbHelper.placeUri,
                    null,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null && cursor.moveToNext()) {
                placeInfo = PlaceInfo.fromCursor(cursor);
            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getPlaceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
            closeQuietly(cursor);
        }

        return placeInfo;
    }

    public static List<PlaceInfo> getPlaceInfoList(Context context) {
        // The result is never null: it is empty when the query fails or finds no rows, and null
        // rows from fromCursor are skipped.
        List<PlaceInfo> placeInfoList = new ArrayList<>();
        Cursor cursor = null;
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(SmartLockDbHelper.placeUri,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PlaceInfo placeInfo = PlaceInfo.fromCursor(cursor);
                    if (placeInfo != null) {
                        placeInfoList.add(placeInfo);
                    }
                }
            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getPlaceInfoList-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
            closeQuietly(cursor);
        }

        return placeInfoList;
    }

    /**
     * The place counterpart of getDeviceInfoListByTable, except that the query runs outside the
     * try block; an exception it raises propagates to the caller, and in upgradeTable that sends
     * the place table to the catch branch.
     */
    public static List<PlaceInfo> getPlaceInfoListByTable(SQLiteDatabase db, String tableName) {
        List<PlaceInfo> placeInfoList = new ArrayList<>();

        Cursor cursor = db.query(tableName, null, null, null,
                null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PlaceInfo placeInfo = PlaceInfo.fromAesEcbCursor(cursor);
                    if (placeInfo != null) {
                        placeInfoList.add(placeInfo);
                    }
                }
            }
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "getPlaceInfoListByAESECB-e:" + e.getMessage());
        } finally {
            closeQuietly(cursor);
        }
        return placeInfoList;
    }

    /**
     * Use the getTrustedBluetoothDevices api
     */
    public static List<DeviceInfo> getBluetoothDevices(Context context) {
        // Delegates unchanged, so it too returns only trusted bluetooth devices.
        return getTrustedBluetoothDevices(context);
    }

    /**
     * Skips the insert when the Context or record is null, or when toContentValues yields null;
     * insert errors are only logged.
     */
    public static void addDeviceInfo(Context context, DeviceInfo deviceInfo) {
        if (context == null || deviceInfo == null) {
            return;
        }
        ContentValues contentValues = DeviceInfo.toContentValues(deviceInfo);
        if (contentValues == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            resolver.insert(SmartLockDbHelper.deviceUri, contentValues);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "addDeviceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }

    /**
     * Same as addDeviceInfo, but uses the place record's instance toContentValues and the place
     * URI.
     */
    public static void addPlaceInfo(Context context, PlaceInfo placeInfo) {
        if (context == null || placeInfo == null) {
            return;
        }
        ContentValues contentValues = placeInfo.toContentValues();
        if (contentValues == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            resolver.insert(SmartLockDbHelper.placeUri, contentValues);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "addPlaceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }

    /**
     * Overwrites the columns supplied by toContentValues on rows whose stored deviceID equals the
     * encrypted id of the record; if no row matches, nothing changes and nothing is inserted.
     */
    public static void updateDeviceInfo(Context context, DeviceInfo deviceInfo) {
        if (context == null || deviceInfo == null) {
            return;
        }
        ContentValues contentValues = DeviceInfo.toContentValues(deviceInfo);
        if (contentValues == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "deviceID = ?";
            String encryptDeviceId = AppSecurityUtils.encryptWithAesCbc(deviceInfo.getDeviceId());
            String[] selectionArgs = new String[]{
                encryptDeviceId
            };
            resolver.update(SmartLockDbHelper.deviceUri, contentValues, selection, selectionArgs);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "updateDeviceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }

    /**
     * Place counterpart of updateDeviceInfo, keyed on the encrypted placeId.
     */
    public static void updatePlaceInfo(Context context, PlaceInfo placeInfo) {
        if (context == null || placeInfo == null) {
            return;
        }
        ContentValues contentValues = placeInfo.toContentValues();
        if (contentValues == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long callingIdentityToken = Binder.clearCallingIdentity();
        try {
            String selection = "placeID = ?";
            String encryptPlaceId = AppSecurityUtils.encryptWithAesCbc(placeInfo.getPlaceId());
            String[] selectionArgs = new String[]{
                encryptPlaceId
            };
            resolver.update(SmartLockDbHelper.placeUri, contentValues, selection, selectionArgs);
        } catch (Exception e) {
            SmartLockLog.error("DBUtil", "updatePlaceInfo-e:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingIdentityToken);
        }
    }
}
