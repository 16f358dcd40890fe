/*
 * Drives the two map activities under Robolectric and checks what each shows and saves. setUp
 * fills the static PlaceIndex with four places, which the pages search, reverse-geocode and
 * suggest from. Each test opens a page with open() and then feeds it one kind of input: a
 * simulated location fix, map or POI taps, typed text or a search result. It then reads back the
 * map's target and markers, the search box text and the toolbar's done item. Saving through done
 * writes via SmartLockDbUtil, and recordStates() captures the states the SmartLockManager
 * singleton reports. The singletons are reset before init and the index is cleared after each test
 * because both are static.
 */
package com.coloros.smartlock.mode.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.maplib.OppoLatLonConverter;
import com.coloros.maplib.map.OppoMap;
import com.coloros.maplib.map.OppoMapView;
import com.coloros.maplib.model.OppoLatLng;
import com.coloros.maplib.model.OppoMapPoi;
import com.coloros.maplib.search.OppoPoiInfo;
import com.coloros.maplib.search.OppoPoiResult;
import com.coloros.maplib.search.OppoSearchResult;
import com.coloros.maplib.search.PlaceIndex;
import com.coloros.smartlock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import aidl.SmartLockCallback;

/** The map pages as the places page opens them, with the map SDK stand-in's place index. */
@RunWith(RobolectricTestRunner.class)
public class MapPagesTest {

    /**
     * PARK and TOWER are shared fixtures reused in tap and result tests; their coordinates are the
     * ones the assertions compare against.
     */
    private static final OppoPoiInfo PARK =
            new OppoPoiInfo("p1", "Coast Park", "Shenzhen", "1 Coast Road", new OppoLatLng(22.5, 113.9));
    private static final OppoPoiInfo TOWER =
            new OppoPoiInfo("p2", "Harbour Tower", "Shenzhen", "8 Harbour Road", new OppoLatLng(22.52, 113.93));

    /**
     * Robolectric's application, used both to build the pages and as the context for the database,
     * config and location services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reset must come before init so the manager starts from a fresh state in every test
        // rather than one left by the previous test.
        TestSingletons.reset(app);
        SmartLockManager.getInstance().init(app);
        // Only fine and coarse location are granted here, which is enough for the map pages to
        // receive the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        // The fix used in several tests, (22.499, 113.899), lies nearest PARK, so reverse
        // geocoding resolves it to "1 Coast Road".
        PlaceIndex.add(PARK);
        PlaceIndex.add(TOWER);
        // The Guangzhou entry matches the word "coast" too and exists to show that suggestions are
        // limited to the Shenzhen places.
        PlaceIndex.add(new OppoPoiInfo("p3", "Coast Market", "Guangzhou", "3 Coast Street",
                new OppoLatLng(23.1, 113.3)));
        // This Shenzhen entry is in the index, yet typing its exact name must still give no
        // suggestion.
        PlaceIndex.add(new OppoPoiInfo("p4", "Thi.tu Reef", "Shenzhen", "Reef", new OppoLatLng(22.4, 113.8)));
    }

    @After
    public void tearDown() {
        // PlaceIndex is static, so without clearing it one test's entries would leak into the next
        // test's searches.
        PlaceIndex.clear();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks such as geocode results
        // and listener updates have landed before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a map page with the places page's intent and lays out its list, binding the map. */
    private <T extends FragmentActivity> T open(Class<T> page) {
        // The intent carries the same title extra the places page sends; the page is built through
        // create, start and resume by setup().
        Intent intent = new Intent(app, page).putExtra("pop_title", app.getString(R.string.add_place));
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // Robolectric does no real layout, so the list is measured and laid out at a fixed
        // 1080x1920 size to bind its rows. The helpers below look up the map, search box and
        // toolbar by id and need those rows bound first.
        RecyclerView list = fragment(activity).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return activity;
    }

