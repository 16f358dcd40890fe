/*
 * Holds one saved place (names, POI id, city, address, coordinates, activation time and the map
 * provider its coordinates belong to) and converts it between encrypted database rows, encrypted
 * ContentValues and a MapPlaceInfo for a requested map provider. Columns are written with AES-CBC;
 * fromCursor reads them back with AES-CBC and fromAesEcbCursor with AES-ECB. Coordinates stay as
 * text until toMapLocation parses them and, when the saved provider differs from the requested
 * one, converts them between "baidu_map" and "amap_map" through the matching converter.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import app.map.AmapConverter;
import app.map.BaiduConverter;
import app.map.MapPlaceInfo;
import app.util.AppSecurityUtils;
import app.util.SmartLockLog;

public class PlaceInfo {

    private String placeId;
    private String placeName;
    private String modifyName;
    private String poiId;
    private String city;
    private String addressDetails;
    /**
     * Latitude and longitude are kept as decimal text and only parsed to double in toMapLocation;
     * setLocation also derives placeId from them.
     */
    private String latitude;
    private String longitude;
    private String activeTime;
    /**
     * Provider the stored coordinates belong to; toMapLocation compares it with the requested
     * provider and recognises only "baidu_map" and "amap_map" for conversion.
     */
    private String placeType;
    
    /**
     * Reads the cursor's current row into a new object; a missing column or any exception during
     * decryption is logged and makes the result null rather than a partly filled place.
     */
    public static PlaceInfo fromCursor(Cursor cursor) {
		PlaceInfo placeInfo = new PlaceInfo();
		try {
			placeInfo.setPlaceId(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("placeID"))));
			placeInfo.setPlaceName(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("placeName"))));
			placeInfo.setModifyName(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("modifyName"))));
			placeInfo.setAddressDetails(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("addressDetails"))));
			placeInfo.setCity(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("city"))));
			placeInfo.setPoiId(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("poiID"))));
			placeInfo.setPlaceType(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("placeType"))));
			placeInfo.setLatitude(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("latitude"))));
			placeInfo.setLongitude(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("longitude"))));
			placeInfo.setActiveTime(AppSecurityUtils.decryptWithAesCbc(
					cursor.getString(cursor.getColumnIndexOrThrow("activeTime"))));
		} catch (Exception e) {
			SmartLockLog.error("PlaceInfo", "createByCursor = " + e.getMessage());
			placeInfo = null;
		}
    	return placeInfo;
    }
    
    /**
     * Mirrors fromCursor column for column but decrypts with AES-ECB; toContentValues never writes
     * AES-ECB, so rows it produced belong to fromCursor.
     */
    public static PlaceInfo fromAesEcbCursor(Cursor cursor) {
		PlaceInfo placeInfo = new PlaceInfo();
		try {
			placeInfo.setPlaceId(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("placeID"))));
			placeInfo.setPlaceName(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("placeName"))));
			placeInfo.setModifyName(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("modifyName"))));
			placeInfo.setAddressDetails(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("addressDetails"))));
			placeInfo.setCity(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("city"))));
			placeInfo.setPoiId(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("poiID"))));
			placeInfo.setPlaceType(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("placeType"))));
			placeInfo.setLatitude(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("latitude"))));
			placeInfo.setLongitude(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("longitude"))));
			placeInfo.setActiveTime(AppSecurityUtils.decryptWithAesEcb(
					cursor.getString(cursor.getColumnIndexOrThrow("activeTime"))));
		} catch (Exception e) {
			SmartLockLog.error("PlaceInfo", "createByCursorByAESECB = " + e.getMessage());
			placeInfo = null;
		}
    	return placeInfo;
    }
	
	/**
	 * Unlike the readers this is an instance method; it passes each getter's value to AES-CBC
	 * encryption under the same ten column names, and any exception discards the whole set and
	 * returns null.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		try {
			values.put("placeID", AppSecurityUtils.encryptWithAesCbc(getPlaceId()));
			values.put("placeName", AppSecurityUtils.encryptWithAesCbc(getPlaceName()));
			values.put("modifyName", AppSecurityUtils.encryptWithAesCbc(getModifyName()));
			values.put("addressDetails", AppSecurityUtils.encryptWithAesCbc(getAddressDetails()));
			values.put("city", AppSecurityUtils.encryptWithAesCbc(getCity()));
			values.put("poiID", AppSecurityUtils.encryptWithAesCbc(getPoiId()));
			values.put("placeType", AppSecurityUtils.encryptWithAesCbc(getPlaceType()));
			values.put("latitude", AppSecurityUtils.encryptWithAesCbc(getLatitude()));
			values.put("longitude", AppSecurityUtils.encryptWithAesCbc(getLongitude()));
			values.put("activeTime", AppSecurityUtils.encryptWithAesCbc(getActiveTime()));
		} catch (Exception e) {
			SmartLockLog.error("PlaceInfo", "createContentValues--e:" + e.getMessage());
			values = null;
		}
    	return values;
    }
    
	public String getActiveTime() {
		return activeTime;
	}

	public String getAddressDetails() {
		return addressDetails;
	}

	public String getCity() {
		return city;
	}

	public String getLatitude() {
		return latitude;
	}
    
    public String getLongitude() {
    	return longitude;
    }
    
    /**
     * An empty or null toMapType gives null. Name, address and POI id are copied before the
     * coordinates are parsed, so text such as "abc" throws NumberFormatException, which is logged
     * and returns the object with only those three set, without coordinates or city.
     */
    public MapPlaceInfo toMapLocation(Context context,String toMapType) {
    	if (TextUtils.isEmpty(toMapType)) {
    		return null;
    	}
        MapPlaceInfo location = null;
    	try {
    		location = new MapPlaceInfo();
           	location.setName(getPlaceName());
           	location.setAddressDetails(getAddressDetails());
           	location.setPoiId(getPoiId());
           	
           	double srcLatitude = Double.parseDouble(getLatitude());
           	double srcLongitude = Double.parseDouble(getLongitude());
           	
           	// convert location if devices' map type different 
           	double latitude = srcLatitude;
           	// The source coordinates are the default result: they are kept when the providers
           	// match, when the pair is not baidu_map and amap_map in either order, and when the
           	// converter returns null.
           	double longitude = srcLongitude;
           	if (!toMapType.equals(getPlaceType())) {
           		SmartLockLog.debug("PlaceInfo", "getMapAddress different type");
           		Location convertLocation = null;
           		// Only two directions convert: saved baidu_map shown on amap_map goes through
           		// AmapConverter, and saved amap_map shown on baidu_map through BaiduConverter;
           		// e.g. placeType "baidu_map" with toMapType "other" matches neither branch and
           		// keeps the source values.
           		if ("baidu_map".equals(getPlaceType())  
           				&& "amap_map".equals(toMapType)) {
           			convertLocation = AmapConverter.get(context).convertBaiduToAmap(context,srcLatitude, srcLongitude);
           		} else if ("amap_map".equals(getPlaceType()) 
           				&& "baidu_map".equals(toMapType)) {
           			convertLocation = BaiduConverter.get(context).convertAmapToBaidu(context,srcLatitude, srcLongitude);
           		}
           		if (convertLocation != null) {
           			latitude = convertLocation.getLatitude();
           			longitude = convertLocation.getLongitude();
           		}
           	}
           	
           	// Coordinates are set only after any conversion, so on a successful conversion they
           	// are in the requested provider's system.
           	location.setLongitude(longitude);
           	location.setLatitude(latitude);
           	location.setCity(getCity());
    	} catch (NumberFormatException e) {
    		SmartLockLog.error("PlaceInfo", "getMapAddress--" + e.getMessage());
    	}
 
    	return location;
    }

	public String getModifyName() {
        return modifyName;
    }
    
    public String getPlaceName() {
        return placeName;
    }

	public String getPlaceId() {
        return placeId;
    }

	public String getPlaceType() {
        return placeType;
    }

	public String getPoiId() {
        return poiId;
    }
	
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public void setAddressDetails(String addressDetails) {
		this.addressDetails = addressDetails;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
 
    public void setLongitude(String longitude) {
    	this.longitude = longitude;
    }
 
    public void setModifyName(String modifyName) {
        this.modifyName = modifyName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
    
    /**
     * Sets both coordinates and rebuilds placeId by plain concatenation with no separator, e.g.
     * "39.9" and "116.4" give "39.9116.4"; setting latitude or longitude alone leaves placeId
     * unchanged.
     */
    public void setLocation(String latitude,String longitude) {
    	setLatitude(latitude);
    	setLongitude(longitude);
    	this.placeId = latitude + longitude;
    }
    
    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
 
    /**
     * Lists all ten fields as text under m-prefixed labels, in an order that places placeType
     * before activeTime.
     */
    @Override
    public String toString() {
        return "mPlaceID:" + placeId
                + ",mName:" + placeName
                + ",mModifyName:" + modifyName
                + ",mPoiId:" + poiId
                + ",mCity:" + city
                + ",mAddressDetails:" + addressDetails
                + ",mLatitude:" + latitude
                + ",mLongitude:" + longitude
                + ",mPlaceType:" + placeType
                + ",mActiveTime:" + activeTime;
                
    }
}
