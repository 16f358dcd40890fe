/*
 * Mutable holder for a map place: its name, city, address details, POI id and numeric latitude and
 * longitude, set and read through plain accessors.
 */
package app.map;

public class MapPlaceInfo {
    private String addressDetails;
    private String city;
    /**
     * Coordinates are doubles that stay 0.0 until set; MapUtils.isValidLatLng treats that origin
     * as invalid for OppoLatLng values.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String poiId;

    public String getAddressDetails() {
        return this.addressDetails;
    }

    public String getCity() {
        return this.city;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getPoiId() {
        return this.poiId;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * Unset string fields appear as null, for example mName:null; the poiId and addressDetails
     * values follow their labels directly, with no colon.
     */
    @Override
    public String toString() {
        return "mCity:" + this.city + ",mName:" + this.name + ",mPoiId" + this.poiId + ",mAddressDetails" + this.addressDetails + ",mLatitude:" + this.latitude + ",mLongitude:" + this.longitude;
    }
}
