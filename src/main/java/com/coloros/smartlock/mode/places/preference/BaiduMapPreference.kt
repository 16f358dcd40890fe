package com.coloros.smartlock.mode.places.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.coloros.smartlock.R
import callback.MapLoadCallback
import com.coloros.maplib.map.OppoMapView
import com.coui.appcompat.preference.COUIPreference

/**
 * * ClassName: BaiduMapPreference
 * * Description: 百度地图填充页面
 */
class BaiduMapPreference @JvmOverloads constructor(
    context: Context, // 上下文
    attrs: AttributeSet? = null, // 属性集合
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    companion object

    // 地图加载回调
    var callback: MapLoadCallback? = null;

    // 地图容器
    private var llOppoMap: LinearLayout? = null
    // 地图
    private var oppoMapView: OppoMapView? = null
    // 无网络提示容器
    private var llNoNetwork: LinearLayout? = null
    // 无网络提示文案
    private var noNetworkText: TextView? = null
    // 无网络提示图片
    private var noNetworkImage: ImageView? = null
    // 地图搜索删除图标
    private var ivDeleteAll: ImageView? = null
    // 地图搜索框
    private var keyWordView: AutoCompleteTextView? = null

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    init {
        // Unlike AmapMapPreference, this layout gets no footer height listener.
        setLayoutResource(R.layout.activity_oppo_map)
    }

    /**
     * < 绑定viewHolder >
     *
     * @param holder holder
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The fields stay null until the first bind and are overwritten on every rebind. So the
        // getters return null before binding, and after that only views from the latest bind.
        super.onBindViewHolder(holder)
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        llOppoMap = holder.itemView as LinearLayout

        llNoNetwork = holder.findViewById(R.id.ll_content) as LinearLayout

        noNetworkText = holder.findViewById(R.id.tv_content) as TextView

        // There is no cast here, so a missing view leaves this null. The cast views instead throw
        // when missing.
        noNetworkImage = holder.itemView.findViewById(R.id.iv_content)

        oppoMapView = holder.findViewById(R.id.oppoView) as OppoMapView

        keyWordView = holder.findViewById(R.id.keyWord) as AutoCompleteTextView

        // This is the last assignment before onViewsBound, so the callback sees every field of
        // this bind set.
        ivDeleteAll = holder.findViewById(R.id.iv_delete_all) as ImageView
        // 地图加载回调
        callback?.onViewsBound()

    }

    /**
     *  添加地图
     *
     *  @return 地图
     */
    fun getOppoMapView(): OppoMapView? {
        return oppoMapView
    }

    /**
     *  添加删除图标
     *
     *  @return 删除图标
     */
    fun getIvDeleteAllView(): ImageView? {
        return ivDeleteAll
    }

    /**
     *  键盘搜索框
     *
     *  @return 键盘搜索框
     */
    fun getKeyWordView(): AutoCompleteTextView? {
        return keyWordView
    }

    /**
     *  地图容器
     *
     *  @return 地图容器
     */
    fun getLlOppoMap(): LinearLayout? {
        return llOppoMap
    }

    /**
     *  无网容器
     *
     *  @return 无网容器
     */
    fun getLlNoNetwork(): LinearLayout? {
        return llNoNetwork
    }

    /**
     *  无网提示文案
     *
     *  @return 无网提示文案
     */
    fun getNoNetworkText(): TextView? {
        return noNetworkText
    }

    /**
     *  无网提示图片
     *
     *  @return 无网提示图片
     */
    fun getNoNetworkImage(): ImageView? {
        return noNetworkImage
    }
}
