package aidl;

import aidl.OplusSmartLockCallback;

interface IOplusSmartLockService {
    boolean isSmartLockActiveMode();
    int getActiveMode();
    void setModeAll(int mode);
    void registerOplusCallback(OplusSmartLockCallback callback);
    void unregisterOplusCallback(OplusSmartLockCallback callback);
}
