/*
 * Lets the user choose a place on a map inside a preference screen, by tapping the map, tapping a
 * map point of interest, picking a typed search suggestion, or falling back to the device
 * location. The map library is initialized in onViewCreated, but the map, search and geocoder
 * objects are created only once the map preference reports its views bound, so later calls guard
 * against them being null. Requests go out from clicks, suggestion selection and location updates,
 * and results arrive asynchronously through the listener methods this class implements. Those
 * methods pass the chosen place to applyPlace and mark or move the map. pendingLatLng ties a
 * reverse-geocode request to its delayed retry, and currCity carries the city from reverse-geocode
 * results into later suggestion queries.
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
import com.coloros.maplib.model.OppoMyLocationData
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
import com.coloros.smartlock.mode.places.preference.BaiduMapPreference
import app.map.MapUtils
import app.map.MapPlaceInfo
import app.map.PoiMarkerListener
import app.res.DrawableIds
import app.res.Strings
import app.res.XmlResources
import app.util.DelayedTasks
import app.util.PermissionUtils
import app.util.SmartLockLog
import callback.MapLoadCallback

/**
 * Registers itself as the map click, marker click, geocoder, POI search and suggestion listener,
 * so every asynchronous result for this screen arrives on this one instance.
 */
class OppoMapFragment : BaseMapPreferenceFragment(), OppoMap.OnMapClickListener,
    OppoOnGetGeoCoderResultListener,
    OppoOnGetPoiSearchResultListener,
    OppoOnGetSuggestionResultListener,
    OppoMap.OnMarkerClickListener {
    private var geoCoder: OppoGeoCoder? = null
    private var map: OppoMap? = null
    /**
     * City from the last reverse geocode that returned a non-empty one; it scopes suggestion
     * queries and gets a default in requestInputSuggestions while still null.
     */
    private var currCity: String? = null
    private var mapContainer: LinearLayout? = null
    private var poiSearch: OppoPoiSearch? = null
    private var suggestionSearch: OppoSuggestionSearch? = null
    /**
     * Rebuilt on every suggestion result rather than updated in place.
     */
    private var suggestionAdapter: ArrayAdapter<String>? = null
    /**
     * Null until onMapViewsBound runs, so the lifecycle forwarding in onResume, onPause and
     * onDestroy checks it first.
     */
    private var mapView: OppoMapView? = null
    /**
     * Coordinate of the latest reverse-geocode request from a map click or a location update. It
     * is kept so a PERMISSION_UNFINISHED result can resend it, and it is cleared after that one
     * retry.
     */
    private var pendingLatLng: OppoLatLng? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        SmartLockLog.debug(TAG, " onCreatePreferences.")
        addPreferencesFromResource(XmlResources.oppomap_settings_preference)
    }

    private fun initSDK() {
        try {
            // A MapException is only logged, and view setup continues either way.
            OppoMapsInitializer.initialize(context?.applicationContext, "baidu_map", "YOUR_MAP_API_KEY")
        } catch (ex: MapException) {
            SmartLockLog.error(TAG, "initSDK error = $ex")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSDK()
        // Setup of the map and search objects is deferred to onMapViewsBound, which the preference
        // invokes through the MapLoadCallback set here.
        val mapPreference = findPreference<BaiduMapPreference>("localmap")
        if (mapPreference != null) {
            mapPreference.callback = MapLoadCallback(this::onMapViewsBound)
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    override fun getToolbarTitle(): String = getString(Strings.add_place)

    override fun getPlaceCategory(): String = "baidu_map"

    /**
     * Runs once the preference's views exist. It takes the map view and the no-network, clear and
     * search widgets from the preference, then creates the three search objects with this fragment
     * as their listener.
     */
    private fun onMapViewsBound() {
        val mapPreference = findPreference<BaiduMapPreference>("localmap")
        if (mapPreference != null) {
            mapContainer = mapPreference.getLlOppoMap()
            noNetLayout = mapPreference.getLlNoNetwork()
            noNetTips = mapPreference.getNoNetworkText()
            noNetIcon = mapPreference.getNoNetworkImage()
            mapView = mapPreference.getOppoMapView()
            clearButton = mapPreference.getIvDeleteAllView()
            searchInput = mapPreference.getKeyWordView()
        }
        // A library exception skips the rest of this block, so any objects not yet created stay
        // null, while the code after the catch still runs.
        try {
            poiSearch = OppoPoiSearch.newInstance()
            if (poiSearch != null) {
                poiSearch!!.setOnGetPoiSearchResultListener(this)
            }
            suggestionSearch = OppoSuggestionSearch.newInstance()
            if (suggestionSearch != null) {
                suggestionSearch!!.setOnGetSuggestionResultListener(this)
            }
            geoCoder = OppoGeoCoder.newInstance()
            if (geoCoder != null) {
                geoCoder!!.setOnGetGeoCodeResultListener(this)
            }
            contentView = mapView
            map = if (mapView != null) mapView!!.map else null
            if (map != null) {
                map!!.setMyLocationEnabled(true)
                map!!.showMapPoi(true)
                map!!.setOnMapClickListener(this)
                map!!.setOnMarkerClickListener(this)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onCreate OppoMap API error = " + ex.message)
        }
        // The map view starts hidden. onResume is called again here because the real lifecycle
        // onResume may have run while mapView was still null, and in that case it skipped
        // mapView.onResume.
        if (contentView != null) {
            contentView!!.visibility = View.GONE
            onResume()
        }
        setupSearchInput()
    }

    override fun requestInputSuggestions(keyword: String?) {
        // Falls back to a fixed city string when no reverse geocode has set currCity yet, so the
        // suggestion query always carries a city.
        if (currCity == null) {
            currCity = getString(Strings.city_shenzhen)
        }
        try {
            if (suggestionSearch != null) {
                suggestionSearch!!.requestSuggestion(OppoSuggestionSearchOption().keyword(keyword).city(currCity))
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "requestInputSuggestions OppoMap API error = $ex")
        }
    }

    /**
     * This class never requests forward geocoding, so this callback has nothing to handle.
     */
    override fun onGetGeoCodeResult(oppoGeoCodeResult: OppoGeoCodeResult?) {}

    /**
     * Handles detail searches started by onMapPoiClick and onPlaceSelected. A place is applied
     * only when the search succeeded, the name is non-empty, a location exists and the search
     * input is bound. The map is then redrawn with one marker at that location.
     */
    override fun onGetPoiDetailResult(oppoPoiDetailResult: OppoPoiDetailResult?) {
        if (oppoPoiDetailResult == null) {
            SmartLockLog.debug(TAG, "onGetPoiDetailResult result is null")
            return
        }
        try {
            if (oppoPoiDetailResult.error == OppoSearchResult.ERRORNO.NO_ERROR) {
                SmartLockLog.debug(TAG, "onGetPoiDetailResult result.getName() = " + oppoPoiDetailResult.name)
                SmartLockLog.debug(TAG, "onGetPoiDetailResult result.getAddress() = " + oppoPoiDetailResult.address)
                val name = oppoPoiDetailResult.name
                if (!TextUtils.isEmpty(name) && oppoPoiDetailResult.location != null && searchInput != null) {
                    SmartLockLog.verbose(TAG,
                        "onGetPoiDetailResult result.location = " + oppoPoiDetailResult.location + ", name = "
                                + name)
                    applyPlace(oppoPoiDetailResult.uid, name, oppoPoiDetailResult.location.latitude,
                        oppoPoiDetailResult.location.longitude, oppoPoiDetailResult.city,
                        oppoPoiDetailResult.address)
                    moveMapToLocation(oppoPoiDetailResult.location.latitude, oppoPoiDetailResult.location.longitude)
                }
            } else {
                SmartLockLog.debug(TAG, "onGetPoiDetailResult result.error = " + oppoPoiDetailResult.error)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onGetPoiDetailResult OppoMap API error = $ex")
        }
    }

    /**
     * Draws a full POI result set. It clears the map, makes a PoiClickListener the marker click
     * listener, and hands the result to that listener to add its markers and zoom to their span.
     */
    override fun onGetPoiResult(oppoPoiResult: OppoPoiResult) {
        try {
            if (oppoPoiResult.error == OppoSearchResult.ERRORNO.NO_ERROR) {
                SmartLockLog.warn(TAG, "onGetPoiResult result.getTotalPoiNum = " + oppoPoiResult.allPoi.size)
                if (map != null) {
                    map!!.clear()
                }
                val mapPoiListener: PoiMarkerListener = PoiClickListener(map)
                if (map != null) {
                    map!!.setOnMarkerClickListener(mapPoiListener)
                }
                mapPoiListener.setData(oppoPoiResult)
                mapPoiListener.addToMap()
                mapPoiListener.zoomToSpan()
            } else {
                SmartLockLog.warn(TAG, "onGetPoiResult result.error = " + oppoPoiResult.error)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onGetPoiResult OppoMap API error = $ex")
        }
    }

    /**
     * A successful result becomes the selected place with no POI id, and the formatted address
     * serves as both the name and the address.
     */
    override fun onGetReverseGeoCodeResult(oppoReverseGeoCodeResult: OppoReverseGeoCodeResult?) {
        if (oppoReverseGeoCodeResult != null && oppoReverseGeoCodeResult.error == OppoSearchResult.ERRORNO.NO_ERROR) {
            try {
                // Only a non-empty city overwrites currCity, so a result without one keeps the
                // previous city for suggestions.
                if (!TextUtils.isEmpty(oppoReverseGeoCodeResult.city)) {
                    currCity = oppoReverseGeoCodeResult.city
                    SmartLockLog.debug(TAG,
                        "onGetReverseGeoCodeResult mCurrCity = " + PermissionUtils.maskEveryOther(currCity!!))
                }
                applyPlace(null,
                    oppoReverseGeoCodeResult.address,
                    oppoReverseGeoCodeResult.location.latitude,
                    oppoReverseGeoCodeResult.location.longitude,
                    oppoReverseGeoCodeResult.city,
                    oppoReverseGeoCodeResult.address)
                if (selectedPlace != null) {
                    SmartLockLog.debug(TAG,
                        "onGetReverseGeoCodeResult: address = " + PermissionUtils.maskEveryOther(selectedPlace.toString()))
                }
            } catch (ex: Exception) {
                SmartLockLog.error(TAG, "onGetReverseGeoCodeResult OppoMap API error = $ex")
            }
        } else if (oppoReverseGeoCodeResult != null && oppoReverseGeoCodeResult.error == OppoSearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            // Retry the pending reverse geocode once the map SDK has finished its permission check
            DelayedTasks.postDelayed({
                // The retry happens at most once per stored coordinate. Because pendingLatLng is
                // cleared after resending, a second PERMISSION_UNFINISHED finds null and stops,
                // unless a new click or location update has stored another point meanwhile.
                if (pendingLatLng != null) {
                    SmartLockLog.debug(TAG, "onGetReverseGeoCodeResult, PERMISSION_UNFINISHED cause reverseGeoCode again")
                    if (geoCoder != null) {
                        geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(pendingLatLng))
                    }
                    pendingLatLng = null
                }
            }, 500L)
        }
    }

    /**
     * Rebuilds both suggestion lists from scratch for each result, so stale entries from an
     * earlier keyword never mix in.
     */
    override fun onGetSuggestionResult(suggestionResult: OppoSuggestionResult?) {
        SmartLockLog.debug(TAG, "onGetSuggestionResult isShieldFlag=" + isShieldedKeyword)
        if (suggestionResult != null && suggestionResult.allSuggestions != null) {
            searchResults?.clear()
            suggestions = ArrayList()
            // For a shielded keyword the adapter is refreshed with the new empty list, so the
            // dropdown shows nothing.
            if (isShieldedKeyword) {
                updateSuggestionAdapter()
                return
            }
            try {
                for (info in suggestionResult.allSuggestions) {
                    // An entry rejected by filterSuggestion is skipped in both lists. A string and
                    // its MapPlaceInfo are added together, so the two lists keep the same order.
                    val suggestion = filterSuggestion(false, info!!) ?: continue
                    // isIslandSearch is reset as soon as any entry passes the filter.
                    isIslandSearch = false
                    suggestions?.add(suggestion)
                    val placeInfo = MapPlaceInfo()
                    placeInfo.city = info.city
                    placeInfo.addressDetails = info.key
                    placeInfo.latitude = info.pt.latitude
                    placeInfo.longitude = info.pt.longitude
                    placeInfo.poiId = info.uid
                    searchResults!!.add(placeInfo)
                }
            } catch (ex: Exception) {
                SmartLockLog.error(TAG, "onGetSuggestionResult OppoMap API error = $ex")
            }
            // An exception partway through the loop keeps the entries added so far, and the
            // adapter is still refreshed with them here.
            updateSuggestionAdapter()
        } else {
            SmartLockLog.warn(TAG, "onGetSuggestionResult res is null or Suggestions is null")
        }
    }

    override fun onMapClick(oppoLatLng: OppoLatLng) {
        SmartLockLog.debug(TAG, "onMapClick latLng = " + PermissionUtils.maskEveryOther(oppoLatLng.toString()))
        // Taps at coordinates MapUtils rejects are ignored without clearing the map or the
        // keyboard.
        if (!MapUtils.isValidLatLng(oppoLatLng)) {
            return
        }
        setKeyboardEnabled(false)
        // isPendingSearch stops onLocationReceived from recentring the camera away from the tapped
        // point.
        isPendingSearch = true
        try {
            if (map != null) {
                map!!.clear()
                addMarker(oppoLatLng, "")
                pendingLatLng = oppoLatLng
                if (geoCoder != null) {
                    geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(oppoLatLng))
                }
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onMapClick OppoMap API error = $ex")
        }
    }

    /**
     * Returns false only when the POI is null or has an empty uid; otherwise it returns true, even
     * if a library call throws.
     */
    override fun onMapPoiClick(mapPoi: OppoMapPoi?): Boolean {
        if (mapPoi != null) {
            SmartLockLog.debug(TAG, "onMapPoiClick mapPoi = " + PermissionUtils.maskEveryOther(mapPoi.toString()))
        }
        setKeyboardEnabled(false)
        isPendingSearch = true
        try {
            if (mapPoi == null || TextUtils.isEmpty(mapPoi.getUid())) {
                SmartLockLog.warn(TAG, "onMapPoiClick mapPoi is null")
                return false
            }
            if (poiSearch != null) {
                // The detail search answers later in onGetPoiDetailResult, which applies the place
                // and moves the map, while the marker added below shows the tap right away.
                poiSearch!!.searchPoiDetail(OppoPoiDetailSearchOption().poiUid(mapPoi.getUid()))
            }
            val name = mapPoi.getName()
            val position = mapPoi.getPosition()
            if (position != null) {
                SmartLockLog.debug(TAG,
                    "onMapPoiClick name = " + PermissionUtils.maskEveryOther(name) + ", position = "
                            + PermissionUtils.maskEveryOther(position.toString()))
            }
            if (map != null) {
                map!!.clear()
                addMarker(position, name!!)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onMapPoiClick OppoMap API error = $ex")
        }
        return true
    }

    override fun onLocationReceived(location: Location?) {
        try {
            // Location updates are dropped until onMapViewsBound has obtained the map.
            if (map == null) {
                return
            }
            if (location != null) {
                // Raw GPS coordinates are converted into the map's coordinate type before use, and
                // a null conversion is logged and the update dropped.
                val coordinateConverter = OppoCoordinateConverter()
                coordinateConverter.from(OppoCoordinateConverter.CoordType.GPS)
                coordinateConverter.coord(OppoLatLng(location.latitude, location.longitude))
                val convertedLatLng = coordinateConverter.convert()
                if (convertedLatLng != null) {
                    SmartLockLog.debug(TAG,
                        "onLocationSuccess, convertedLatLng = " + "lat/lng: (" + PermissionUtils.maskAroundDot(
                            convertedLatLng.latitude.toString()) + ", " + PermissionUtils.maskAroundDot(
                            convertedLatLng.longitude.toString()) + ")")
                    val newLocation =
                        OppoMyLocationData.Builder().accuracy(location.accuracy).latitude(convertedLatLng.latitude)
                            .longitude(convertedLatLng.longitude).build()
                    if (map != null) {
                        map!!.setMyLocationData(newLocation)
                    }
                    val current = selectedPlace
                    // A selected place with a name is passed to updateSelectedPlace and no geocode
                    // is sent. Otherwise the current position is reverse geocoded, and its result
                    // is applied as the place.
                    if (current != null && !TextUtils.isEmpty(current.name)) {
                        updateSelectedPlace(current)
                    } else {
                        pendingLatLng = convertedLatLng
                        if (geoCoder != null) {
                            geoCoder!!.reverseGeoCode(OppoReverseGeoCodeOption().location(convertedLatLng))
                        }
                    }
                    // The camera follows the location at zoom 17.5 only while the user is neither
                    // modifying a place nor waiting on a click search.
                    if (!isModifying && !isPendingSearch) {
                        val mapStatusBuilder = OppoMapStatus.Builder()
                        mapStatusBuilder.target(convertedLatLng).zoom(17.5f)
                        if (map != null) {
                            map!!.setMapStatus(mapStatusBuilder.build())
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
     * Adds a titled marker without clearing the map, which is why both callers clear the map
     * first.
     */
    private fun addMarker(oppoLatLng: OppoLatLng, title: String) {
        val markerOptions = OppoMarkerOptions().position(oppoLatLng).title(title).icon(DrawableIds.map_landmark)
        if (map != null) {
            map!!.addMarker(markerOptions)
        }
    }

    /**
     * Replaces every overlay on the map with one untitled marker at the given point.
     */
    private fun addPointOverlay(latitude: Double, longitude: Double) {
        try {
            if (map != null) {
                map!!.clear()
            }
            val latLng = OppoLatLng(latitude, longitude)
            val option = OppoMarkerOptions().position(latLng)
                .icon(DrawableIds.map_landmark)
            if (map != null) {
                map!!.addMarker(option)
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "addPointOverLayToMap OppoMap API error = $ex")
        }
    }

    /**
     * The search and geocoder objects are released before super.onDestroy, and the map view is
     * destroyed after it.
     */
    override fun onDestroy() {
        try {
            if (poiSearch != null) {
                poiSearch!!.destroy()
            }
            if (suggestionSearch != null) {
                suggestionSearch!!.destroy()
            }
            if (geoCoder != null) {
                geoCoder!!.destroy()
            }
        } catch (ex: Exception) {
            SmartLockLog.error(TAG, "onDestroy OppoMap API error = $ex")
        }
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
    }

    /**
     * Only entries carrying a POI id trigger a detail search, whose result arrives in
     * onGetPoiDetailResult; entries without an id are ignored.
     */
    override fun onPlaceSelected(placeInfo: MapPlaceInfo?) {
        if (placeInfo != null) {
            val uid = placeInfo.poiId
            if (uid != null) {
                try {
                    if (poiSearch != null) {
                        poiSearch!!.searchPoiDetail(OppoPoiDetailSearchOption().poiUid(uid))
                    }
                } catch (ex: Exception) {
                    SmartLockLog.error(TAG, "doSearchQuery OppoMap API error = $ex")
                }
            }
        }
    }

    /**
     * Redraws the single marker, jumps the camera to the point at zoom 17.5, then requests a 200
     * ms animation to the same status.
     */
    protected fun moveMapToLocation(lat: Double, lng: Double) {
        try {
            val latLng = OppoLatLng(lat, lng)
            addPointOverlay(lat, lng)
            val mapStatusBuilder = OppoMapStatus.Builder()
            mapStatusBuilder.target(latLng)
            mapStatusBuilder.zoom(17.5f)
            val mapStatus = mapStatusBuilder.build()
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
     * Consumes every marker click by returning true after logging it.
     */
    override fun onMarkerClick(oppoMarker: OppoMarker?): Boolean {
        if (oppoMarker != null) {
            SmartLockLog.debug(TAG,
                "onMarkerClick marker = " + PermissionUtils.maskEveryOther(oppoMarker.toString()))
        }
        return true
    }

    /**
     * Creates a new adapter over the current suggestions list each time and attaches it to the
     * search input when that input is bound.
     */
    private fun updateSuggestionAdapter() {
        suggestionAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, suggestions)
        if (searchInput != null) {
            searchInput!!.setAdapter(suggestionAdapter)
        }
        suggestionAdapter?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "LocalMapFragment"
    }
}
