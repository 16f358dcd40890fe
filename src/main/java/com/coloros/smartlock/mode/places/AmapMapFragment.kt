/*
 * Lets the user pick a place on a map inside a preference screen, using a map SDK wrapper for
 * display, tap handling, POI and suggestion search, and reverse geocoding. The saved state is
 * stored in onCreate, the SDK is initialized in onViewCreated, and the real setup waits until the
 * map preference binds its views and calls onMapViewsBound. That setup creates the search clients
 * with this fragment as their listener. Taps, location fixes, suggestion picks and POI picks all
 * end in asynchronous search callbacks, which call applyPlace and redraw a single marker.
 * pendingLatLng is shared between the reverse-geocode request paths and the delayed retry.
 */
package com.coloros.smartlock.mode.places

import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.coloros.maplib.MapException
import com.coloros.maplib.OppoMapsInitializer
import com.coloros.maplib.map.OppoMap
import com.coloros.maplib.map.OppoMapView
import com.coloros.maplib.map.OppoMarker
import com.coloros.maplib.map.OppoMarkerOptions
import com.coloros.maplib.model.OppoLatLng
import com.coloros.maplib.model.OppoMapPoi
import com.coloros.maplib.model.OppoMapStatus
import com.coloros.maplib.search.OppoCoordinateConverter
import com.coloros.maplib.search.OppoGeoCodeResult
import com.coloros.maplib.search.OppoGeoCoder
import com.coloros.maplib.search.OppoOnGetGeoCoderResultListener
import com.coloros.maplib.search.OppoOnGetPoiSearchResultListener
import com.coloros.maplib.search.OppoOnGetSuggestionResultListener
import com.coloros.maplib.search.OppoPoiDetailResult
import com.coloros.maplib.search.OppoPoiDetailSearchOption
import com.coloros.maplib.search.OppoPoiResult
import com.coloros.maplib.search.OppoPoiSearch
import com.coloros.maplib.search.OppoReverseGeoCodeOption
import com.coloros.maplib.search.OppoReverseGeoCodeResult
import com.coloros.maplib.search.OppoSearchResult
import com.coloros.maplib.search.OppoSuggestionResult
import com.coloros.maplib.search.OppoSuggestionSearch
import com.coloros.maplib.search.OppoSuggestionSearchOption
import com.coloros.smartlock.mode.places.preference.AmapMapPreference
import app.map.MapUtils
import app.map.MapPlaceInfo
import app.map.PoiMarkerListener
import com.coloros.smartlock.R
import app.util.DelayedTasks
import app.util.PermissionUtils
import app.util.SmartLockLog
import callback.MapLoadCallback

/**
 * Acts as both the screen controller and the sole receiver of map, marker, POI, suggestion and
 * geocoder callbacks, so every search result returns to a method of this class.
 */
