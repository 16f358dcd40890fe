/*
 * Lets the user pick a place on a map and saves it as a smart-lock place record; subclasses supply
 * the location handling, the suggestion search, the place category and the title. A selection
 * reaches selectedPlace through the search dropdown, a POI click via applyPlace, or the stored
 * record via loadSavedPlace and updateSelectedPlace, and each of these paths enables the save menu
 * item. The done action runs onBeforeSave, builds a name, and savePlace writes a PlaceInfo through
 * SmartLockDbUtil before finishing the activity. onResume starts location updates and registers
 * the network callback, and onPause removes both, so they only run while the screen is in front.
 */
package com.coloros.smartlock.mode.places

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager

import com.coloros.maplib.map.OppoMap
import com.coloros.maplib.search.OppoSuggestionResult
import uikit.PreferenceFragmentBase
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

import config.ConfigBootstrap
import app.dialog.AlertDialogs
import app.map.MapPlaceInfo
import app.map.PoiMarkerListener
import app.model.PlaceInfo
import app.model.SmartLockDbUtil
import com.coloros.smartlock.R
import app.res.DrawableIds
import app.res.MenuIds
import app.res.SmartLockManager
import app.res.Strings
import theme.ColorResolver
import app.util.NetworkUtil
import app.util.OplusVersion
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.SmartLockStats

import java.util.Locale

/**
 * Shield lists are filled in onCreate, and connectivityManager is set in onResume, so the search
 * and network helpers depend on the normal lifecycle order.
 */
abstract class BaseMapPreferenceFragment : PreferenceFragmentBase() {
    /**
     * Captured in onCreate and passed to every database, dialog and location call; it is null
     * before then.
     */
    private var hostContext: Context? = null
    /**
     * The current candidate for saving. Only this class writes it. savePlace stores nothing while
     * it is null but still finishes the activity.
     */
    internal var selectedPlace: MapPlaceInfo? = null
        private set
    /**
     * An empty or null id means a new place. A non-empty id switches savePlace to the update path,
     * makes buildPlaceName fall back to the stored name, and lets loadSavedPlace reselect the
     * stored place.
     */
    protected var editingPlaceId: String? = null
    /**
     * savePlace sets this to the name it receives, and it is stored as the record's modify name.
     */
    internal var selectedAddress: String? = null

    /**
     * The dropdown click handler reads this list by adapter position, so its order has to match
     * the adapter's items. A shielded keyword empties it.
     */
    internal var searchResults: MutableList<MapPlaceInfo> = ArrayList()
        private set

    /**
     * Holds the toolbar menu's second item. It starts disabled, is enabled once a place is
     * selected, and is disabled again when the search text becomes empty.
     */
    internal var saveMenuItem: MenuItem? = null
        private set

    /**
     * Not assigned in this class; reading it before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var suggestions: MutableList<String>

    internal var searchInput: AutoCompleteTextView? = null
    internal var clearButton: ImageView? = null
    internal var isModifying: Boolean = false
        private set
    internal var isPendingSearch: Boolean = false
    private var firstResume: Boolean = false
    /**
     * True from startLocation until the first location update or stopLocation. The listener only
     * handles updates while this is set.
     */
    internal var locating: Boolean = false
    private var locationHelper: MapLocationManager? = null
    /**
     * Set by onTextChanged when the filtered text matches one of two string resources.
     * filterSuggestion then applies the uid shield check and collapses island addresses.
     */
    internal var isIslandSearch: Boolean = false
    /**
     * Records whether the latest text change matched a shield key and so started no search.
     */
    internal var isShieldedKeyword: Boolean = false
    private var toolbar: COUIToolbar? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * The measured app bar height, used as the list's top padding so the list starts below the
     * bar.
     */
    private var toolbarHeight: Int = 0
    /**
     * Assigned in every onResume. Registering or unregistering before the first onResume would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var connectivityManager: ConnectivityManager
    internal var contentView: View? = null
    internal var noNetLayout: LinearLayout? = null
    internal var noNetTips: TextView? = null
    internal var noNetIcon: ImageView? = null

    /**
     * Loaded from a string array in onCreate. Each entry is matched as a substring of the
     * lowercased, punctuation-free search text.
     */
    internal val shieldAmapKeys = mutableListOf<String>()
    /**
     * Loaded in onCreate and compared by exact equality with a suggestion's uid.
     */
    private val shieldAmapUids = mutableListOf<String>()

