/*
 * Shows a bottom popup with one tappable row per entry in mapApps plus a final cancel row, and on
 * a tap launches the chosen app with a route URI built from the destination. The installed check
 * runs when a row is tapped, not when the list is built, so every app is always listed. A missing
 * app only gets a toast and the popup stays open, while a successful launch dismisses it.
 */
package com.ralvirio.cppcc.openmap

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

/**
 * 地图导航选择：从底部弹出常用地图 App 列表，选中已安装的 App 后按其 URI 规则发起到目的地的路线导航。
 */
object OpenMapUtil {

    /**
     * uri takes latitude, longitude and the already URL-encoded destination name, in that order,
     * and returns the full deep link for that app.
     */
    private class MapApp(val label: String, val packageName: String, val uri: (Double, Double, String) -> String)

    /**
     * List order is row order in the popup; the cancel row is appended after these in
     * openMapPopupWindow.
     */
    private val mapApps = listOf(
        MapApp("高德地图", "com.autonavi.minimap") { lat, lng, name ->
            "amapuri://route/plan/?dlat=$lat&dlon=$lng&dname=$name&dev=0&t=0"
        },
        MapApp("百度地图", "com.baidu.BaiduMap") { lat, lng, name ->
            "baidumap://map/direction?destination=latlng:$lat,$lng|name:$name&coord_type=gcj02&mode=driving"
        },
        MapApp("腾讯地图", "com.tencent.map") { lat, lng, name ->
            "qqmap://map/routeplan?type=drive&tocoord=$lat,$lng&to=$name"
        }
    )

    fun openMapPopupWindow(activity: Activity, parent: View, destination: String?, lat: Double, lng: Double) {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        val popupWindow = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // A null destination becomes an empty name; encoding keeps characters such as & or | in
        // the name from splitting the query strings the templates build.
        val name = Uri.encode(destination ?: "")
        for (app in mapApps) {
            addEntry(content, app.label) {
                if (isInstalled(activity, app.packageName)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app.uri(lat, lng, name)))
                    // Pinning the package sends the intent only to the app just checked, not to
                    // any other handler of the scheme.
                    intent.setPackage(app.packageName)
                    activity.startActivity(intent)
                    popupWindow.dismiss()
                } else {
                    Toast.makeText(activity, "未安装" + app.label, Toast.LENGTH_SHORT).show()
                }
            }
        }
        addEntry(content, "取消") { popupWindow.dismiss() }
        // BOTTOM gravity with offsets 0,0 places the popup flush against the bottom of the window
        // that holds parent.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun addEntry(content: LinearLayout, label: String, onClick: () -> Unit) {
        val entry = TextView(content.context)
        entry.text = label
        entry.textSize = 16f
        entry.setTextColor(Color.BLACK)
        entry.gravity = Gravity.CENTER
        // Padding is in raw pixels, not dp, so row height varies with screen density.
        entry.setPadding(0, 40, 0, 40)
        entry.setOnClickListener { onClick() }
        content.addView(entry, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun isInstalled(activity: Activity, packageName: String): Boolean {
        return try {
            // Flags 0 asks only whether the package exists; NameNotFoundException is the
            // not-installed answer, and other exceptions are not caught here.
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
