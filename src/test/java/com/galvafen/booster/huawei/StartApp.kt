package com.galvafen.booster.huawei

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: starts the app in Robolectric, prints the screen it reached and its texts, saves a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = TestHost.startLauncher()
        val png = File("target/screen.png")
        val texts = TestHost.describe(activity, png)
        println("SCREEN: " + activity.javaClass.name)
        texts.forEach { println("TEXT: $it") }
        println("PNG: " + png.absolutePath)
    }
}
