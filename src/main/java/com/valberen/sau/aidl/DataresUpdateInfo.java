/*
 * Carries one update record's version numbers, byte sizes, download speed, status and flag between
 * processes through an Android Parcel. writeToParcel and the Parcel constructor use the same field
 * order, and CREATOR sends unparceling to that constructor.
 */
package com.valberen.sau.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DataresUpdateInfo implements Parcelable {
    public int currentVersion;
    public long currentSize;
    public long downloadSpeed;
    public int newVersion;
    public long totalSize;
    public String busCode;
    public int downloadStatus = -1;
    public int flag;
    
    /**
     * Lists every field except totalSize.
     */
    public String toString() {
        return "busCode=" + this.busCode + ", currentVersion=" + this.currentVersion + ", newVersion=" + this.newVersion + ", currentSize=" + this.currentSize + ", downloadSpeed=" + this.downloadSpeed + ", downloadStatus=" + this.downloadStatus + ", flag=" + this.flag;
    }

    /**
     * Copies all eight fields one by one, so changing primitives on the copy leaves the source
     * untouched; busCode refers to the same String.
     */
    public DataresUpdateInfo(DataresUpdateInfo mDataresUpdateInfo) {
        this.busCode = mDataresUpdateInfo.busCode;
        this.currentVersion = mDataresUpdateInfo.currentVersion;
        this.newVersion = mDataresUpdateInfo.newVersion;
        this.totalSize = mDataresUpdateInfo.totalSize;
        this.currentSize = mDataresUpdateInfo.currentSize;
        this.downloadSpeed = mDataresUpdateInfo.downloadSpeed;
        this.downloadStatus = mDataresUpdateInfo.downloadStatus;
        this.flag = mDataresUpdateInfo.flag;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, two ints, three longs, two ints.
     * currentSize comes before totalSize on both sides, so reordering only one side would swap the
     * two sizes without any error.
     */
    protected DataresUpdateInfo(Parcel in) {
        this.busCode = in.readString();
        this.currentVersion = in.readInt();
        this.newVersion = in.readInt();
        this.currentSize = in.readLong();
        this.totalSize = in.readLong();
        this.downloadSpeed = in.readLong();
        this.downloadStatus = in.readInt();
        this.flag = in.readInt();
    }

    /**
     * Zero reports that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.busCode);
        dest.writeInt(this.currentVersion);
        dest.writeInt(this.newVersion);
        dest.writeLong(this.currentSize);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downloadSpeed);
        dest.writeInt(this.downloadStatus);
        dest.writeInt(this.flag);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<DataresUpdateInfo> CREATOR = new Creator<DataresUpdateInfo>() {
        public DataresUpdateInfo createFromParcel(Parcel in) {
            return new DataresUpdateInfo(in);
        }

        public DataresUpdateInfo[] newArray(int size) {
            return new DataresUpdateInfo[size];
        }
    };
}
