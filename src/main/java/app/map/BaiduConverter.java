/*
 * Provides one shared converter, built on the first get() call, that sets up the map library with
 * the baidu_map provider. It then passes conversions into Baidu coordinates on to
 * OppoLatLonConverter. Companion.get creates the instance under a lock and keeps it in a volatile
 * field. distanceTo measures from a PlaceInfo's text coordinates to a Location.
 */
package app.map;

import android.content.Context;
import android.location.Location;

import com.coloros.maplib.MapException;
import com.coloros.maplib.OppoLatLonConverter;
import com.coloros.maplib.OppoMapUtils;
import com.coloros.maplib.OppoMapsInitializer;
import com.coloros.maplib.model.OppoLatLng;

import app.model.PlaceInfo;
import app.util.SmartLockLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BaiduConverter {
  /**
   * Volatile so that the double-checked locking in Companion.get never hands out a partly built
   * instance.
   */
  private static volatile BaiduConverter instance;

  public static final Companion Companion = new Companion(null);

  public BaiduConverter(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  private BaiduConverter(Context context) {
    try {
      // The context is passed on as received; Companion.get supplies the application context.
      OppoMapsInitializer.initialize(context, "baidu_map", "YOUR_BAIDU_MAP_KEY");
    }catch(MapException ex) {
      // A failure is only logged, so the instance is still created and stored.
      SmartLockLog.error("LatLonConverter", "LatLonConverter error = " + ex);
    }
  }

  public static BaiduConverter getInstance() {
    return instance;
  }

  public static void setInstance(BaiduConverter value) {
    instance = value;
  }

  public static BaiduConverter get(Context context) {
    return Companion.get(context);
  }

  public Location convertAmapToBaidu(Context context, double amapLat, double amapLng) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The context is used only to obtain the converter; the conversion call itself takes just the
    // two coordinates.
    return OppoLatLonConverter.getInstance(context).convertAmapToBaidu(amapLat, amapLng);
  }

  public Location convertGPSToBaidu(Context context, double lat, double lng) {
    Intrinsics.checkNotNullParameter(context, "context");
    return OppoLatLonConverter.getInstance(context).convertGPSToBaidu(lat, lng);
  }

  public double distanceTo(PlaceInfo placeInfo, Location mapLocation) {
    Intrinsics.checkNotNullParameter(placeInfo, "placeInfo");
    Intrinsics.checkNotNullParameter(mapLocation, "mapLocation");
    String startLatText = placeInfo.getLatitude();
    Intrinsics.checkNotNullExpressionValue(startLatText, "getLatitude(...)");
    // parseDouble throws NumberFormatException when the stored latitude or longitude text is not a
    // number.
    double startLat = Double.parseDouble(startLatText);
    String startLngText = placeInfo.getLongitude();
    Intrinsics.checkNotNullExpressionValue(startLngText, "getLongitude(...)");
    double startLng = Double.parseDouble(startLngText);
    OppoLatLng start = new OppoLatLng(startLat, startLng);
    double curLat = mapLocation.getLatitude();
    double curLng = mapLocation.getLongitude();
    OppoLatLng end = new OppoLatLng(curLat, curLng);
    return OppoMapUtils.getDistance(start, end);
  }


  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    /**
     * Once an instance exists, the context argument is used for nothing beyond its null check.
     */
    public BaiduConverter get(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // A lock-free fast path, then a recheck under the class lock, so only one instance is ever
      // built.
      if (getInstance() == null) {
        synchronized (BaiduConverter.class) {
          if (getInstance() == null) {
            setInstance(new BaiduConverter(context.getApplicationContext()));
          }
        }
      }
      return getInstance();
    }
  }
}