class AmapMapFragment : BaseMapPreferenceFragment(),
    OppoMap.OnMapClickListener, OppoOnGetGeoCoderResultListener,
    OppoOnGetPoiSearchResultListener, OppoOnGetSuggestionResultListener,
    OppoMap.OnMarkerClickListener {

    /**
     * Created in onMapViewsBound, so it stays null until the map preference has bound its views,
     * and every use is null-checked.
     */
    private var poiSearch: OppoPoiSearch? = null
    private var placesLayout: LinearLayout? = null
    private var suggestionSearch: OppoSuggestionSearch? = null
    private var geoCoder: OppoGeoCoder? = null
    private var mapView: OppoMapView? = null
    private var map: OppoMap? = null
    /**
     * Set from a successful reverse-geocode result, and only when that result's city is non-empty.
     */
    private var currentCity: String? = null
    /**
     * Point of the latest reverse-geocode request from a tap or a location fix, kept so one
     * delayed retry can resend it; retryReverseGeoCode clears it.
     */
    private var pendingLatLng: OppoLatLng? = null
    private var suggestionAdapter: ArrayAdapter<String>? = null
    private var savedState: Bundle? = null
    override fun getPlaceCategory(): String {
        return "amap_map"
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.add_place)
    }

    /**
     * Forwards the pause to the map view, which is still null if the preference has not bound its
     * views yet.
     */
    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    /**
     * Hides the map view before the base class saves the place.
     */
    override fun onBeforeSave() {
        super.onBeforeSave()
        if (mapView != null) {
            mapView!!.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    /**
     * The SDK is initialized before any map client exists, and the callback defers the map setup
     * until the preference has inflated its views; if the preference is missing, onMapViewsBound
     * is never called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSDK()
        val prefMap: AmapMapPreference? =
            findPreference<AmapMapPreference>(LOCALMAP_KEY)
        if (prefMap != null) {
            prefMap.callback = MapLoadCallback(::onMapViewsBound)
        }
    }

    /**
     * A MapException here is only logged, and setup continues, so later map calls may throw and be
     * caught by their own try blocks.
     */
    private fun initSDK() {
        try {
            OppoMapsInitializer.initialize(getContext()?.getApplicationContext(), "amap_3dmap", "");
        } catch (e: MapException) {
            SmartLockLog.error(TAG, "initSDK error = $e")
        }

    }

    /**
     * Copies the preference's views into base-class fields, registers this fragment on each search
     * client and configures the map; if the preference is absent, the view fields stay null and
     * the null checks below skip the map work.
     */
    private fun onMapViewsBound() {
        val prefMap: AmapMapPreference? =
            findPreference<AmapMapPreference>(LOCALMAP_KEY)
        if (prefMap != null) {
            placesLayout = prefMap.llOppoMap
            noNetLayout = prefMap.llNoNetwork
            noNetTips = prefMap.noNetworkText
            noNetIcon = prefMap.noNetworkImage
            mapView = prefMap.oppoMapView
            clearButton = prefMap.ivDeleteAll
            searchInput = prefMap.keyWordView
        }
        try {
            poiSearch = OppoPoiSearch.newInstance()
            if (poiSearch != null) {
                poiSearch!!.setOnGetPoiSearchResultListener(this)
            }
            // 初始化联想地点搜索
            suggestionSearch = OppoSuggestionSearch.newInstance()
            if (suggestionSearch != null) {
                suggestionSearch!!.setOnGetSuggestionResultListener(this)
            }
            // 初始化逆地址解析
            geoCoder = OppoGeoCoder.newInstance()
            if (geoCoder != null) {
                geoCoder!!.setOnGetGeoCodeResultListener(this)
            }
            // The base class gets the map view as its content view even if it is null, which the
            // check before the later hide step covers.
            contentView = mapView
            map = if (mapView != null) mapView!!.map else null
            if (map != null) {
                map!!.setMyLocationEnabled(false)
                //显示地区内的热点区域
                map!!.showMapPoi(true)
                map!!.setOnMapClickListener(this)
                map!!.setOnMarkerClickListener(this)
            }
            if (mapView != null) {
                //显示地图上的比例尺
                mapView!!.showScaleControl(true)
                //是否可缩放map
                mapView!!.showZoomControls(true)
            }
            if (mapView != null) {
                // Needs the Bundle saved in onCreate, because this runs later than the fragment's
                // own onCreate.
                mapView!!.onCreate(getActivity(), savedState)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onCreate OppoMap API error = ${ex.message}")
        }

        // Hides the map until the base class shows it, then calls this fragment's onResume so the
        // newly created map view receives its onResume call; super.onResume runs again too.
        if (contentView != null) {
            contentView!!.visibility = View.GONE
            onResume()
        }
        setupSearchInput()
    }

    /**
     * Replaces any marker with one at the given point, then sets the camera to zoom 17.5 on it and
     * also animates to the same status with a duration argument of 200; any SDK exception is
     * logged.
     */
    protected fun moveMapToLocation(lat: Double, lng: Double) {
        try {
            val latlng: OppoLatLng? = OppoLatLng(lat, lng)
            showPointOverlay(lat, lng)
            val mapStatusBuilder = OppoMapStatus.Builder()
            mapStatusBuilder.target(latlng)
            mapStatusBuilder.zoom(17.5f)
            val mapStatus: OppoMapStatus? = mapStatusBuilder.build()
            if (map != null) {
                map!!.setMapStatus(mapStatus)
            }
            if (map != null) {
                map!!.animateMapStatus(mapStatus, 200)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "initMapLocation OppoMap API error = $ex")
        }
    }
    /**
     * Uses the landmark drawable as the icon, and does nothing if the map is not ready.
     */
    private fun addMarker(latlng: OppoLatLng?, title: String) {
        val markerOptions = OppoMarkerOptions().position(latlng).title(title).icon(R.drawable.map_landmark)
        if (map != null) {
            map!!.addMarker(markerOptions)
        }
    }

    /**
     * Clears the map first, so at most one point marker from this path is shown at a time.
     */
    private fun showPointOverlay(lat: Double, lng: Double) {
        try {
            val point = OppoLatLng(lat, lng)
            if (map != null) {
                map!!.clear()
            }
            addMarker(point, "")
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "addPointOverLayToMap OppoMap API error = $ex")
        }

    }

    /**
     * The search clients are released before super.onDestroy, and the map view after it; failures
     * in releasing the clients are only logged.
     */
    override fun onDestroy() {
        try {
            poiSearch?.destroy()

            suggestionSearch?.destroy();

            geoCoder?.destroy()
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onDestroy OppoMap API error = $ex")
        }

        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
    }

    /**
     * Converts a GPS fix into the map's coordinate system, shows one marker there, and then either
     * keeps an already described place or reverse geocodes the fix; a null map or location skips
     * everything.
     */
    override fun onLocationReceived(location: Location?) {
        try {
            if (map != null && location != null) {
                val converter = com.coloros.maplib.search.OppoCoordinateConverter()
                converter.from(OppoCoordinateConverter.CoordType.GPS)
                var latLngSource = OppoLatLng(location.latitude, location.longitude)
                converter.coord(latLngSource)
                var convertedLatLng: OppoLatLng? = converter.convert()

                if (convertedLatLng != null) {
                    SmartLockLog.debug(TAG, "onLocationSuccess, convertedLatLng = lat/lng: ("
                        + PermissionUtils.maskAroundDot(convertedLatLng.latitude.toString()) + ", "
                        + PermissionUtils.maskAroundDot(convertedLatLng.longitude.toString()) + ")")

                    if (map != null) {
                        map!!.clear()
                    }
                    addMarker(OppoLatLng(convertedLatLng.latitude, convertedLatLng.longitude), "")
                    // When the selected place already has address details, such as an existing
                    // place being edited, it is kept and the fix is only marked; otherwise the
                    // address of the fix is looked up.
                    if (selectedPlace != null && !TextUtils.isEmpty(selectedPlace?.addressDetails)) {
                        updateSelectedPlace(selectedPlace);
                    } else {
                        // Stored before the request, so a PERMISSION_UNFINISHED reply can resend
                        // the same point.
                        pendingLatLng = convertedLatLng
                        if (geoCoder != null) {
                            geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(convertedLatLng))
                        }
                    }
                    // The camera follows the fix only if the user is not modifying a place and no
                    // tap or POI search is pending, so a late fix does not pull the view away from
                    // the user's choice.
                    if (!isModifying && !isPendingSearch) {
                        val builder = OppoMapStatus.Builder()
                        builder.target(convertedLatLng).zoom(17.5f)
                        if (map != null) {
                            map!!.setMapStatus(builder.build())
                        }
                        SmartLockLog.debug(TAG, "onLocationSuccess, setMapStatus")
                    }
                } else {
                    SmartLockLog.error(TAG, "onLocationSuccess, convert result = null")
                }
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onLocationSuccess OppoMap API error = $ex")
        }

    }

    /**
     * On success, applyPlace gets a null POI id and uses the address as both the name and the
     * detail; PERMISSION_UNFINISHED schedules one retry after 500 ms; any other error or a null
     * result is dropped.
     */
    override fun onGetReverseGeoCodeResult(result: OppoReverseGeoCodeResult?) {
        if (result != null && result.error === OppoSearchResult.ERRORNO.NO_ERROR) {
            try {
                if (!TextUtils.isEmpty(result.city)) {
                    currentCity = result.city
                    SmartLockLog.debug(TAG,
                        "onGetReverseGeoCodeResult mCurrCity = " + PermissionUtils.maskEveryOther(currentCity))
                }
                applyPlace(null, result.address, result.location.latitude, result.location.longitude, result.city, result.address)
                if (selectedPlace != null) {
                    SmartLockLog.debug(TAG,
                        "onGetReverseGeoCodeResult: address = ${PermissionUtils.maskEveryOther(selectedPlace.toString())}")
                }
            } catch (ex: Exception) {
                SmartLockLog.error(TAG, "onGetReverseGeoCodeResult OppoMap API error = $ex")
            }
        } else if (result != null && result.error === OppoSearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            // For example, a tap stores pendingLatLng and gets PERMISSION_UNFINISHED, the retry
            // resends that point and clears it, and a second PERMISSION_UNFINISHED then finds null
            // and stops.
            DelayedTasks.postDelayed({ retryReverseGeoCode(this) }, 500L)
        }
    }


    /**
     * The keyword is passed through unchanged, and results arrive in onGetSuggestionResult.
     */
    override fun requestInputSuggestions(keyword: String?) {
        try {
            if (suggestionSearch != null) {
                suggestionSearch!!
                    .requestSuggestion(OppoSuggestionSearchOption().keyword(keyword)
                    )
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "requestInputSuggestions OppoMap API error = $ex")
        }

    }

    /**
     * Rebuilds the dropdown from the suggestion result; a null result or a null suggestion list
     * leaves the previous lists and adapter untouched.
     */
    override fun onGetSuggestionResult(result: OppoSuggestionResult?) {
        SmartLockLog.debug(TAG, "onGetSuggestionResult isShieldFlag=$isShieldedKeyword")
        if (result?.getAllSuggestions() == null) {
            SmartLockLog.info(TAG, "onGetSuggestionResult res is null or Suggestions is null")
            return
        }

        // searchResults is cleared in place but suggestions gets a new list, and both start empty,
        // so a shielded keyword shows an empty dropdown.
        searchResults?.clear()
        suggestions = ArrayList()
        if (isShieldedKeyword) {
            refreshSuggestionAdapter()
            return
        }

        try {
            for (info in result.getAllSuggestions()) {
                // filterSuggestion decides which entries are shown; a null return drops the entry
                // from both lists.
                val suggestion = filterSuggestion( true, info);
                if(suggestion == null) {
                    continue;
                }
                // Each kept text is followed by its MapPlaceInfo in the same pass, so the two lists
                // stay in the same order.
                suggestions?.add(suggestion);
                val placeInfo = MapPlaceInfo()
                placeInfo.city = info.city
                placeInfo.addressDetails = info.key
                placeInfo.latitude = info.pt.latitude
                placeInfo.longitude = info.pt.longitude
                placeInfo.poiId = info.uid
                searchResults?.add(placeInfo)
            }
            // Reset only when the loop finishes; an exception part-way leaves the flag as it was
            // but still shows the entries added so far.
            isIslandSearch = false
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onGetSuggestionResult OppoMap API error = $ex")
        }
        refreshSuggestionAdapter()
    }

    /**
     * Marks a tapped point and reverse geocodes it; invalid points are ignored before any state
     * changes.
     */
    override fun onMapClick(latlng: OppoLatLng) {
        SmartLockLog.debug(TAG, "onMapClick latLng = ${PermissionUtils.maskEveryOther(latlng.toString())}")
        if (!MapUtils.isValidLatLng(latlng)) {
            return
        }
        setKeyboardEnabled(false)
        // Set before the request, so a location fix arriving meanwhile does not move the camera.
        isPendingSearch = true
        try {
            if (map != null) {
                if (map != null) {
                    map!!.clear()
                }
                addMarker(latlng, "")
                pendingLatLng = latlng
                if (geoCoder != null) {
                    geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(latlng))
                }
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onMapClick OppoMap API error = $ex")
        }

    }

    /**
     * Starts a detail search by POI uid and at once draws a marker titled with the POI name; the
     * detail result later fills in the place and recenters the map.
     */
    override fun onMapPoiClick(mapPoi: OppoMapPoi?): Boolean {
        if (mapPoi != null) {
            SmartLockLog.debug(TAG, "onMapPoiClick mapPoi = ${PermissionUtils.maskEveryOther(mapPoi.toString())}")
        }
        // The keyboard is disabled and isPendingSearch is set even when the POI is null or has no
        // uid and false is returned.
        setKeyboardEnabled(false)
        isPendingSearch = true
        try {
            if (mapPoi != null && !TextUtils.isEmpty(mapPoi.uid)) {
                if (poiSearch != null) {
                    poiSearch!!
                        .searchPoiDetail(OppoPoiDetailSearchOption().poiUid(mapPoi.uid))
                }
                val name = mapPoi.name
                val location = mapPoi.position
                if (location != null) {
                    SmartLockLog.debug(TAG, "onMapPoiClick name = ${PermissionUtils
                        .maskEveryOther(name)}, position = ${PermissionUtils
                        .maskEveryOther(location.toString())}")
                }
                if (map != null) {
                    if (map != null) {
                        map!!.clear()
                    }
                    addMarker(location, name)
                }
            } else {
                SmartLockLog.info(TAG, "onMapPoiClick mapPoi is null")
                return false
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onMapPoiClick OppoMap API error = $ex")
        }

        return true
    }

    /**
     * Selections without a poiId are ignored; otherwise the detail search result is handled in
     * onGetPoiDetailResult, which fills in the place.
     */
    override fun onPlaceSelected(poi: MapPlaceInfo?) {
        if (poi != null && poi.poiId != null) {
            try {
                if (poiSearch != null) {
                    poiSearch!!.searchPoiDetail(
                        OppoPoiDetailSearchOption().poiUid(poi.poiId))
                }
            } catch (ex: Exception) {
                SmartLockLog.error(TAG, "doSearchQuery OppoMap API error = $ex")
            }

        }
    }

    /**
     * Only logs the marker. This listener is replaced once onGetPoiResult installs a
     * PoiClickListener.
     */
    override fun onMarkerClick(marker: OppoMarker?): Boolean {
        if (marker != null) {
            SmartLockLog.debug(TAG, "onMarkerClick marker = ${PermissionUtils.maskEveryOther(marker.toString())}")
        }
        return true
    }

    /**
     * On success, clears the map and hands the whole result to a PoiClickListener, which becomes
     * the marker click listener, draws the POIs and fits the camera to them; any error result is
     * only logged.
     */
    override fun onGetPoiResult(oppoPoiResult: OppoPoiResult) {
        try {
            if (oppoPoiResult.error === OppoSearchResult.ERRORNO.NO_ERROR) {
                SmartLockLog.warn(TAG,
                    "onGetPoiResult result.getTotalPoiNum = ${oppoPoiResult.allPoi.size}")
                // 获取poi成功
                if (map != null) {
                    map!!.clear()
                }
                val poiOverlay: PoiMarkerListener = PoiClickListener(map)
                // 设置点击事件
                if (map != null) {
                    map!!.setOnMarkerClickListener(poiOverlay)
                }
                // 给overlay绑定 数据
                poiOverlay.setData(oppoPoiResult)
                // 添加标记
                poiOverlay.addToMap()
                poiOverlay.zoomToSpan()
            } else {
                SmartLockLog.info(TAG, "onGetPoiResult result.error = ${oppoPoiResult.error}")
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onGetPoiResult OppoMap API error = $ex")
        }

    }

    /**
     * Applies a POI detail result as the selected place only when its name is non-empty, its
     * location exists and the search input is bound; it then recenters the map on the place,
     * leaving one marker.
     */
    override fun onGetPoiDetailResult(result: OppoPoiDetailResult?) {
        if (result == null) {
            SmartLockLog.debug(TAG, "onGetPoiDetailResult result is null")
            return
        }
        try {
            if (result.error !== OppoSearchResult.ERRORNO.NO_ERROR) {
                SmartLockLog.info(TAG, "onGetPoiDetailResult result.error = ${result.error}")
                return
            }
            SmartLockLog.debug(TAG, "onGetPoiDetailResult result.getName() = ${PermissionUtils
                .maskEveryOther(result.getName())} ;result.getAddress() = ${PermissionUtils
                .maskEveryOther(result.getAddress())}")
            val name = result.getName()
            if (!TextUtils.isEmpty(name) && result.location != null
                && searchInput != null) {
                SmartLockLog.verbose(TAG, "onGetPoiDetailResult result.location = ${PermissionUtils
                    .maskEveryOther(result.getLocation().toString())}, name = ${PermissionUtils
                    .maskEveryOther(name)}")
                // Unlike the reverse-geocode path, this passes the POI uid as the id and the POI
                // name as the name, with the address kept separately.
                applyPlace(result.getUid(), name, result.location.latitude, result.location.longitude, result.city, result.getAddress())
                moveMapToLocation(result.location.latitude, result.location.longitude)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onGetPoiDetailResult OppoMap API error = $ex")
        }

    }

    /**
     * Forward geocoding is never requested here, since only reverseGeoCode is called, so this
     * callback has no work to do.
     */
    override fun onGetGeoCodeResult(result: OppoGeoCodeResult?) {
    }

    companion object {
        private const val TAG = "AmapMapFragment"
        private const val LOCALMAP_KEY = "localmap"

        // Reverse geocoding was refused before permissions were granted; try the pending point once more
        private fun retryReverseGeoCode(fragment: AmapMapFragment) {
            if (fragment.pendingLatLng != null) {
                SmartLockLog.debug(TAG, "onGetReverseGeoCodeResult, PERMISSION_UNFINISHED cause reverseGeoCode again")
                if (fragment.geoCoder != null) {
                    fragment.geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(fragment.pendingLatLng))
                }
                // Cleared after resending, so a point is retried at most once, however the retried
                // request ends.
                fragment.pendingLatLng = null
            }
        }
    }

    /**
     * Builds a new adapter over the current suggestions list on every refresh and attaches it to
     * the search input; requireContext throws if the fragment is detached when a result arrives.
     */
    private fun refreshSuggestionAdapter() {
        suggestionAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line,
            suggestions)
        if (searchInput != null) {
            searchInput!!.setAdapter(suggestionAdapter)
        }
        if (suggestionAdapter != null) {
            suggestionAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The XML must contain the map preference under the key "localmap", because onViewCreated and
     * onMapViewsBound look it up by that key.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        SmartLockLog.debug(TAG, " onCreatePreferences.")
        addPreferencesFromResource(R.xml.amap_settings_preference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept for mapView.onCreate, which runs later in onMapViewsBound.
        savedState = savedInstanceState
    }
}
