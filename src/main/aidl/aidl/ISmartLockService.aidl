package aidl;

import aidl.SmartLockCallback;

interface ISmartLockService {
    boolean isSmartLockActiveMode();
    int getActiveMode();
    void setModeAll(int mode);
    void registerCallback(SmartLockCallback callback);
    void unregisterCallback(SmartLockCallback callback);
}
