/*
 * Base class for the Robolectric tests. Before each test it starts a new ShopServer, publishes its
 * base URI in the kemala.uri_base system property and installs Picasso's content provider. The
 * helpers drive the app the way a user would: login seeds a client in both the server and the
 * ACCOUNT preferences, tab switches the Dashboard's navigation, and follow builds whatever
 * activity the previous one asked for. waitFor connects Robolectric's paused main looper to the
 * real threads on which server answers arrive.
 */
package com.belrivio.kemala

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.belrivio.kemala.main.Dashboard
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shopapi.ShopServer
import java.time.Duration

/** Runs each test against a fresh shop server stand-in, with empty preferences. */
@RunWith(RobolectricTestRunner::class)
abstract class ShopTest {
    lateinit var shop: ShopServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startShop() {
        shop = ShopServer().start()
        System.setProperty("kemala.uri_base", shop.uriBase)
        // Robolectric does not create this provider by itself, so it is set up here for Picasso to
        // use.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopShop() = shop.stop()

    /**
     * The same private preferences file the app opens under that name.
     */
    fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun login(client: ShopServer.Client) {
        shop.clients += client
        // The id is stored as a string, the way LoginActivity stores client_id after a real login.
        prefs("ACCOUNT").edit().putString("username", client.email).putString("password", client.password)
            .putString("phone", client.phone).putString("clientid", "${client.id}").commit()
    }

    /** Opens the Dashboard and its tab as a user does. */
    fun open(item: Int): Dashboard = start(Dashboard::class.java).get().also { tab(it, item) }

    fun tab(dashboard: Dashboard, item: Int) {
        // Setting selectedItemId fires the same listener as a tap; one idle pass then lets the
        // fragment transaction run.
        dashboard.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = item
        waitFor("tab") { true }
    }

    /** The extras that the product lists hand to ProductDetailActivity. */
    fun detailIntent(p: ShopServer.Product): Intent = Intent()
        .putExtra("productid", "${p.id}").putExtra("categoryid", "${p.categoryId}").putExtra("productname", p.name)
        .putExtra("productprice", "${p.price}").putExtra("productstock", "${p.quantity}")
        .putExtra("stockapperance", p.stockAppearance).putExtra("productsize", p.size)
        .putExtra("productimage", "${shop.uriBase}image/product/${p.id}.png").putExtra("productdescription", p.description)

    /** Lets the main looper run until the condition holds: the shop's answers arrive on other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Advances the paused main looper by 20 ms so that posted callbacks run; the real
            // sleep below gives OkHttp's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // Fails with "timed out waiting for …" once ten real seconds have passed; a condition
            // that is already true returns after one idle pass.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun <T : android.app.Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** Starts the activity that the given one asked for, as the system would. */
    fun <T : android.app.Activity> follow(from: android.app.Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so a second follow for the same
        // start fails the check below.
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.name}, started $intent" }
        // A new activity is built from that intent, and the calling one stays alive.
        return start(type, intent).get()
    }
}
