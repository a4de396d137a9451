/*
 * Sets up the process-wide application and initializes MMKV key-value storage at startup.
 */
package com.galvafen.booster.huawei

import androidx.multidex.MultiDexApplication

import com.tencent.mmkv.MMKV

class OrangeApplication: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        MMKV.initialize(this)
    }
}