    /**
     * Both map pages host a BaseMapPreferenceFragment in fragment_container, so one cast serves
     * either page.
     */
    private static BaseMapPreferenceFragment fragment(FragmentActivity activity) {
        return (BaseMapPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private static OppoMap map(FragmentActivity activity) {
        return ((OppoMapView) activity.findViewById(R.id.oppoView)).getMap();
    }

    private static String searchText(FragmentActivity activity) {
        return ((AutoCompleteTextView) activity.findViewById(R.id.keyWord)).getText().toString();
    }

    private void fix(double lat, double lng) {
        // The fix has 5 m accuracy and the current time, so the page receives it as a fresh,
        // precise GPS reading; idling afterwards delivers it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private static void assertAt(double lat, double lng, OppoLatLng point) {
        // Coordinates are compared to within 1e-9 degrees, so a converted value must match the
        // converter's own output rather than the raw fix.
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lng, point.getLongitude(), 1e-9);
    }

    private static List<String> dropdown(FragmentActivity activity) {
        ListAdapter adapter = ((AutoCompleteTextView) activity.findViewById(R.id.keyWord)).getAdapter();
        List<String> items = new ArrayList<>();
        // A page that has not set an adapter yet yields an empty list instead of failing, which
        // lets a test assert that no suggestions were shown.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    /** The (type, state) pairs the lock screen is told, as "256 open". */
    private static List<String> recordStates() {
        List<String> states = new ArrayList<>();
        // The callback goes onto the singleton before the action, and the returned list keeps
        // filling as states arrive, so a test reads it after acting.
        SmartLockManager.getInstance().registerCallback(new SmartLockCallback.Stub() {
            @Override
            public void onStateChanged(int state, String mode) {
                states.add(state + " " + mode);
            }
        });
        return states;
    }

    @Test
    public void fixIsConvertedGeocodedAndSavedAsTheFirstPlace() throws Exception {
        List<String> states = recordStates();
        AmapMapActivity page = open(AmapMapActivity.class);

        // Fix (22.499, 113.899) converts to the page's coordinates; both the camera target and the
        // first marker must sit at the converted point, not the raw one.
        fix(22.499, 113.899);
        Location gcj = OppoLatLonConverter.getInstance(app).convertGPSToAmap(app, 22.499, 113.899);
        assertAt(gcj.getLatitude(), gcj.getLongitude(), map(page).getMapStatus().target);
        assertAt(gcj.getLatitude(), gcj.getLongitude(), map(page).getMarkers().get(0).getPosition());
        // The search box shows the reverse-geocoded address of the nearest indexed place, PARK's
        // "1 Coast Road".
        assertEquals("1 Coast Road", searchText(page));

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.done).isEnabled());
        // Pressing done saves the picked place, sends the opening state and finishes the page,
        // which the following asserts check in turn.
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);

