/*
 * Checks the PermissionUtils masking helpers against fixed strings, and
 * TrustDeviceUtils.getAnotherPairedMacAddress against a stub content provider registered at the
 * authority of TrustDeviceUtils.baseUri. The stub answers one earbud pair, so the lookup can be
 * shown from either address, for an unknown one, before any provider exists, and for an empty
 * address.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log masks and the earbud address pairing that the device pages and detector rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrustDeviceUtilsTest {

    /** The earphone app's provider: one pair of earbuds. */
    public static class Earphones extends ContentProvider {
        /**
         * Returns one row holding both addresses, in the caller's projection, when the first
         * selection argument matches either one ignoring case, and an empty cursor otherwise.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args[0].equalsIgnoreCase("AA:01") || args[0].equalsIgnoreCase("AA:02")) {
                cursor.addRow(new Object[] {"AA:01", "AA:02"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void masksKeepOnlyWhatTheRulesLeave() {
        // Every other character from the first is starred, so "abcde" becomes "*b*d*"; "22.456"
        // keeps its outer digits and stars the one on each side of the dot; null passes through as
        // null.
        assertEquals("*b*d*", PermissionUtils.maskEveryOther("abcde"));
        assertEquals("***def", PermissionUtils.maskStart("abcdef"));
        assertEquals("*b*", PermissionUtils.maskStart("abc"));
        assertEquals("2*.*56", PermissionUtils.maskAroundDot("22.456"));
        assertEquals("*5", PermissionUtils.maskAroundDot(".5"));
        assertNull(PermissionUtils.maskStart(null));
    }

    @Test
    public void anotherEarbudIsFoundFromEitherSide() {
        Context context = RuntimeEnvironment.getApplication();
        // With no provider registered, the lookup gives (null, false) rather than null.
        assertEquals(Pair.create(null, false), TrustDeviceUtils.getAnotherPairedMacAddress(context, "AA:01"));

        // Registers the stub under the authority the utility queries.
        Robolectric.buildContentProvider(Earphones.class).create(TrustDeviceUtils.baseUri.getAuthority());
        // The lowercase address still finds the pair; the flag is false when the queried address
        // is the first of the pair and true when it is the second.
        assertEquals(Pair.create("AA:02", false), TrustDeviceUtils.getAnotherPairedMacAddress(context, "aa:01"));
        assertEquals(Pair.create("AA:01", true), TrustDeviceUtils.getAnotherPairedMacAddress(context, "AA:02"));
        assertEquals(Pair.create(null, false), TrustDeviceUtils.getAnotherPairedMacAddress(context, "BB:00"));
        // An empty address returns null itself, unlike an unknown address, which returns (null,
        // false).
        assertNull(TrustDeviceUtils.getAnotherPairedMacAddress(context, ""));
    }
}
