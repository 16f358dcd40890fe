package aidl;

interface SmartLockCallback {
    void onStateChanged(int state, String mode);
}