    /**
     * Makes sure the location-off dialog appears at most once for each fragment instance, even
     * across resumes.
     */
    private var locationRequested = false

    /**
     * Kept in a single field so that removeLocationListener gets the same object that
     * addLocationListener registered.
     */
    private val locationListener = object : MapLocationManager.LocationCallback {
        override fun onLocationUpdate(newLocation: Location) {
            if (ConfigBootstrap.isLogEnabled()) {
                SmartLockLog.verbose(
                    "BaseMapPreferenceFragment",
                    "onLocationOK newLocation = " + PermissionUtils.maskEveryOther(newLocation.toString()) + ",mStartLocation:" + this@BaseMapPreferenceFragment.locating
                )
            }
            // Clearing locating first means only the first fix after startLocation is handled.
            // loadSavedPlace runs after the subclass hook, so in edit mode the stored place is
            // selected after the location has been applied.
            if (locating) {
                locating = false
                onLocationReceived(newLocation)
                loadSavedPlace()
            }
        }

        // A failure is only logged. locating stays true, so a later successful update is still
        // handled.
        override fun onLocationUnavailable() {
            if (ConfigBootstrap.isLogEnabled()) {
                SmartLockLog.verbose(
                    "BaseMapPreferenceFragment",
                    "onLocationFail--mStartLocation:" + this@BaseMapPreferenceFragment.locating
                )
            }
        }
    }

