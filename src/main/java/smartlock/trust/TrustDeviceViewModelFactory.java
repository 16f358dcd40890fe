/*
 * Gives ViewModelProvider a TrustBluetoothDeviceViewModel bound to the repository passed in at
 * construction.
 */
package smartlock.trust;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.smartlock.mode.devices.BluetoothDevicesRepository;
import com.coloros.smartlock.mode.devices.TrustBluetoothDeviceViewModel;

public final class TrustDeviceViewModelFactory implements ViewModelProvider.Factory {
    private final BluetoothDevicesRepository repository;

    public TrustDeviceViewModelFactory(BluetoothDevicesRepository bluetoothDevicesRepository) {
        this.repository = bluetoothDevicesRepository;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // modelClass is ignored, so every request yields a new TrustBluetoothDeviceViewModel that
        // shares this factory's one repository.
        return new TrustBluetoothDeviceViewModel(this.repository);
    }
}