        List<PlaceInfo> places = SmartLockDbUtil.getPlaceInfoList(app);
        assertEquals(1, places.size());
        assertEquals("amap_map", places.get(0).getPlaceType());
        assertEquals("1 Coast Road", places.get(0).getPlaceName());
        // The latitude is stored as the string of the converted value, so conversion happens
        // before saving.
        assertEquals(String.valueOf(gcj.getLatitude()), places.get(0).getLatitude());
        // Read through the provider directly, the placeName column does not hold the plain text
        // that getPlaceInfoList returns, so the list read maps the raw column back.
        try (Cursor raw = app.getContentResolver().query(Uri.parse("content://com.coloros.smartlock/place"),
                null, null, null, null)) {
            raw.moveToFirst();
            assertNotEquals("1 Coast Road", raw.getString(raw.getColumnIndexOrThrow("placeName")));
        }
        // With the table empty before saving, this place is the first, which is what triggers the
        // opening state.
        assertTrue(states.contains("256 open"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheFirstPlaceOpensThePlaceMode() {
        PlaceInfo stored = new PlaceInfo();
        stored.setLocation("22.5", "113.9");
        stored.setPlaceName("Home");
        stored.setPlaceType("amap_map");
        // A place already stored makes the one saved below the second, so the list grows to two
        // and no opening state is sent.
        SmartLockDbUtil.addPlaceInfo(app, stored);
        List<String> states = recordStates();
        AmapMapActivity page = open(AmapMapActivity.class);

        fix(22.499, 113.899);
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);

        assertEquals(2, SmartLockDbUtil.getPlaceInfoList(app).size());
        assertFalse(states.contains("256 open"));
    }

    @Test
    public void saveIsOfferedOnlyWhileAPlaceIsPicked() {
        // With the index emptied neither the fix nor a tap can resolve to a known place, so save
        // must stay disabled.
        PlaceIndex.clear();
        AmapMapActivity page = open(AmapMapActivity.class);
        MenuItem save = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.done);
        assertFalse(save.isEnabled());

        fix(22.499, 113.899);
        assertFalse("nothing known there", save.isEnabled());

        // A tap at (0, 0) is ignored: the marker stays at the converted fix, whose latitude is not
        // zero.
        map(page).getOnMapClickListener().onMapClick(new OppoLatLng(0.0, 0.0));
        assertNotEquals("an invalid point is no tap", 0.0,
                map(page).getMarkers().get(0).getPosition().getLatitude(), 0.0);

        // Once PARK is indexed again, a tap on its exact coordinates resolves to it and enables
        // save.
        PlaceIndex.add(PARK);
        map(page).getOnMapClickListener().onMapClick(new OppoLatLng(22.5, 113.9));
        idle();
        assertTrue(save.isEnabled());
        // The clear icon empties the search text, hides itself and withdraws the pick, so save is
        // disabled again.
        page.findViewById(R.id.iv_delete_all).performClick();
        assertEquals("", searchText(page));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_delete_all).getVisibility());
        assertFalse(save.isEnabled());
    }

    @Test
    public void baiduPageShowsTheFixInItsCoordinatesAndSavesItsType() {
        OppoMapActivity page = open(OppoMapActivity.class);

        fix(22.499, 113.899);
        // This page converts the fix with the other converter method; both its my-location dot and
        // its camera target use the converted point.
        Location bd = OppoLatLonConverter.getInstance(app).convertGPSToBaidu(22.499, 113.899);
        assertEquals(bd.getLatitude(), map(page).getMyLocationData().latitude, 1e-9);
        assertAt(bd.getLatitude(), bd.getLongitude(), map(page).getMapStatus().target);
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);

        // The saved place type follows the page, "baidu_map" here against "amap_map" on the other
        // page.
        assertEquals("baidu_map", ((PlaceInfo) SmartLockDbUtil.getPlaceInfoList(app).get(0)).getPlaceType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void typedNameSuggestsPlacesOfTheCityUnlessShieldedAndAPickMovesTheMap() {
        OppoMapActivity page = open(OppoMapActivity.class);
        AutoCompleteTextView input = page.findViewById(R.id.keyWord);

        // Typed text is matched against the index after idling; this exact name gets an empty
        // dropdown even though the index holds it.
        input.setText("Thi.tu Reef");
        idle();
        assertEquals(List.of(), dropdown(page));

        // Surrounding spaces and letter case are ignored, and only the Shenzhen match remains. The
        // suggestion string is the city and name joined with no separator, for example "Shenzhen"
        // + "Coast Park".
        input.setText("  coast ");
        idle();
        assertEquals(List.of("ShenzhenCoast Park"), dropdown(page));

        // The item listener is called with null views and position 0, so it has to take the pick
        // from its own suggestion list.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("Coast Park", searchText(page));
        // Picking a suggestion centres the map on the place at zoom 17.5, and the saved place
        // keeps that place's city.
        assertAt(22.5, 113.9, map(page).getMapStatus().target);
        assertEquals(17.5f, map(page).getMapStatus().zoom, 0f);
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        assertEquals("Shenzhen", SmartLockDbUtil.getPlaceInfoList(app).get(0).getCity());
    }

    @Test
    public void tapOnTheMapOrOnAPoiSelectsThatPlace() {
        AmapMapActivity page = open(AmapMapActivity.class);
        OppoMap map = map(page);

        // A plain map tap at (22.519, 113.931) resolves to TOWER's address, the nearest entry, but
        // the marker stays at the tapped point rather than moving to TOWER.
        map.getOnMapClickListener().onMapClick(new OppoLatLng(22.519, 113.931));
        idle();
        assertEquals("8 Harbour Road", searchText(page));
        assertAt(22.519, 113.931, map.getMarkers().get(0).getPosition());

        // A POI tap returns true to consume the event, shows the POI's name and centres the map on
        // the POI's location.
        assertTrue(map.getOnMapClickListener().onMapPoiClick(new OppoMapPoi("p1", "Coast Park", PARK.getLocation())));
        idle();
        assertEquals("Coast Park", searchText(page));
        assertAt(22.5, 113.9, map.getMapStatus().target);
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        assertEquals("Shenzhen", SmartLockDbUtil.getPlaceInfoList(app).get(0).getCity());
    }

    @Test
    public void markerOfAPoiResultSelectsItsPoi() {
        OppoMapActivity page = open(OppoMapActivity.class);
        OppoMap map = map(page);

        ((OppoMapFragment) fragment(page)).onGetPoiResult(
                new OppoPoiResult(OppoSearchResult.ERRORNO.NO_ERROR, List.of(PARK, TOWER)));
        assertEquals(2, map.getMarkers().size());
        assertAt(22.51, 113.915, map.getMapStatus().target);

        // Marker index 1 is TOWER's, as markers follow the result order; the click is consumed and
        // shows that POI's name.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1)));
        assertEquals("Harbour Tower", searchText(page));
    }

    @Test
    public void offlinePageShowsTheNoNetworkLayoutInsteadOfTheMap() {
        // A null active network makes the page open offline; it stays open and shows the
        // no-network content instead of the map.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AmapMapActivity page = open(AmapMapActivity.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.oppoView).getVisibility());
        TextView text = page.findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.no_net_tips), text.getText().toString());
        assertFalse(page.isFinishing());
        // The footer's height is set only in a global-layout callback, so the test fires one and
        // then expects the text height plus the image height.
        page.findViewById(R.id.empty_layout).getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(text.getHeight() + page.findViewById(R.id.iv_content).getHeight(),
                page.findViewById(R.id.footer_view).getLayoutParams().height);
    }
}
