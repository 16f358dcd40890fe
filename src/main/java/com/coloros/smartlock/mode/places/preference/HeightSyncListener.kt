package com.coloros.smartlock.mode.places.preference

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class HeightSyncListener(
    private val footerView: View,
    private val preference: AmapMapPreference,
    private val layout: LinearLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val layoutParams = footerView.layoutParams
        // 设置高度的值
        val networkTextHeight = preference.noNetworkText.height
        val networkImageHeight = preference.noNetworkImage.height
        // The footer height is the sum of the two stacked hint heights. For example, text 40 px and
        // image 120 px give 160 px.
        val height = networkTextHeight + networkImageHeight
        // 如果高度已经计算好了，可以赋值给layoutParams.height
        layoutParams.height = height
        // 应用新的LayoutParams到控件上
        footerView.layoutParams = layoutParams
        // 移除监听器，避免重复调用
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
