package com.belrivio.kemala

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import shopapi.ShopServer
import java.io.File

/**
 * The start, not a test (the build's test run leaves it out): starts the shop stand-in and, with
 * Robolectric as the host, the launcher activity that the manifest names, then saves a picture of
 * its screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val shop = ShopServer().seed().start()
        System.setProperty("kemala.uri_base", shop.uriBase)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(android.app.Activity::class.java),
            Intent(Intent.ACTION_MAIN)).setup().get()
        val screen = activity.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        File("target/start-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("$launcher is on screen, saved to target/start-screen.png; shop stand-in at ${shop.uriBase}")
        shop.stop()
    }
}