    /**
     * Maps each default-network change to a code for notifyNetworkState: 1 for Wi-Fi, 0 for
     * cellular, and -1 for no usable internet.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            SmartLockLog.debug("BaseMapPreferenceFragment", "onAvailable")
            super.onAvailable(network)
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, capabilities)
            // A network lacking either capability counts as offline (-1) whatever its transport.
            val type: Int = when {
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> {
                    SmartLockLog.info("BaseMapPreferenceFragment", "onCapabilitiesChanged but no internet")
                    -1
                }

                // Transport is checked only once internet and validation both pass. For example, a
                // validated Ethernet network falls through to else and gives -1, which shows the
                // no-network layout.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    SmartLockLog.debug("BaseMapPreferenceFragment", "onCapabilitiesChanged wifi")
                    1
                }

                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    SmartLockLog.debug("BaseMapPreferenceFragment", "onCapabilitiesChanged mobile")
                    0
                }

                else -> {
                    -1
                }
            }
            notifyNetworkState(type)
        }

        // Losing the default network always counts as offline.
        override fun onLost(network: Network) {
            SmartLockLog.debug("BaseMapPreferenceFragment", "onLost")
            super.onLost(network)
            notifyNetworkState(-1)
        }
    }

    companion object {
        /**
         * Matches single ASCII and full-width punctuation characters, newline and space. It only
         * cleans the text used for keyword comparison; the trimmed text sent to the search keeps
         * them.
         */
        private val PUNCTUATION_PATTERN =
            Regex("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]")
    }

    /**
     * Adds the prefix straight in front of the value with no separator, and only when the prefix
     * is non-empty. For example, value "B" with prefix "A" gives "AB", and a null prefix gives
     * "B".
     */
    private fun joinPrefix(value: String, prefix: String?): String {
        return if (!TextUtils.isEmpty(prefix)) prefix + value else value
    }

    private fun isShieldedUid(uid: String?): Boolean {
        return shieldAmapUids.any { uid == it }
    }

    /**
     * The measurement is posted so it runs after layout; measuredHeight read before layout would
     * be 0, leaving the list hidden under the app bar.
     */
    private fun postPaddingUpdate() {
        appBarLayout?.post {
            toolbarHeight = appBarLayout!!.measuredHeight
            SmartLockLog.debug(
                "BaseMapPreferenceFragment",
                "BasePreferenceFragment, getMeasuredHeight = $toolbarHeight"
            )
            getListView()?.setPadding(0, toolbarHeight, 0, 0)
        }
    }

    protected abstract fun onLocationReceived(location: Location?)

    protected abstract fun onPlaceSelected(place: MapPlaceInfo?)

    /**
     * Runs before leaving through the navigation icon, the home item or the done item. The default
     * does nothing.
     */
    protected open fun onBeforeSave() {
    }

    /**
     * Picks the name in this order: the selected place's non-empty name; for a new place, the base
     * string followed by the saved count plus one (two saved places give base + "3"); for an edit,
     * the stored modify name, or the base string if no record is found.
     */
    protected fun buildPlaceName(): String {
        var name = getString(Strings.places_auto_unlock)
        val place = selectedPlace
        if (place != null && !TextUtils.isEmpty(place.name)) {
            return selectedPlace?.name.toString()
        }
        if (TextUtils.isEmpty(editingPlaceId)) {
            name = getString(Strings.places_auto_unlock) + (SmartLockDbUtil.getPlaceInfoList(getActivity()).size + 1)
        } else {
            val savedPlace = SmartLockDbUtil.getPlaceInfo(hostContext, editingPlaceId)
            if (savedPlace != null) {
                name = savedPlace.getModifyName()
            }
        }
        return name
    }

    protected abstract fun requestInputSuggestions(keyword: String?)

    protected abstract fun getPlaceCategory(): String

    protected abstract fun getToolbarTitle(): String

    /**
     * Returns at once when the fragment is detached. Network callbacks can arrive off the main
     * thread, so the view changes are posted to the UI thread. Codes 0 and 1 show the content and
     * -1 shows the no-network layout; any other value changes nothing.
     */
    private fun notifyNetworkState(type: Int) {
        val activity = getActivity() ?: return
        activity.runOnUiThread {
            if (type != -1) {
                if (type == 0 || type == 1) {
                    noNetLayout?.let {
                        it.visibility = View.GONE
                        contentView?.visibility = View.VISIBLE
                    }
                }
            } else {
                noNetLayout?.let {
                    it.visibility = View.VISIBLE
                    contentView?.visibility = View.GONE
                    val tips = noNetTips
                    val icon = noNetIcon
                    // The tip text is only set when both the tip and the icon views exist.
                    if (tips != null && icon != null) {
                        tips.text = hostContext?.resources?.getString(Strings.no_net_tips)
                    }
                }
            }
        }
    }

    /**
     * Returns null to drop a suggestion that has no key or no point, or, when checkShielded is set
     * during an island search, one whose uid is shielded. Otherwise it returns city + district +
     * key; for example C, D and K give "CDK". An island-search address containing both island
     * strings collapses to the island string alone.
     */
    protected fun filterSuggestion(checkShielded: Boolean, info: OppoSuggestionResult.SuggestionInfo): String? {
        if (info.key == null || info.pt == null) {
            return null
        }
        if (checkShielded && isIslandSearch && isShieldedUid(info.uid)) {
            return null
        }

        val address = joinPrefix(joinPrefix(info.key, info.district), info.city)
        return if (isIslandSearch && address.contains(getString(Strings.fishing_islands)) && address.contains(
                getString(Strings.fishing_islands_region)
            )
        ) {
            getString(Strings.fishing_islands)
        } else {
            address
        }
    }

    /**
     * An empty name on the selected place, or an empty address, returns early without finishing,
     * so the screen stays open. With no selected place nothing is stored, but the activity still
     * finishes.
     */
    private fun savePlace(address: String) {
        selectedAddress = address
        val selectedPlace = selectedPlace
        if (selectedPlace != null) {
            if (TextUtils.isEmpty(selectedPlace.name) || TextUtils.isEmpty(selectedAddress)) {
                SmartLockLog.error("BaseMapPreferenceFragment", "onSaveClick mAddress name is empty")
                return
            }
            val placeInfo = PlaceInfo()
            // New records get their coordinates through setLocation. Edits also carry
            // editingPlaceId, so the update reaches the existing record.
            if (TextUtils.isEmpty(editingPlaceId)) {
                placeInfo.setLocation(
                    "${selectedPlace.latitude}",
                    "${selectedPlace.longitude}"
                )
            } else {
                placeInfo.setPlaceId(editingPlaceId)
                placeInfo.setLatitude("${selectedPlace.latitude}")
                placeInfo.setLongitude("${selectedPlace.longitude}")
            }
            placeInfo.setPlaceName(selectedPlace.name)
            placeInfo.setAddressDetails(selectedPlace.addressDetails)
            placeInfo.setPoiId(selectedPlace.poiId)
            placeInfo.setPlaceType(getPlaceCategory())
            placeInfo.setModifyName(selectedAddress)
            placeInfo.setCity(selectedPlace.city)
            placeInfo.setActiveTime("${System.currentTimeMillis()}")
            // This check runs before the record is written, so the count still shows the earlier
            // state. The "open" notification and the activation stat fire only when no record of
            // type 256 exists yet.
            if (SmartLockManager.getInstance().getCountByType(256) == 0) {
                SmartLockManager.getInstance().notifyCallbacks(256, "open")
                SmartLockStats.reportActiveMode(hostContext)
            }
            // A record is inserted only when no record with this id exists and no edit is in
            // progress. Every other case updates.
            if (SmartLockDbUtil.getPlaceInfo(hostContext, placeInfo.getPlaceId()) == null && TextUtils.isEmpty(
                    editingPlaceId
                )
            ) {
                SmartLockDbUtil.addPlaceInfo(hostContext, placeInfo)
            } else {
                SmartLockDbUtil.updatePlaceInfo(hostContext, placeInfo)
            }
            SmartLockLog.debug(
                "BaseMapPreferenceFragment",
                ", savePlaceInfo, place info is : " + PermissionUtils.maskEveryOther(placeInfo.toString())
            )
            // After the record is written, the mode of type 256 is set to 65536 and the enabled
            // state is refreshed.
            SmartLockManager.getInstance().setModeByType(256, 65536)
            SmartLockManager.getInstance().updateEnabledState()
        }
        getActivity()?.finish()
    }

    /**
     * Gets the shared helper on first use. When system location is off, a dialog is shown once,
     * and its confirm action requests high-accuracy mode. The listener is added and locating set
     * whatever the mode is, so a fix that arrives after the user enables location is still
     * handled.
     */
    private fun startLocation() {
        SmartLockLog.debug("BaseMapPreferenceFragment", "startLocation")
        if (locationHelper == null) {
            locationHelper = MapLocationManager.getInstance(hostContext)
        }
        val helper = locationHelper
        if (helper != null && helper.getLocationMode() == Settings.Secure.LOCATION_MODE_OFF && !locationRequested) {
            locationRequested = true
            AlertDialogs.showLocationDialog(hostContext) { _, _ ->
                locationHelper?.locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
            }
        }
        locating = true
        locationHelper?.addLocationListener(locationListener)
    }

    /**
     * Clearing locating first means a callback still in flight is ignored.
     */
    private fun stopLocation() {
        SmartLockLog.debug("BaseMapPreferenceFragment", "stopLocation")
        if (locationHelper == null) {
            locationHelper = MapLocationManager.getInstance(hostContext)
        }
        locating = false
        locationHelper?.removeLocationListener(locationListener)
    }

    /**
     * Sets up a list that does not scroll, the toolbar with its back and done actions, the save
     * item, and status-bar padding for the app bar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        val listView = this.getListView()
        if (listView is COUIRecyclerView) {
            listView.apply {
                layoutManager = object : LinearLayoutManager(getContext()) {
                    // Turning vertical scrolling off in the layout manager keeps the list fixed.
                    override fun canScrollVertically() = false
                }
                setEnablePointerDownAction(true)
            }
        }

        // 初始化Toolbar
        toolbar = rootView?.findViewById(R.id.toolbar)
        toolbar?.apply {
            // On that OS version the toolbar gets a taller minimum height.
            if (OplusVersion.isOs29()) {
                this.minimumHeight = getResources().getDimensionPixelSize(R.dimen.dimen_62dp)
            }
            // 设置默认返回按钮
            setNavigationIcon(DrawableIds.coui_back_arrow)
            title = this@BaseMapPreferenceFragment.getToolbarTitle()
            setNavigationOnClickListener {
                onBeforeSave()
                this@BaseMapPreferenceFragment.requireActivity().finish()
            }
            // 加载菜单
            inflateMenu(MenuIds.actionbar_map_menu)
            // 设置菜单点击监听
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Same steps as the done branch in onOptionsItemSelected. The stat is reported
                    // after savePlace has already called finish, which does not stop this code
                    // from running.
                    R.id.done -> {
                        setKeyboardEnabled(false)
                        onBeforeSave()
                        savePlace(buildPlaceName())
                        SmartLockStats.reportEvent(getActivity(), "add_trust_place")
                    }
                }
                true
            }
        }

        // getItem(1) takes the menu's second entry, so the menu resource needs at least two items
        // or this throws. The item stays disabled until a selection is made.
        saveMenuItem = toolbar?.menu?.getItem(1)?.apply {
            setEnabled(false)
        }

        appBarLayout = rootView?.findViewById(R.id.abl)

        // 确保状态栏内边距处理
        getActivity()?.let { activity ->
            appBarLayout?.apply {
                setBackgroundColor(ColorResolver.getAttrColor(activity, R.attr.couiColorBackgroundWithCard))
                fitsSystemWindows = false
                // Pads the bar by the status-bar inset ignoring visibility, so the padding stays
                // even when the status bar is hidden. It then re-measures the bar so the list
                // padding follows.
                setOnApplyWindowInsetsListener { v, insets ->
                    v.setPadding(
                        0,
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top, 0, 0
                    )
                    postPaddingUpdate()
                    insets
                }
            }
        }

        return rootView
    }

    /**
     * Mirrors the toolbar handlers. Home leaves without saving, and done saves and finishes.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            android.R.id.home -> {
                setKeyboardEnabled(false)
                onBeforeSave()
                getActivity()?.finish()
                true
            }

            R.id.done -> {
                setKeyboardEnabled(false)
                onBeforeSave()
                savePlace(buildPlaceName())
                SmartLockStats.reportEvent(getActivity(), "add_trust_place")
                true
            }

            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Pairs with onResume: location updates and the network callback are dropped here and
     * registered again on the next resume.
     */
    override fun onPause() {
        super.onPause()
        // Undoes what onResume set up, and hides the keyboard before the screen goes away.
        setKeyboardEnabled(false)
        stopLocation()
        unregisterNetworkCallback()
    }

    /**
     * Needs searchInput and clearButton to be assigned first; with a null searchInput no listeners
     * are attached to it. A threshold of 1 lets the dropdown open after a single character.
     */
    protected fun setupSearchInput() {
        searchInput?.let { input ->
            setKeyboardEnabled(false)
            input.dropDownVerticalOffset = 0
            input.threshold = 1
            input.setOnItemClickListener { _, _, position, _ ->
                if (searchResults.size > position) {
                    selectedPlace = searchResults.get(position)
                    saveMenuItem?.setEnabled(true)
                }
                selectedPlace?.let {
                    // setText fires the TextWatcher below, so choosing an item also starts a new
                    // suggestion request for its name.
                    searchInput?.setText(it.name)
                    searchInput?.text?.let { txt -> Selection.setSelection(txt, txt.length) }
                    onPlaceSelected(it)
                }
            }

            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    SmartLockLog.debug("BaseMapPreferenceFragment", "onTextChanged")
                    if (s.isNotEmpty()) {
                        clearButton?.visibility = View.VISIBLE
                        // 去掉前后两端的不可见字符
                        var startIndex = 0
                        var endIndex = s.length - 1
                        var startFound = false
                        while (startIndex <= endIndex) {
                            // While looking for the start, the front index is tested; after that,
                            // the back index is tested.
                            val isBlankChar = s[if (!startFound) startIndex else endIndex].code <= 32
                            if (!startFound) {
                                if (!isBlankChar) {
                                    startFound = true
                                } else {
                                    startIndex++
                                }
                            } else {
                                if (!isBlankChar) {
                                    break
                                }
                                endIndex--
                            }
                        }
                        var trimmedStr = s.subSequence(startIndex, endIndex + 1).toString()
                        // 去掉输入字符串中的特殊符号
                        val filteredStr = PUNCTUATION_PATTERN.replace(trimmedStr, "")

                        // 判断搜索的关键词是否要屏蔽
                        if (filteredStr == getResources().getString(Strings.fishing_islands)) {
                            isIslandSearch = true
                            trimmedStr = getResources().getString(Strings.fishing_islands_region) + getResources().getString(
                                Strings.fishing_islands
                            )
                        } else if (filteredStr.lowercase(Locale.getDefault()) ==
                            getResources().getString(Strings.shield_thitu_islands)
                        ) {
                            isIslandSearch = true
                        }

                        // Keys are matched against lowercased text, so only lowercase entries can
                        // match. A hit clears the results and returns before requestInputSuggestions, so
                        // no search is started.
                        val shieldedKey = shieldAmapKeys.firstOrNull {
                            filteredStr.lowercase(Locale.getDefault()).contains(it)
                        }
                        if (shieldedKey != null) {
                            isShieldedKeyword = true
                            searchResults.clear()
                            return
                        }
                        isShieldedKeyword = false
                        requestInputSuggestions(trimmedStr)
                    } else {
                        // Emptying the box disables saving but keeps selectedPlace.
                        clearButton?.visibility = View.INVISIBLE
                        saveMenuItem?.setEnabled(false)
                    }
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })
            // 实现清除按钮功能
            input.setOnTouchListener(object : View.OnTouchListener {
                // ACTION_DOWN brings the keyboard back. An ACTION_UP at or beyond the right edge
                // minus padding and drawable width clears the text and consumes the event. For
                // example, right 1000, padding 20 and width 48 give 932. Index 2 of the compound
                // drawables is the right drawable.
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        setKeyboardEnabled(true)
                    }
                    val drawables = searchInput?.getCompoundDrawables()
                    try {
                        val rightDrawable: Drawable? = drawables?.get(2)
                        val editText = searchInput
                        if (rightDrawable != null &&
                            event.action == MotionEvent.ACTION_UP &&
                            editText != null
                        ) {
                            val drawableWidth = rightDrawable.bounds.width()
                            val rightEdge =
                                editText.right - editText.paddingRight - drawableWidth
                            if (event.rawX >= rightEdge) {
                                searchInput?.setText("")
                                return true
                            }
                        }
                    } catch (ex: IndexOutOfBoundsException) {
                        SmartLockLog.error("BaseMapPreferenceFragment", "IndexOutOfBoundsException =" + ex.message)
                    }
                    // Events that are not a clear-tap are passed to the view's own handler, so
                    // normal editing keeps working.
                    return searchInput?.onTouchEvent(event) ?: false
                }
            })
            // Pressing the IME done key with results present reopens a hidden dropdown and
            // consumes the action. In every other case, false leaves the default handling in
            // place.
            input.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE && !searchResults.isEmpty()) {
                    searchInput?.let {
                        val text: CharSequence = it.text
                        if (text.isNotEmpty() && it.isEnabled && !it.isPopupShowing) {
                            val adapter = it.adapter
                            if (adapter != null && adapter.count > 0) {
                                it.showDropDown()
                                return@setOnEditorActionListener true
                            }
                        }
                    }
                }
                false
            }
        }

        // Clearing the text fires the watcher's empty branch, which hides the button and disables
        // save.
        clearButton?.setOnClickListener { searchInput?.setText("") }
    }

    /**
     * Location restarts on every resume. With no default network the callback may never fire, so
     * an offline state is shown right away.
     */
    override fun onResume() {
        super.onResume()
        firstResume = false

        startLocation()

        // The network callback is registered on every resume and removed in onPause.
        connectivityManager = getActivity()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        registerNetworkCallback()

        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            notifyNetworkState(-1)
        }
    }

    protected fun registerNetworkCallback() {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Hiding is only tried while the input method manager is active.
     */
    protected fun setKeyboardEnabled(enabled: Boolean) {
        SmartLockLog.debug(
            "BaseMapPreferenceFragment",
            "setKeyboardEnable enabled = $enabled"
        )
        // Disabling clears focus and focusability, so enabling must restore both before focus and
        // the soft input are requested.
        val context = this.getActivity()
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (enabled) {
            searchInput?.isEnabled = enabled
            searchInput?.isFocusable = enabled
            searchInput?.isFocusableInTouchMode = enabled
            searchInput?.requestFocus()
            inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
        } else {
            searchInput?.clearFocus()
            searchInput?.isFocusable = enabled
            searchInput?.isFocusableInTouchMode = enabled
            if (inputMethodManager.isActive) {
                inputMethodManager.hideSoftInputFromWindow(searchInput?.windowToken, 0)
            }
        }
    }

    /**
     * Does nothing for a new place. Otherwise it converts the stored record for this fragment's
     * category, selects it, and passes it to the subclass. A missing record or a failed conversion
     * leaves the selection as it was.
     */
    protected fun loadSavedPlace() {
        if (TextUtils.isEmpty(editingPlaceId)) {
            return
        }
        val savedPlace = SmartLockDbUtil.getPlaceInfo(hostContext, editingPlaceId)
        if (savedPlace != null) {
            val place = savedPlace.toMapLocation(hostContext, getPlaceCategory())
            if (place != null) {
                updateSelectedPlace(place)
                onPlaceSelected(place)
            }
        }
    }

    /**
     * Undoes registerNetworkCallback; onPause calls it on every pause.
     */
    protected fun unregisterNetworkCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * A null place is ignored, so the previous selection and the save item stay as they were.
     * Synchronized on the fragment together with applyPlace.
     */
    @Synchronized
    protected fun updateSelectedPlace(place: MapPlaceInfo?) {
        if (place != null) {
            selectedPlace = place
            saveMenuItem?.setEnabled(true)
            searchInput?.setText(place.name, false)
            searchInput?.text?.let { txt -> Selection.setSelection(txt, txt.length) }
        }
    }

    /**
     * Synchronized on the fragment together with updateSelectedPlace, so their writes to
     * selectedPlace do not interleave.
     */
    @Synchronized
    protected fun applyPlace(
        poiId: String?, name: String?, latitude: Double, longitude: Double, city: String?, address: String?
    ) {
        // A fresh MapPlaceInfo is built each time, so no fields carry over from the earlier
        // selection. POI clicks pass a null poiId.
        selectedPlace = MapPlaceInfo()
        saveMenuItem?.isEnabled = true
        selectedPlace?.apply {
            this.name = name
            this.latitude = latitude
            this.longitude = longitude
            this.poiId = poiId
            this.city = city
            this.addressDetails = address
        }
        searchInput?.setText(name, false)
        searchInput?.text?.let { txt -> Selection.setSelection(txt, txt.length) }
    }

    /**
     * Fills both shield lists from string arrays. With no context they stay empty, and then no
     * keyword or uid is shielded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.hostContext = getContext()
        val keys = hostContext?.resources?.getStringArray(R.array.shield_amap_key_list)
        keys?.let {
            for (key in it) {
                shieldAmapKeys.add(key)
            }
        }
        val uids = hostContext?.resources?.getStringArray(R.array.shield_amap_uid_list)
        uids?.let {
            for (uid in it) {
                shieldAmapUids.add(uid)
            }
        }
    }

    /**
     * Turns a tapped POI into the current selection through applyPlace. It returns false for a
     * missing result, an out-of-range index, a null entry, an empty name, a missing location or a
     * missing search box, and true once the place has been applied.
     */
    inner class PoiClickListener(map: OppoMap?) : PoiMarkerListener(map) {
        override fun onPoiClick(index: Int): Boolean {
            return try {
                val poiResult = getPoiResult() ?: return false
                val allPoi = poiResult.getAllPoi()
                if (allPoi == null || allPoi.size <= index) {
                    return false
                }
                val poiInfo = allPoi[index]
                if (poiInfo == null) {
                    return false
                }
                val name = poiInfo.getName()
                if (TextUtils.isEmpty(name) ||
                    poiInfo.getLocation() == null ||
                    searchInput == null) {
                    return false
                }
                SmartLockLog.debug(
                    "BaseMapPreferenceFragment",
                    "onPoiClick index = " + index + ", poiInfo.location = " + poiInfo.getLocation() + ", name = " + name
                )
                // A POI tap has no poiId, so null is passed and the saved record gets no POI id.
                applyPlace(null,
                    name, poiInfo.getLocation().getLatitude(), poiInfo.getLocation().getLongitude(),
                    poiInfo.getCity(), poiInfo.getAddress()
                )
                true
            } catch (e: Exception) {
                // Any exception while reading the POI is logged and reported as not handled.
                SmartLockLog.error("BaseMapPreferenceFragment", "onPoiClick error e = $e")
                false
            }
        }
    }
}
