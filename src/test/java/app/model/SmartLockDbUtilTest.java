/*
 * Robolectric tests of SmartLockDbUtil over the app's content provider and SmartLockDbHelper's
 * database. They cover round trips keyed by plain ids with encrypted columns, the trusted and
 * untrusted lists, and the upgrade of a version-1 database with ECB-encrypted rows to version 2
 * with CBC rows. They also cover three failure paths: a throwing provider, an unopenable file and
 * an undecryptable row. The helper singleton is closed and dropped after every test. Raw table
 * reads inspect the stored form that the utility hides, and the versionOneDatabase fixture builds
 * one by hand.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.util.Base64;
import app.map.MapPlaceInfo;
import app.util.AppSecurityUtils;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class SmartLockDbUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The helper is a process-wide singleton; each test gets its own application and database. */
    @After
    public void resetHelper() throws Exception {
        resetDbHelper();
    }

    /**
     * Closes the helper's open database before clearing the field, so the file can be deleted or
     * replaced. It is static and can be called mid-test, as versionOneDatabase and the
     * unopenable-database test do.
     */
    static void resetDbHelper() throws Exception {
        Field instance = SmartLockDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        SmartLockDbHelper helper = (SmartLockDbHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }

    /**
     * The name is derived from the id, so reads can be checked against "name " + id. A connection
     * count of 2 and a fixed timestamp fill the other columns.
     */
    static DeviceInfo device(String id, String type, boolean trusted) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(id);
        info.setDeviceName("name " + id);
        info.setDeviceType(type);
        info.setTrusted(trusted);
        info.setConnectionTimes(2);
        info.setTimesStamps("1700000000000");
        return info;
    }

    /**
     * Places are later read by latitude and longitude joined with no separator: "39.9" and "116.4"
     * give the id "39.9116.4", and "north" and "east" give "northeast".
     */
    static PlaceInfo place(String name, String type, String lat, String lng) {
        PlaceInfo info = new PlaceInfo();
        info.setPlaceName(name);
        info.setPlaceType(type);
        info.setLocation(lat, lng);
        return info;
    }

    /**
     * Queries the table straight through the helper, bypassing SmartLockDbUtil, so values come
     * back exactly as stored. Callers close the cursor.
     */
    private Cursor rawRows(String table) {
        return SmartLockDbHelper.getInstance(context).getReadableDatabase()
                .query(table, null, null, null, null, null, null);
    }

    @Test
    public void rowsAreAddedReadUpdatedAndDeletedByPlainIdAndStoredEncrypted() {
        SmartLockDbUtil.addDeviceInfo(context, device("AA:BB:CC:DD:EE:01", "bluetooth", true));
        PlaceInfo home = place("Home", "amap_map", "39.9", "116.4");
        SmartLockDbUtil.addPlaceInfo(context, home);

        DeviceInfo read = SmartLockDbUtil.getDeviceInfo(context, "AA:BB:CC:DD:EE:01");
        assertEquals("name AA:BB:CC:DD:EE:01", read.getDeviceName());
        assertTrue(read.isTrusted());
        assertEquals(2, read.getConnectionTimes());
        // Looked up by the joined coordinates, not by name.
        PlaceInfo readPlace = SmartLockDbUtil.getPlaceInfo(context, "39.9116.4");
        assertEquals("Home", readPlace.getPlaceName());
        // A place saved without a POI id reads back with null.
        assertNull(readPlace.getPoiId());
        try (Cursor cursor = rawRows("device")) {
            cursor.moveToFirst();
            String stored = cursor.getString(cursor.getColumnIndexOrThrow("deviceID"));
            // The raw column lacks the plain id, so the value is stored encrypted.
            assertFalse(stored.contains("AA:BB"));
        }
        try (Cursor cursor = rawRows("place")) {
            cursor.moveToFirst();
            assertFalse(cursor.getString(cursor.getColumnIndexOrThrow("placeName")).contains("Home"));
        }

        // Updates are keyed by the plain device id and by the place's joined coordinates.
        // modifyName is kept apart from placeName.
        read.setDeviceName("renamed");
        SmartLockDbUtil.updateDeviceInfo(context, read);
        home.setModifyName("My home");
        SmartLockDbUtil.updatePlaceInfo(context, home);
        assertEquals("renamed", SmartLockDbUtil.getDeviceInfo(context, "AA:BB:CC:DD:EE:01").getDeviceName());
        assertEquals("My home", SmartLockDbUtil.getPlaceInfo(context, "39.9116.4").getModifyName());

        SmartLockDbUtil.deleteDeviceInfo(context, "AA:BB:CC:DD:EE:01");
        SmartLockDbUtil.deletePlaceInfo(context, "39.9116.4");
        assertTrue(SmartLockDbUtil.getDeviceInfoList(context).isEmpty());
        assertTrue(SmartLockDbUtil.getPlaceInfoList(context).isEmpty());
    }

    @Test
    public void trustedBluetoothAndUntrustedListsSplitRowsByTypeAndTrust() {
        // Four rows cover every pairing of type and trust.
        SmartLockDbUtil.addDeviceInfo(context, device("01", "bluetooth", true));
        SmartLockDbUtil.addDeviceInfo(context, device("02", "bluetooth", false));
        SmartLockDbUtil.addDeviceInfo(context, device("03", "wifi", true));
        SmartLockDbUtil.addDeviceInfo(context, device("04", "wifi", false));

        // Only the trusted bluetooth row "01" qualifies. The trusted wifi row "03" is in neither
        // list.
        List<DeviceInfo> trusted = SmartLockDbUtil.getTrustedBluetoothDevices(context);
        assertEquals(1, trusted.size());
        assertEquals("01", trusted.get(0).getDeviceId());
        // Untrusted rows of both types come back in insertion order, "02" then "04".
        List<DeviceInfo> untrusted = SmartLockDbUtil.getUntrustedDevices(context);
        assertEquals(2, untrusted.size());
        assertEquals("02", untrusted.get(0).getDeviceId());
        assertEquals("04", untrusted.get(1).getDeviceId());
    }

    /**
     * Reproduces the version-1 column format: the KEY of AppSecurityUtils, read by reflection,
     * under AES/ECB/PKCS5Padding, with the bytes Base64-encoded on one line.
     */
    private static String ecb(String text) throws Exception {
        Field key = AppSecurityUtils.class.getDeclaredField("KEY");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) key.get(null), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** A version-1 database as the old app left it, with ECB columns: device "01", place "1.02.0". */
    private SQLiteDatabase versionOneDatabase() throws Exception {
        // The app's start has already opened a version-2 database.
        resetDbHelper();
        // The helper was closed just before, so the existing file can be removed and rebuilt by
        // hand.
        context.deleteDatabase("SmartLock.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SmartLock.db"), null);
        // createTables runs on this raw connection rather than through the helper's open, so the
        // columns match while the version is set by hand below.
        SmartLockDbHelper.getInstance(context).createTables(old, new String[]{"device", "place"});
        ContentValues device = new ContentValues();
        String[][] deviceColumns = {{"deviceID", "01"}, {"deviceName", "Watch"}, {"deviceType", "bluetooth"},
                {"trustType", "trust"}, {"deviceConnectionTimes", "3"}, {"deviceTimesStamps", "5"}};
        // Each value, the id and the numeric strings included, is stored ECB-encrypted.
        for (String[] column : deviceColumns) {
            device.put(column[0], ecb(column[1]));
        }
        old.insert("device", null, device);
        ContentValues place = new ContentValues();
        String[][] placeColumns = {{"placeID", "1.02.0"}, {"placeName", "Office"}, {"latitude", "1.0"},
                {"longitude", "2.0"}, {"placeType", "baidu_map"}};
        for (String[] column : placeColumns) {
            place.put(column[0], ecb(column[1]));
        }
        old.insert("place", null, place);
        // Version 1 makes the next open through SmartLockDbHelper upgrade the file. The connection
        // is returned open so a test can alter it first.
        old.setVersion(1);
        return old;
    }

    @Test
    public void versionOneDatabaseWithEcbRowsOpensAsVersionTwoWithTheSameRowsInCbc() throws Exception {
        // Closed before the helper opens the file, so the upgrade finds version 1.
        versionOneDatabase().close();
        SmartLockDbHelper helper = SmartLockDbHelper.getInstance(context);

        // Finding the row by its plain id shows that the upgrade decrypted the ECB values and
        // stored them again.
        DeviceInfo watch = SmartLockDbUtil.getDeviceInfo(context, "01");
        assertEquals("Watch", watch.getDeviceName());
        // trustType "trust" reads as trusted, and "3" reads as a connection count of 3.
        assertTrue(watch.isTrusted());
        assertEquals(3, watch.getConnectionTimes());
        assertEquals("Office", SmartLockDbUtil.getPlaceInfo(context, "1.02.0").getPlaceName());
        assertEquals(2, helper.getReadableDatabase().getVersion());
        // The upgrade leaves no device_temp table behind.
        assertFalse(helper.isTableExist(context, "device_temp"));
        try (Cursor cursor = rawRows("device")) {
            cursor.moveToFirst();
            // The stored value equals a fresh encryptWithAesCbc of "Watch", so this check needs
            // that call to give the same text for the same input.
            assertEquals(AppSecurityUtils.encryptWithAesCbc("Watch"),
                    cursor.getString(cursor.getColumnIndexOrThrow("deviceName")));
        }
    }

    @Test
    public void failedPlaceCopyStillUpgradesTheDatabaseAndKeepsTheDevices() throws Exception {
        // Kept open so a conflicting table can be added before the upgrade runs.
        SQLiteDatabase old = versionOneDatabase();
        // A copy left over from an earlier attempt makes renaming the place table fail.
        old.execSQL("CREATE TABLE place_temp (_id INTEGER)");
        old.close();

        // The first read runs the upgrade, and the device rows still come through.
        assertEquals("Watch", SmartLockDbUtil.getDeviceInfo(context, "01").getDeviceName());
        SmartLockDbHelper helper = SmartLockDbHelper.getInstance(context);
        assertEquals(2, helper.getReadableDatabase().getVersion());
        // The leftover place_temp is removed too. The place rows are lost, but the table stays
        // usable, as the added place shows.
        assertFalse(helper.isTableExist(context, "place_temp"));
        assertTrue(SmartLockDbUtil.getPlaceInfoList(context).isEmpty());
        SmartLockDbUtil.addPlaceInfo(context, place("Home", "amap_map", "1", "2"));
        assertEquals(1, SmartLockDbUtil.getPlaceInfoList(context).size());
    }

    /** Binder's calling identity, counted: each clear not yet restored adds one. */
    @Implements(Binder.class)
    public static class ShadowCallingIdentity extends ShadowBinder {
        /**
         * Static so the test resets it before use and reads it afterwards; a nonzero end value
         * means a clear without its restore.
         */
        static int cleared;

        @Implementation
        protected static long clearCallingIdentity() {
            cleared++;
            // The token is always 0 and restore ignores it, so only the count matters.
            return 0;
        }

        @Implementation
        protected static void restoreCallingIdentity(long token) {
            cleared--;
        }
    }

    /** A provider whose every call fails, as one on a broken disk does. */
    public static class FailingProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Creation succeeds so the provider can be registered; only the data calls throw.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new IllegalStateException("disk I/O error");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new IllegalStateException("disk I/O error");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new IllegalStateException("disk I/O error");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new IllegalStateException("disk I/O error");
        }
    }

    @Test
    @Config(shadows = ShadowCallingIdentity.class)
    public void callingIdentityIsRestoredWhenTheProviderFails() {
        // Reset first because the count is static state.
        ShadowCallingIdentity.cleared = 0;
        // Registers FailingProvider under com.coloros.smartlock, so the utility's calls reach it
        // instead of the app's provider.
        Robolectric.buildContentProvider(FailingProvider.class).create("com.coloros.smartlock");
        DeviceInfo watch = device("01", "bluetooth", true);
        PlaceInfo home = place("Home", "amap_map", "1", "2");

        // None of these calls lets the exception out. Reads give null or an empty list, and a null
        // context also gives null.
        SmartLockDbUtil.addDeviceInfo(context, watch);
        SmartLockDbUtil.addPlaceInfo(context, home);
        SmartLockDbUtil.updateDeviceInfo(context, watch);
        SmartLockDbUtil.updatePlaceInfo(context, home);
        assertNull(SmartLockDbUtil.getDeviceInfo(context, "01"));
        assertNull(SmartLockDbUtil.getPlaceInfo(null, "12"));
        assertTrue(SmartLockDbUtil.getDeviceInfoList(context).isEmpty());
        assertTrue(SmartLockDbUtil.getPlaceInfoList(context).isEmpty());
        SmartLockDbUtil.deleteDeviceInfo(context, "01");
        SmartLockDbUtil.deletePlaceInfo(context, "12");
        // Zero shows that every clearCallingIdentity was paired with a restore, even though each
        // provider call threw.
        assertEquals(0, ShadowCallingIdentity.cleared);
    }

    @Test
    public void clearAllTablesEmptiesBothTablesAndKeepsThem() {
        SmartLockDbUtil.addDeviceInfo(context, device("01", "bluetooth", true));
        SmartLockDbUtil.addPlaceInfo(context, place("Home", "amap_map", "1", "2"));

        // Rows are deleted but both tables stay, so new rows can be added at once.
        SmartLockDbUtil.clearAllTables(context);

        assertTrue(SmartLockDbUtil.getDeviceInfoList(context).isEmpty());
        assertTrue(SmartLockDbUtil.getPlaceInfoList(context).isEmpty());
        SmartLockDbHelper helper = SmartLockDbHelper.getInstance(context);
        assertTrue(helper.isTableExist(context, "device"));
        assertTrue(helper.isTableExist(context, "place"));
        SmartLockDbUtil.addDeviceInfo(context, device("02", "bluetooth", true));
        assertEquals(1, SmartLockDbUtil.getDeviceInfoList(context).size());
    }

    @Test
    public void rowThatFailsToDecryptIsSkipped() {
        SmartLockDbUtil.addDeviceInfo(context, device("01", "bluetooth", true));
        // toContentValues gives encrypted values. One column is swapped for plain text, and the
        // row is inserted through the resolver, bypassing addDeviceInfo.
        ContentValues broken = DeviceInfo.toContentValues(device("02", "bluetooth", true));
        broken.put("deviceName", "plain text");
        context.getContentResolver().insert(SmartLockDbHelper.deviceUri, broken);

        // A row that fails to decrypt is skipped rather than being fatal: the list holds only
        // "01", and a lookup of "02" gives null.
        List<DeviceInfo> devices = SmartLockDbUtil.getDeviceInfoList(context);
        assertEquals(1, devices.size());
        assertEquals("01", devices.get(0).getDeviceId());
        assertNull(SmartLockDbUtil.getDeviceInfo(context, "02"));
    }

    @Test
    public void providerRowUriActsOnThatRowAlone() {
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(SmartLockDbHelper.deviceUri, DeviceInfo.toContentValues(device("01", "bluetooth", true)));
        // The insert returns a row URI ending in that row's _id.
        Uri second = resolver.insert(SmartLockDbHelper.deviceUri,
                DeviceInfo.toContentValues(device("02", "bluetooth", true)));
        resolver.insert(SmartLockDbHelper.deviceUri, DeviceInfo.toContentValues(device("03", "bluetooth", true)));

        try (Cursor cursor = resolver.query(second, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(ContentUris.parseId(second), cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        }
        // A selection is combined with the row id. One that matches no row deletes nothing, and no
        // selection at all deletes just the second row.
        assertEquals(0, resolver.delete(second, "deviceName = ?", new String[]{"none"}));
        assertEquals(1, resolver.delete(second, null, null));
        // The other rows remain in insertion order.
        List<DeviceInfo> left = SmartLockDbUtil.getDeviceInfoList(context);
        assertEquals(2, left.size());
        assertEquals("01", left.get(0).getDeviceId());
        assertEquals("03", left.get(1).getDeviceId());
    }

    @Test
    public void providerOnADatabaseThatCannotBeOpenedGivesNullAndZero() throws Exception {
        resetDbHelper();
        context.deleteDatabase("SmartLock.db");
        // A directory at the database path stops SQLite from opening the file. mkdirs must succeed
        // for the test to mean anything.
        assertTrue(context.getDatabasePath("SmartLock.db").mkdirs());
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = DeviceInfo.toContentValues(device("01", "bluetooth", true));

        // The provider reports failure as null or 0 instead of throwing.
        assertNull(resolver.query(SmartLockDbHelper.deviceUri, null, null, null, null));
        assertNull(resolver.insert(SmartLockDbHelper.deviceUri, values));
        assertEquals(0, resolver.update(SmartLockDbHelper.deviceUri, values, null, null));
        assertEquals(0, resolver.delete(SmartLockDbHelper.deviceUri, null, null));
    }

    /**
     * Location.distanceBetween writes the distance in metres into result[0].
     */
    private static float metres(MapPlaceInfo location, double lat, double lng) {
        float[] result = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng, result);
        return result[0];
    }

    @Test
    public void storedPlaceIsReadInTheCoordinatesOfTheAskedMap() {
        // Beijing railway station: BD-09 (39.90851, 116.43351), GCJ-02 (39.90245, 116.42703).
        SmartLockDbUtil.addPlaceInfo(context, place("Baidu station", "baidu_map", "39.90851", "116.43351"));
        SmartLockDbUtil.addPlaceInfo(context, place("Amap station", "amap_map", "39.90245", "116.42703"));
        SmartLockDbUtil.addPlaceInfo(context, place("Nowhere", "amap_map", "north", "east"));

        PlaceInfo baidu = SmartLockDbUtil.getPlaceInfo(context, "39.90851116.43351");
        // toMapLocation converts the stored coordinates into the asked map's system. The result
        // lies within 5 m of the point known for that system.
        MapPlaceInfo asAmap = baidu.toMapLocation(context, "amap_map");
        assertEquals("Baidu station", asAmap.getName());
        assertTrue(metres(asAmap, 39.90245, 116.42703) < 5);
        MapPlaceInfo asBaidu = SmartLockDbUtil.getPlaceInfo(context, "39.90245116.42703")
                .toMapLocation(context, "baidu_map");
        assertTrue(metres(asBaidu, 39.90851, 116.43351) < 5);
        // Asking for the map type the place was saved with returns its coordinates exactly.
        MapPlaceInfo same = baidu.toMapLocation(context, "baidu_map");
        assertEquals(39.90851, same.getLatitude(), 0);
        assertEquals(116.43351, same.getLongitude(), 0);

        // Coordinates that do not parse read as latitude 0.0 with no city, while the name is kept.
        MapPlaceInfo nowhere = SmartLockDbUtil.getPlaceInfo(context, "northeast").toMapLocation(context, "baidu_map");
        assertEquals("Nowhere", nowhere.getName());
        assertEquals(0.0, nowhere.getLatitude(), 0);
        assertNull(nowhere.getCity());
    }
}
