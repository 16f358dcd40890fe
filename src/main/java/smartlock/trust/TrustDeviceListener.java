/*
 * Receives address, name and state whenever a Bluetooth device's connection changes.
 */
package smartlock.trust;

public interface TrustDeviceListener {
    void onDeviceConnectionChanged(String address, String name, Integer state);
}
