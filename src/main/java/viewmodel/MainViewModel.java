/*
 * ViewModel that forwards user actions to a SmartLockManager repository and mirrors the place
 * count, trusted Bluetooth device count and on-body state into LiveData. The LiveData values
 * change only in refresh and in enableOnBody, which sets the flag at once. Calls that write
 * LiveData use setValue, so they must run on the main thread.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.coloros.smartlock.main.SmartLockManager;

public final class MainViewModel extends ViewModel {
    private final MutableLiveData<Boolean> onBodyEnabledData;
    private final SmartLockManager repository;
    private final MutableLiveData<Integer> deviceCountData;
    private final MutableLiveData<Integer> placeCountData;

    public MainViewModel(final SmartLockManager repository) {
        super();
        this.repository = repository;
        // Both counts start at 0 and the on-body flag starts at false, until refresh runs.
        this.placeCountData = new MutableLiveData<>(0);
        this.deviceCountData = new MutableLiveData<>(0);
        this.onBodyEnabledData = new MutableLiveData<>(Boolean.FALSE);
    }

    /**
     * Leaves onBodyEnabledData as it is; observers see false only after the next refresh.
     */
    public final void disableOnBody() {
        this.repository.turnOff();
    }

    public final void removePlace() {
        this.repository.removePlace();
    }

    public final void addPlace() {
        this.repository.addPlace();
    }

    /**
     * Hands out the mutable LiveData itself, so any caller can also write to it.
     */
    public final MutableLiveData<Boolean> getOnBodyEnabledData() {
        return this.onBodyEnabledData;
    }

    public final MutableLiveData<Integer> getDeviceCountData() {
        return this.deviceCountData;
    }

    public final MutableLiveData<Integer> getPlaceCountData() {
        return this.placeCountData;
    }

    public final boolean isConfigEnabled() {
        return this.repository.isConfigEnabled();
    }

    public final boolean isDeviceChecked() {
        return this.repository.isDeviceChecked();
    }

    public final boolean isPlaceChecked() {
        return this.repository.isPlaceChecked();
    }

    public final boolean isPlaceEnabled() {
        return this.repository.isPlaceEnabled();
    }

    public final boolean isOnBodyEnabled() {
        return this.repository.isOnBodyEnabled();
    }

    public final void enableOnBody() {
        // The flag is published before the repository acts, so observers already see true even if
        // turnOn fails.
        this.onBodyEnabledData.setValue(Boolean.TRUE);
        this.repository.turnOn();
    }

    /**
     * Reads all three values first, lets the repository update its checked state from them, then
     * publishes them. For example, 2 places, 1 device and on-body on yield LiveData values 2, 1
     * and true.
     */
    public final void refresh() {
        final int placeCount = this.repository.getPlaceCount();
        final int countBluetoothTrustDevices = this.repository.countBluetoothTrustDevices();
        final boolean onBodyEnabled = this.repository.isOnBodyEnabled();
        this.repository.updateCheckedState(placeCount, countBluetoothTrustDevices, onBodyEnabled);
        this.placeCountData.setValue(placeCount);
        this.deviceCountData.setValue(countBluetoothTrustDevices);
        this.onBodyEnabledData.setValue(onBodyEnabled);
    }

    public final void setSelfAliveEnabled(final boolean enabled) {
        this.repository.setSelfAliveEnabled(enabled);
    }

    public final void setConfigEnabled(final boolean enabled) {
        this.repository.setConfigEnabled(enabled);
    }
}
