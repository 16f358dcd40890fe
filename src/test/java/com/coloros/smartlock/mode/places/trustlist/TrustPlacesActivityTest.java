/*
 * Covers the trusted-places list page and its fragment, from opening through each kind of user
 * input. Setup starts the app through PageTestSupport, which returns the list of states the lock
 * screen receives. Places are stored directly with SmartLockDbUtil, and their ids are then used as
 * preference keys to find rows, tap delete icons and open rename dialogs. Tests change ConfigStore
 * values before opening to choose the starting state, then check the switch, the rows, the service
 * that is started or stopped, and the dialogs or pages that open. The gated tests open through
 * gateIntent and answer the credential check before anything changes.
 */
package com.coloros.smartlock.mode.places.trustlist;

import static com.coloros.smartlock.mode.PageTestSupport.answerCredentialCheck;
import static com.coloros.smartlock.mode.PageTestSupport.click;
import static com.coloros.smartlock.mode.PageTestSupport.gateIntent;
import static com.coloros.smartlock.mode.PageTestSupport.idle;
import static com.coloros.smartlock.mode.PageTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.util.PermissionUtils;
import com.coloros.smartlock.R;
import com.coloros.smartlock.mode.PageTestSupport;
import com.coloros.smartlock.mode.places.AmapMapActivity;
import com.coloros.smartlock.mode.places.OppoMapActivity;
import com.coloros.smartlock.service.SmartLockForegroundService;
import com.coui.appcompat.edittext.COUIInputView;
import config.ConfigStore;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import location.LocationPlaceViewModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TrustPlacesActivityTest {

    /**
     * Background location belongs to the set that open() grants; the permission test leaves all
     * three ungranted.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private final Application context = RuntimeEnvironment.getApplication();
    private List<String> events;
    private ActivityController<TrustPlacesActivity> controller;
    private TrustPlacesActivity activity;

    @Before
    public void setUp() throws Exception {
        // The returned list gathers what the lock screen is told during the test, for example "256
        // close".
        events = PageTestSupport.startApp(context);
        // The double-click guard keeps the last accepted click time across tests.
        Field lastClick = PermissionUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // After the guard is zeroed the clock is moved on a second, so the first click in a test
        // is accepted; a test clicking again advances it once more.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Stores a place as the map page does; its id is the joined coordinates. */
    private String storePlace(String name, String address, String latitude) {
        PlaceInfo place = new PlaceInfo();
        place.setPlaceName(name);
        place.setModifyName(name);
        place.setAddressDetails(address);
        place.setPlaceType("amap_map");
        // Longitude is always 113.9, so only the latitude tells two stored places' ids apart.
        place.setLocation(latitude, "113.9");
        SmartLockDbUtil.addPlaceInfo(context, place);
        // The id is read after adding, since the database call sets it; tests use it as the row's
        // preference key.
        return place.getPlaceId();
    }

    private void open(Intent intent) {
        // The controller is kept so a test can drive pause and resume later; setup() runs create,
        // start and resume.
        controller = Robolectric.buildActivity(TrustPlacesActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void open() {
        // All three location permissions are granted first, so the page does not stop to ask for
        // them.
        shadowOf(context).grantPermissions(LOCATION);
        open(new Intent(context, TrustPlacesActivity.class));
    }

    private void openGated(String extra, String value) {
        shadowOf(context).grantPermissions(LOCATION);
        // Same as open() but through gateIntent, so the page asks for the credential before acting
        // on the extra.
        open(gateIntent(context, TrustPlacesActivity.class, extra, value));
    }

    private TrustPlacesFragment fragment() {
        return (TrustPlacesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private <T extends Preference> T pref(String key) {
        return fragment().findPreference(key);
    }

    /** Taps the delete icon of the row with the key. */
    private void tapDelete(String key) {
        RecyclerView list = fragment().getListView();
        // The key is mapped to its adapter position before the view holder's delete icon is
        // clicked, since rows are found by position, not by key.
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete_icon).performClick();
        idle();
    }

    @Test
    public void switchOnMarksPlacesCheckedShowsAddRowAndStartsServiceOffResetsAndStops() {
        // The feature is enabled in config while trust_place_checked is -1, so the switch starts
        // off.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", 1);
        ConfigStore.getInstance().putInt("trust_place_checked", -1);
        open();
        SwitchPreferenceCompat enable = pref("trust_place_enable_key");
        assertFalse(enable.isChecked());

        // Turning on sets trust_place_checked to 1, shows the add row and starts the foreground
        // service.
        enable.performClick();
        idle();
        assertTrue(enable.isChecked());
        assertEquals(1, ConfigStore.getInstance().getInt("trust_place_checked"));
        assertTrue(pref("add_trust_places_key").isVisible());
        assertEquals(SmartLockForegroundService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());

        // Turning off writes -1, hides the add row and the places category and stops the service.
        enable.performClick();
        idle();
        assertFalse(enable.isChecked());
        assertEquals(-1, ConfigStore.getInstance().getInt("trust_place_checked"));
        assertFalse(pref("add_trust_places_key").isVisible());
        assertFalse(pref("trusted_places_category").isVisible());
        assertEquals(SmartLockForegroundService.class.getName(),
                shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void storedPlacesShowAsRowsAndDeletingTheLastSendsClose() {
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        String home = storePlace("Home", "1 Main Street", "22.5");
        String work = storePlace("Work", "2 Side Street", "22.6");
        open();
        PreferenceCategory category = pref("trusted_places_category");
        assertTrue(category.isVisible());
        assertEquals(2, category.getPreferenceCount());
        assertEquals("Home", category.getPreference(0).getTitle().toString());
        assertEquals("1 Main Street", category.getPreference(0).getSummary().toString());
        assertEquals("Work", category.getPreference(1).getTitle().toString());

        // The neutral button confirms the delete; with one place left nothing is sent to the lock
        // screen.
        tapDelete(home);
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(pref(home));
        assertEquals(1, SmartLockDbUtil.getPlaceInfoList(context).size());
        assertTrue(events.isEmpty());

        // Advancing the clock a second lets the second tap pass the double-click guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tapDelete(work);
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // Deleting the last place hides the category and sends exactly one state, "256 close".
        assertEquals(0, SmartLockDbUtil.getPlaceInfoList(context).size());
        assertFalse(category.isVisible());
        assertEquals(List.of("256 close"), events);
    }

    @Test
    public void returningToThePageKeepsOneObserverOfThePlaces() throws Exception {
        open();
        // Two pause and resume cycles must not add observers; registering again on every resume
        // would leave three here.
        controller.pause().resume().pause().resume();

        LiveData<?> places = new ViewModelProvider(fragment()).get(LocationPlaceViewModel.class).getPlaceList();
        // LiveData keeps its observers in the private mObservers field, read by reflection to
        // count them.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        assertEquals(1, ((SafeIterableMap<?, ?>) observers.get(places)).size());
    }

    @Test
    public void renameSavesOnlyAChangedNonBlankName() {
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        String home = storePlace("Home", "1 Main Street", "22.5");
        open();
        pref(home).performClick();
        AlertDialog dialog = latestDialog();
        COUIInputView input = dialog.findViewById(R.id.rename_place);
        assertEquals("Home", input.getEditText().getText().toString());
        // Save is disabled while the text equals the current name, when it is only spaces, and
        // enabled for " Flat ".
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        input.getEditText().setText("Home");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.getEditText().setText("   ");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.getEditText().setText(" Flat ");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The name is trimmed before saving, so " Flat " is stored as "Flat" in both the row title
        // and modifyName.
        assertEquals("Flat", pref(home).getTitle().toString());
        assertEquals("Flat", SmartLockDbUtil.getPlaceInfo(context, home).getModifyName());
    }

    @Test
    public void addShowsTheReminderOnceThenOpensTheMapPageOfTheMapType() {
        ConfigStore.getInstance().putInt("trust_place_checked", 1);
        open();
        ShadowActivity shadow = shadowOf(activity);
        // The first tap on the add row shows a reminder dialog and starts no page yet.
        pref("add_trust_places_key").performClick();
        idle();
        AlertDialog reminder = latestDialog();
        assertNull(shadow.getNextStartedActivity());

        ((CheckBox) ((ViewGroup) reminder.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0))
                .setChecked(true);
        click(reminder, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AmapMapActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // With map_type set to "baidu_map" the add row opens OppoMapActivity instead, and the
        // latest dialog is still the old reminder, so none was shown.
        ConfigStore.getInstance().loadConfig("{\"map_type\":\"baidu_map\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pref("add_trust_places_key").performClick();
        idle();
        assertEquals(OppoMapActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(reminder, latestDialog());
    }

    @Test
    public void missingLocationPermissionsAreRequestedAfterHalfASecondAndTheSettingsDialogCancelCloses() {
        // Opened without granting any location permission; nothing is requested until 500 ms of
        // main-looper time have passed.
        open(new Intent(context, TrustPlacesActivity.class));
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(13, request.requestCode);

        // Fine and coarse are granted, background location is not.
        shadowOf(context).grantPermissions(request.requestedPermissions);
        // Only two results are given, both granted, for fine and coarse; background stays missing,
        // so a settings dialog appears instead of the page closing.
        activity.onRequestPermissionsResult(13, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(activity.isFinishing());
        // Cancelling that settings dialog finishes the page.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsKeyAsksForTheCredentialFirstAndACancelCloses() {
        // The settings key makes the page ask for the credential first; success keeps it open and
        // cancelling finishes it.
        openGated(":settings:fragment_args_key", "add_trust_places_key");
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertFalse(activity.isFinishing());

        openGated(":settings:fragment_args_key", "add_trust_places_key");
        answerCredentialCheck(activity, Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void assistantKeysTurnTheSwitchOnAndOffAfterTheCredential() {
        ConfigStore.getInstance().putInt("trust_place_checked", -1);
        // The switch stays off until the credential is confirmed; then trust_place_key_true turns
        // it on and trust_place_key_false turns it off, writing 1 and -1.
        openGated(":settings:fragment_xiaobu_key", "trust_place_key_true");
        SwitchPreferenceCompat enable = pref("trust_place_enable_key");
        assertFalse(enable.isChecked());
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertTrue(enable.isChecked());
        assertEquals(1, ConfigStore.getInstance().getInt("trust_place_checked"));

        openGated(":settings:fragment_xiaobu_key", "trust_place_key_false");
        answerCredentialCheck(activity, Activity.RESULT_OK);
        assertFalse(((SwitchPreferenceCompat) pref("trust_place_enable_key")).isChecked());
        assertEquals(-1, ConfigStore.getInstance().getInt("trust_place_checked"));
    }
}
