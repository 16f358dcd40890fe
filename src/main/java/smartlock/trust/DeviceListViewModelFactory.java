/*
 * Gives ViewModelProvider a DeviceListViewModel bound to the repository passed in at construction.
 */
package smartlock.trust;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.smartlock.mode.devices.BluetoothDevicesRepository;
import com.coloros.smartlock.mode.devices.DeviceListViewModel;

public final class DeviceListViewModelFactory implements ViewModelProvider.Factory {
    private final BluetoothDevicesRepository repository;

    public DeviceListViewModelFactory(BluetoothDevicesRepository bluetoothDevicesRepository) {
        this.repository = bluetoothDevicesRepository;
    }

    @Override
    public ViewModel create(Class modelClass) {
        return new DeviceListViewModel(this.repository);
    }
}
