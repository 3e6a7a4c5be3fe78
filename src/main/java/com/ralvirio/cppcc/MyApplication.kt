/*
 * Keeps a process-wide reference to the application and holds text at the default font scale.
 * onCreate resets the configuration to defaults once, and getResources re-checks the scale on
 * every lookup.
 */
package com.ralvirio.cppcc

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources

class MyApplication : Application()  {

    companion object {
        /**
         * Set in onCreate, so calling instance() earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: MyApplication
        fun instance(): MyApplication {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        val res = super.getResources()
        instance = this
        val newConfig = Configuration()
        newConfig.setToDefaults() //设置默认
        res.updateConfiguration(newConfig, res.getDisplayMetrics())
    }

    /**
     * Resets fontScale to 1 whenever it differs, for example after a system setting change, so
     * each caller sees unscaled resources.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val newConfig = res.getConfiguration()
        if (newConfig.fontScale != 1.0f) {
            newConfig.fontScale = 1.0f
            res.updateConfiguration(newConfig, res.getDisplayMetrics())
        }
        return res
    }
}
