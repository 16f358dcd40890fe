/*
 * Checks that a DataresUpdateInfo read from a hand-written parcel writes itself back in a form its
 * CREATOR reads into the same values. It compares toString and also totalSize, which toString
 * leaves out.
 */
package com.valberen.sau.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataresUpdateInfoTest {

    @Test
    public void survivesParcelRoundTrip() {
        // Values are written in the order the parcel constructor is expected to read them: one
        // string, two ints, three longs, two ints. The second long, 20, is totalSize.
        Parcel written = Parcel.obtain();
        written.writeString("map");
        written.writeInt(3);
        written.writeInt(4);
        written.writeLong(10L);
        written.writeLong(20L);
        written.writeLong(5L);
        written.writeInt(2);
        written.writeInt(7);
        // Rewinds the parcel so the constructor reads from the first value.
        written.setDataPosition(0);
        DataresUpdateInfo info = new DataresUpdateInfo(written);

        Parcel copy = Parcel.obtain();
        info.writeToParcel(copy, 0);
        copy.setDataPosition(0);
        DataresUpdateInfo back = DataresUpdateInfo.CREATOR.createFromParcel(copy);
        assertEquals("busCode=map, currentVersion=3, newVersion=4, currentSize=10, downloadSpeed=5,"
                + " downloadStatus=2, flag=7", back.toString());
        assertEquals(20L, back.totalSize);
    }
}
