/*
 * Inflates a map page layout as a preference and, on every bind, stores its map, search box,
 * delete icon and no-network hint views in public lateinit fields. The callback is told only after
 * those fields are set, so outside code can reach the views from it. Reading a field before the
 * first bind throws. Each bind also attaches a listener that sizes the footer from the hint text
 * and image heights.
 */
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
 * * ClassName: AmapMapPreference
 * * Description: 高德地图填充页面
 */
class AmapMapPreference @JvmOverloads constructor(
    context: Context, // 上下文
    attrs: AttributeSet? = null, // 属性集合
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    companion object
    // 地图加载回调
    var callback: MapLoadCallback? = null
    // 地图容器
    lateinit var llOppoMap: LinearLayout
    // 地图
    lateinit var oppoMapView: OppoMapView
    // 无网络提示容器
    lateinit var llNoNetwork: LinearLayout
    // 无网络提示文案
    lateinit var noNetworkText: TextView
    // 无网络提示图片
    lateinit var noNetworkImage: ImageView
    // 地图搜索删除图标
    lateinit var ivDeleteAll: ImageView
    // 地图搜索框
    lateinit var keyWordView: AutoCompleteTextView

    init {
        setLayoutResource(R.layout.amap_map_places);
    }

    /**
     * < 绑定viewHolder >
     *
     * @param holder holder
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The cast needs the layout root to be a LinearLayout; any other root throws
        // ClassCastException here.
        llOppoMap = holder.itemView as LinearLayout

        llNoNetwork = holder.findViewById(R.id.ll_content) as LinearLayout

        noNetworkText = holder.findViewById(R.id.tv_content) as TextView

        noNetworkImage = holder.findViewById(R.id.iv_content) as ImageView

        oppoMapView = holder.findViewById(R.id.oppoView) as OppoMapView

        keyWordView = holder.findViewById(R.id.keyWord) as AutoCompleteTextView

        ivDeleteAll = holder.findViewById(R.id.iv_delete_all) as ImageView

        // 地图加载回调
        callback?.onViewsBound()
        // 计算浮动页面高度
        val footerView = holder.findViewById(R.id.footer_view)
        val emptyLayout = holder.findViewById(R.id.empty_layout) as LinearLayout
        // The listener reads noNetworkText and noNetworkImage, assigned above, and removes itself
        // after its first layout pass, so each bind resizes the footer once.
        emptyLayout.viewTreeObserver.addOnGlobalLayoutListener(
            HeightSyncListener(footerView, this, emptyLayout)
        )
    }
}
