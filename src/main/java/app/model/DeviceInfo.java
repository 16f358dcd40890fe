/*
 * Holds one remembered device's id, name, type, trust flag, connection count and timestamp, and
 * converts it between a live Bluetooth device, an encrypted database row and encrypted
 * ContentValues. Every stored column is text encrypted through AppSecurityUtils, so the flag and
 * the count are written as strings and parsed back after decryption. Each converter logs a failure
 * and returns null rather than throwing.
 */
package app.model;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;

import app.util.AppSecurityUtils;
import app.util.SmartLockLog;

public class DeviceInfo {

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private boolean trusted;
    private int connectionTimes;
    /**
     * Decimal text of System.currentTimeMillis when built from a Bluetooth device; when read from
     * the database it is whatever deviceTimesStamps decrypts to.
     */
    private String timesStamps;
    
    /**
     * The Bluetooth address becomes the id and the type is always "bluetooth"; a null device gives
     * null, so callers must check the result.
     */
    public static DeviceInfo fromBluetoothDevice(BluetoothDevice btDevice, 
    		boolean isTrusted, int connectionTimes) {
    	if (btDevice == null) {
    		return null;
    	}
    	
    	DeviceInfo deviceInfo = new DeviceInfo();
    	deviceInfo.setDeviceType("bluetooth");
    	deviceInfo.setDeviceId(btDevice.getAddress());
    	deviceInfo.setDeviceName(btDevice.getName());
    	deviceInfo.setTrusted(isTrusted);
    	deviceInfo.setConnectionTimes(connectionTimes);
    	deviceInfo.setTimesStamps(String.valueOf(System.currentTimeMillis()));
    	
    	return deviceInfo;
    }
    
    /**
     * Reads the row the cursor is currently on, so the caller must position it first. A missing
     * column, a failed decryption or a non-integer count all reach the catch and make the whole
     * result null, never a partly filled object.
     */
    public static DeviceInfo fromCursor(Cursor cursor) {
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			deviceInfo.setDeviceId(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceID"))));
			deviceInfo.setDeviceName(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceName"))));
			deviceInfo.setDeviceType(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceType"))));
			
			String strTrustType = AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("trustType")));
			String strConnectionTimes = AppSecurityUtils.decryptWithAesCbc(
	    			cursor.getString(cursor.getColumnIndexOrThrow("deviceConnectionTimes")));
	    	// Only the exact text "trust" counts as trusted; "not_trust", null or anything else
	    	// gives false.
	    	deviceInfo.setTrusted(strTrustType != null && strTrustType.equals("trust"));
	    	// A null count becomes 0, while text such as "abc" throws NumberFormatException and
	    	// nulls the whole entry.
	    	deviceInfo.setConnectionTimes(strConnectionTimes != null ? Integer.parseInt(strConnectionTimes) : 0);
			deviceInfo.setTimesStamps(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceTimesStamps"))));
		} catch (Exception e) {
			SmartLockLog.error("DeviceInfo", "createByCursor--e:" + e.getMessage());
			deviceInfo = null;
		}
		return deviceInfo;
	}
    
    /**
     * Same columns and failure rules as fromCursor, but decrypted with AES-ECB; toContentValues
     * writes only AES-CBC, so its rows are read with fromCursor.
     */
    public static DeviceInfo fromAesEcbCursor(Cursor cursor) {
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			deviceInfo.setDeviceId(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceID"))));
			deviceInfo.setDeviceName(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceName"))));
			deviceInfo.setDeviceType(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceType"))));
			
			String strTrustType = AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("trustType")));
			String strConnectionTimes = AppSecurityUtils.decryptWithAesEcb(
	    			cursor.getString(cursor.getColumnIndexOrThrow("deviceConnectionTimes")));
	    	deviceInfo.setTrusted(strTrustType != null && strTrustType.equals("trust"));
	    	deviceInfo.setConnectionTimes(strConnectionTimes != null ? Integer.parseInt(strConnectionTimes) : 0);
			deviceInfo.setTimesStamps(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("deviceTimesStamps"))));
		} catch (Exception e) {
			SmartLockLog.error("DeviceInfo", "createByCursor--e:" + e.getMessage());
			deviceInfo = null;
		}
		return deviceInfo;
	}
    
	/**
	 * Uses the column names both readers expect; the flag becomes "trust" or "not_trust" and the
	 * count decimal text, e.g. 3 becomes "3". Any exception, including a null deviceInfo, yields
	 * null instead of a partial set.
	 */
	public static ContentValues toContentValues(DeviceInfo deviceInfo) {
		ContentValues values = new ContentValues();
		try {
			values.put("deviceID", AppSecurityUtils.encryptWithAesCbc(deviceInfo.getDeviceId()));
			values.put("deviceName", AppSecurityUtils.encryptWithAesCbc(deviceInfo.getDeviceName()));
			values.put("deviceType", AppSecurityUtils.encryptWithAesCbc(deviceInfo.getDeviceType()));
			values.put("trustType", AppSecurityUtils.encryptWithAesCbc(
					deviceInfo.isTrusted() ? "trust" : "not_trust"));
			values.put("deviceConnectionTimes", 
					AppSecurityUtils.encryptWithAesCbc(String.valueOf(deviceInfo.getConnectionTimes())));
			values.put("deviceTimesStamps", AppSecurityUtils.encryptWithAesCbc(deviceInfo.getTimesStamps()));
		} catch (Exception e) {
			SmartLockLog.error("DeviceInfo", "createContentValues--e:" + e.getMessage());
			values = null;
		}
		return values;
	}
    
	public int getConnectionTimes() {
		return connectionTimes;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getTimesStamps() {
		return timesStamps;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public boolean isTrusted() {
		return trusted;
	}
	
	public void setConnectionTimes(int connectionTimes) {
		this.connectionTimes = connectionTimes;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setTimesStamps(String timesStamps) {
		this.timesStamps = timesStamps;
	}


	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
    
	@Override
	public String toString() {
		return "deviceID:" + deviceId
				+ ",name:" + deviceName
				+ ",type:" + deviceType
				+ ",isTrust:" + trusted
				+ ",ConnectionTimes:" + connectionTimes
				+ ",timesStamps:" + timesStamps;
	}
}
