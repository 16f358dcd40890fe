/*
 * Provides one shared converter, built on the first get() call, that sets up the map library with
 * the amap_3dmap provider. It then passes coordinate conversions on to OppoLatLonConverter.
 * Companion.get creates the instance under a lock and keeps it in a volatile field. distanceTo
 * measures from a PlaceInfo's text coordinates to a Location.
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

public final class AmapConverter {
  /**
   * Volatile so that a thread passing the unlocked null check in Companion.get sees a fully built
   * instance.
   */
  private static volatile AmapConverter instance;

  public static final Companion Companion = new Companion(null);

  public AmapConverter(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  private AmapConverter(Context context) {
    try {
      // Using the application context keeps the singleton from holding a shorter-lived one; a null
      // context is passed on as null.
      OppoMapsInitializer.initialize(context != null? context.getApplicationContext() : null, "amap_3dmap", "");
    } catch (MapException ex) {
      // A failure is only logged, so construction finishes and the instance is stored anyway.
      SmartLockLog.error("LatLonConverter", "LatLonConverter error = " + ex);
    }
  }

  public static AmapConverter getInstance() {
    return instance;
  }

  public static void setInstance(AmapConverter value) {
    instance = value;
  }

  public static AmapConverter get(Context context) {
    return Companion.get(context);
  }

  public Location convertBaiduToAmap(Context context, double baiduLat, double baiduLng) {
    Intrinsics.checkNotNullParameter(context, "context");
    return OppoLatLonConverter.getInstance(context).convertBaiduToAmap(context, baiduLat, baiduLng);
  }

  public Location convertGPSToAmap(Context context, double lat, double lng) {
    Intrinsics.checkNotNullParameter(context, "context");
    return OppoLatLonConverter.getInstance(context).convertGPSToAmap(context, lat, lng);
  }

  public double distanceTo(PlaceInfo placeInfo, Location mapLocation) {
    Intrinsics.checkNotNullParameter(placeInfo, "placeInfo");
    Intrinsics.checkNotNullParameter(mapLocation, "mapLocation");
    // Coordinates arrive as text: null text fails the check, and text that is not a number makes
    // parseDouble throw NumberFormatException.
    String startLatText = placeInfo.getLatitude();
    Intrinsics.checkNotNullExpressionValue(startLatText, "getLatitude(...)");
    double startLat = Double.parseDouble(startLatText);
    String startLngText = placeInfo.getLongitude();
    Intrinsics.checkNotNullExpressionValue(startLngText, "getLongitude(...)");
    double startLng = Double.parseDouble(startLngText);
    OppoLatLng start = new OppoLatLng(startLat, startLng);
    double curLat = mapLocation.getLatitude();
    double curLng = mapLocation.getLongitude();
    // Neither point is converted, so each is measured in whatever coordinate system it arrived in.
    OppoLatLng end = new OppoLatLng(curLat, curLng);
    return OppoMapUtils.getDistance(start, end);
  }


  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    public AmapConverter get(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The first check skips the lock once the instance exists; the second check, made under the
      // lock, keeps two racing threads from both constructing it.
      if (getInstance() == null) {
        synchronized (AmapConverter.class) {
          if (getInstance() == null) {
            setInstance(new AmapConverter(context.getApplicationContext()));
          }
        }
      }
      return getInstance();
    }
  }
}
