/*
 * Keeps one shared manager for trusted places. Place records go through SmartLockDbUtil, while the
 * checked marker, map type and never-remind flag go through ConfigStore. Companion.get builds the
 * instance once under a lock. Removing a place also updates SmartLockManager; when no type-256
 * entries remain, it broadcasts a close and reports the active mode.
 */
package app.map;

import android.content.Context;

import config.ConfigStore;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.res.SmartLockManager;
import app.util.SmartLockStats;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TrustPlaceManager {
  /**
   * Volatile so that the double-checked read in Companion.get sees a fully constructed manager.
   */
  private static volatile TrustPlaceManager managerIns;

  public static final Companion Companion = new Companion(null);
  private final Context context;

  public TrustPlaceManager(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  private TrustPlaceManager(Context context) {
    // Stores whichever Context reached get() first; later get() calls never replace it.
    this.context = context;
  }

  public static TrustPlaceManager getInstance() {
    return managerIns;
  }

  public static void setInstance(TrustPlaceManager manager) {
    managerIns = manager;
  }

  public static TrustPlaceManager get(Context context) {
    return Companion.get(context);
  }

  public void resetTrustPlaceChecked() {
    ConfigStore.getInstance().putInt("trust_place_checked", -1);
  }

  public void removeTrustPlace(String placeID) {
    Intrinsics.checkNotNullParameter(placeID, "placeID");

    SmartLockDbUtil.deletePlaceInfo(context, placeID);

    SmartLockManager smartLockManager = SmartLockManager.getInstance();
    // Runs before the count check; 0x100 in the notification below is the same value as 256.
    smartLockManager.setModeByType(256, 65536);
    if (smartLockManager.getCountByType(256) == 0) {
      smartLockManager.notifyCallbacks(0x100, "close");
      SmartLockStats.reportActiveMode(context);
    }
    // Reported on every removal, whether or not the close notification fired.
    SmartLockStats.reportEvent(context, "remove_trust_place");
  }

  public String getMapType() {
    // Falls back to "amap_map" when no map type is stored.
    String res = ConfigStore.getInstance().getString("map_type", "amap_map");
    Intrinsics.checkNotNullExpressionValue(res, "getStringData(...)");
    return res;
  }

  public boolean isSmartLockNeverRemind() {
    return ConfigStore.getInstance().getBoolean("smart_lock_permission_never_remind");
  }

  public boolean isTrustPlaceChecked() {
    int value = ConfigStore.getInstance().getInt("trust_place_checked");
    // Any value other than -1 counts as checked, so 0 and 1 both return true;
    // resetTrustPlaceChecked writes -1 and markTrustPlaceChecked writes 1.
    return value != -1;
  }

  public List getPlaceInfoList() {
    List res = SmartLockDbUtil.getPlaceInfoList(context);
    Intrinsics.checkNotNullExpressionValue(res, "getPlaceInfoList(...)");
    return res;
  }

  public void markTrustPlaceChecked() {
    ConfigStore.getInstance().putInt("trust_place_checked", 1);
  }

  public void setSmartLockNeverRemind() {
    ConfigStore.getInstance().putBoolean("smart_lock_permission_never_remind", true);
  }

  public void updateTrustPlace(PlaceInfo placeInfo) {
    Intrinsics.checkNotNullParameter(placeInfo, "placeInfo");

    SmartLockDbUtil.updatePlaceInfo(context, placeInfo);
  }


  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }

    public TrustPlaceManager get(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Reading the field into a local means the fast path reads the volatile field only once; the
      // recheck under the Companion's monitor keeps concurrent callers from building two managers.
      TrustPlaceManager currentIns = getInstance();
      if (currentIns == null) {
        synchronized (this) {
            TrustPlaceManager newIns = getInstance();
            if (newIns == null) {
                currentIns = new TrustPlaceManager(context, null);
                setInstance(currentIns);
            }
            else {
              currentIns = newIns;
            }
            
        }
      }
      return currentIns;
    }
  }
}
