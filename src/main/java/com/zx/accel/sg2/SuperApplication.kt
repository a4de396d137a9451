package com.zx.accel.sg2

import androidx.multidex.MultiDexApplication

/** Base of the app's Application class. */
open class SuperApplication : MultiDexApplication()
