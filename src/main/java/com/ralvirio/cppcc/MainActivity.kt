/*
 * Hosts the Flutter UI, pins the activity's font scale to 1, and links native code to Dart over
 * three method channels. configureFlutterEngine creates the channels. Share intents received by
 * onCreate or onNewIntent go through handleSend, which forwards the shared text to Dart on the
 * bridge channel, but only once that channel exists. Dart calls arrive on the other two channels:
 * one answers an update request and pushes a progress message back, the other opens a map chooser
 * for the coordinates it is given.
 */
package com.ralvirio.cppcc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.ralvirio.cppcc.openmap.OpenMapUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    lateinit var myChannel: MethodChannel
    lateinit var myChannelMap: MethodChannel
    lateinit var bridgeChannel: MethodChannel
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // This runs before any resources are read, which is the point at which
        // applyOverrideConfiguration is still allowed.
        overrideFontScale(newBase)
    }
    /**
     * Forces fontScale to exactly 1 whichever way the system setting differs, so both 1.3 and 0.85
     * become 1 and text size ignores the user's scale setting.
     */
    private fun overrideFontScale(context: Context?) {
        if (context == null) return
        val configuration = context.resources.configuration
        if (configuration.fontScale > 1f) {
            configuration.fontScale = 1f
        }
        if(configuration.fontScale<1f)
        {
            configuration.fontScale = 1f
        }
        applyOverrideConfiguration(configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取启动该 Activity 的 Intent 的 Action
        val action = intent.action
        // 获取该 Intent 的类型
        val type = intent.type
        // 判断是否是分享文本数据
        if (Intent.ACTION_SEND == action && type?.equals("text/plain") == true) {
            handleSend(intent)
        }
    }
    /**
     * Handles a share that arrives while the activity is already running, using the same
     * plain-text filter as onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val action = intent.action
        val type = intent.type
        if (Intent.ACTION_SEND == action && type?.equals("text/plain") == true) {
            handleSend(intent)
        }
    }

    /**
     * Takes the text from EXTRA_TEXT and falls back to the clip data only when it holds exactly
     * one item. With neither source, null is sent to Dart, and Dart's reply is ignored.
     */
    fun handleSend(intent: Intent) {
        Log.e("wgw_handleSend",""+intent.clipData)
        var sharedText:String? = null;
        // The bridge channel may not have been set yet
        if(!::bridgeChannel.isInitialized)
        {
            // Shares that arrive before configureFlutterEngine has created the channel are
            // dropped, not queued.
            return
        }
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (!TextUtils.isEmpty(sharedText)) {
            Log.e("wgw_handleSendSS",""+sharedText)
        }
        else {
            // 获取分享的文本数据
            val clipData = intent.clipData
            if (clipData != null && clipData.itemCount == 1) {
                val item = clipData.getItemAt(0)
                sharedText = item.text.toString()
                Log.e("wgw_handleSendSSS",""+sharedText)
            }
        }
        bridgeChannel.invokeMethod("shareUrl", sharedText, object :
            MethodChannel.Result {
            override fun success(result: Any?) {
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            }

            override fun notImplemented() {

            }
        })
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        myChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.ralvirio.cppcc/myChannel")
        myChannel.setMethodCallHandler { call, result ->
            // This method is invoked on the main thread.
            if (call.method == "updateAPP") {
                Log.e("wgw_call", "update")
                val args=HashMap<String,String>()
                args["progress"]="30"
                // The caller gets this reply at once, before the progress push below; for example,
                // arguments "v1" give "args =v1,result = 1".
                result.success("args =" + call.arguments + ",result = 1")
                // Pushes a fixed progress value of "30" back to Dart under updateProgress, and the
                // outcome is only logged.
                myChannel.invokeMethod("updateProgress", args, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        Log.e("wgw_success", "Not yet implemented:"+result)
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        Log.e("wgw_error", "Not yet implemented")
                    }

                    override fun notImplemented() {
                        Log.e("wgw_notImplemented", "Not yet implemented")
                    }
                })
            } else {
                result.notImplemented()
            }
        }
        // Created without a handler, so this channel only sends to Dart, and only from handleSend.
        bridgeChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.ralvirio.cppcc/bridge")
        myChannelMap =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "cppcc/channel")
        myChannelMap.setMethodCallHandler { call, result ->
            // This method is invoked on the main thread.
            if (call.method == "map_navigation") {
                Log.e("wgw_map_navigation", ""+call.arguments)
                // Expects a map whose lng and lat are Doubles, and a missing or differently typed
                // coordinate makes these casts throw. destination may be null.
                var map = call.arguments as Map<String, Any>
                val lng = map["lng"] as Double
                val lat = map["lat"] as Double
                val destination = map["destination"] as String?
                OpenMapUtil.openMapPopupWindow(this,window.decorView, destination, lat, lng)
                // Replies null right after the map chooser is shown, without waiting for the
                // user's choice.
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

    fun pay(): String {
       return "success"
    }
}
