package aidl;

interface OplusSmartLockCallback {
    void onStateChanged(int state, String mode);
}
