package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.coloros.smartlock.main.SmartLockManager;

public final class MainViewModel extends ViewModel {
    private final MutableLiveData<Boolean> flagData;
    private final SmartLockManager repository;
    private final MutableLiveData<Integer> valueData;
    private final MutableLiveData<Integer> indexData;

    public MainViewModel(final SmartLockManager mMainRepo) {
        super();
        this.repository = mMainRepo;
        // Index and value start at 0 and the flag starts at false, until refresh runs.
        Integer indexData = 0;
        this.indexData = new MutableLiveData<>(indexData);
        indexData = 0;
        this.valueData = new MutableLiveData<>(indexData);
        this.flagData = new MutableLiveData<>(Boolean.FALSE);
    }

    public final void startTask() {
        this.repository.turnOff();
    }

    public final void stopTask() {
        this.repository.removePlace();
    }

    public final void resetTask() {
        this.repository.addPlace();
    }

    public final MutableLiveData<Boolean> getFlagData() {
        return this.flagData;
    }

    public final MutableLiveData<Integer> getValueData() {
        return this.valueData;
    }

    public final MutableLiveData<Integer> getIndexData() {
        return this.indexData;
    }

    public final boolean isReady() {
        return this.repository.isConfigEnabled();
    }

    public final boolean isBusy() {
        return this.repository.isDeviceChecked();
    }

    public final boolean isEnabled() {
        return this.repository.isPlaceChecked();
    }

    public final boolean isPaused() {
        return this.repository.isPlaceEnabled();
    }

    public final boolean isActive() {
        return this.repository.isOnBodyEnabled();
    }

    public final void startUpdate() {
        this.flagData.setValue(Boolean.TRUE);
        this.repository.turnOn();
    }

    public final void refresh() {
        // Each value is read from the repository once. The same snapshot goes to
        // updateCheckedState and to the three LiveData holders, so they match.
        final int placeState = this.repository.getPlaceState();
        final int countBluetoothTrustDevices = this.repository.countBluetoothTrustDevices();
        final boolean onBodyEnabled = this.repository.isOnBodyEnabled();
        // The repository gets the snapshot before the LiveData holders do.
        this.repository.updateCheckedState(placeState, countBluetoothTrustDevices, onBodyEnabled);
        this.indexData.setValue(placeState);
        this.valueData.setValue(countBluetoothTrustDevices);
        this.flagData.setValue(onBodyEnabled);
    }

    public final void setAutoStart(final boolean b) {
        this.repository.setSelfAliveEnabled(b);
    }

    public final void setNotify(final boolean b) {
        this.repository.setConfigEnabled(b);
    }
}
