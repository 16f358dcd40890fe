/*
 * Two LiveData fields mirror TrustPlaceManager: enabledData holds the checked flag and placeList
 * holds the stored places. reloadPlaces fills both from the manager. turnOn and turnOff write the
 * flag to the manager and then publish it, and the other methods pass straight through. setValue
 * requires the main thread, so every method that publishes must be called from it.
 */
package location;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.map.TrustPlaceManager;
import app.model.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trusted-places page's state on TrustPlaceManager: whether places are checked, and the
 * stored places.
 */
public final class LocationPlaceViewModel extends ViewModel {
    private final TrustPlaceManager manager;
    private final MutableLiveData<Boolean> enabledData = new MutableLiveData<>();
    private final MutableLiveData<List<PlaceInfo>> placeList = new MutableLiveData<>();

    public LocationPlaceViewModel(TrustPlaceManager manager) {
        this.manager = manager;
    }

    public MutableLiveData<Boolean> getEnabledData() {
        return enabledData;
    }

    public MutableLiveData<List<PlaceInfo>> getPlaceList() {
        return placeList;
    }

    public void reloadPlaces() {
        enabledData.setValue(manager.isTrustPlaceChecked());
        // A new copy is published each time, so observers hold a list that later changes inside
        // the manager do not touch.
        placeList.setValue(new ArrayList<PlaceInfo>(manager.getPlaceInfoList()));
    }

    public void turnOn() {
        manager.markTrustPlaceChecked();
        enabledData.setValue(true);
    }

    public void turnOff() {
        manager.resetTrustPlaceChecked();
        enabledData.setValue(false);
    }

    /** The reminder dialog is skipped once "never remind" was ticked. */
    public boolean isSmartLockNeverRemind() {
        return manager.isSmartLockNeverRemind();
    }

    public void setSmartLockNeverRemind() {
        manager.setSmartLockNeverRemind();
    }

    public String getMapType() {
        return manager.getMapType();
    }

    /**
     * Neither removal nor update refreshes placeList; call reloadPlaces afterwards to show the
     * change.
     */
    public void removeTrustPlace(String placeId) {
        manager.removeTrustPlace(placeId);
    }

    public void updatePlaceInfo(PlaceInfo placeInfo) {
        manager.updateTrustPlace(placeInfo);
    }
}
