/*
 * NearbyDetector is one implementation: it reports type 256, counts its stored places, and
 * recomputes isActiveMode on every call.
 */
package detect;

/**
 * A detector that the smart lock manager owns: started and closed with the lock screen, told each
 * lock state, and asked whether it keeps the phone unlocked.
 */
public interface SmartLockDetector {

    void start();

    void close();

    int getType();

    int getCount();

    int getMode();

    void setMode(int mode);

    boolean isActiveMode();
}
