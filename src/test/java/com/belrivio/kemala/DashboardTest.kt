/*
 * Checks the Dashboard's screen switching. Selecting a bottom-navigation item must swap the
 * fragment in R.id.container and set the action bar title, the stored DASHBOARD "fragmentid" picks
 * the first screen, and recreating the activity must leave exactly one fragment.
 */
package com.belrivio.kemala

import androidx.fragment.app.Fragment
import com.belrivio.kemala.fragment.AccountFragment
import com.belrivio.kemala.fragment.CartFragment
import com.belrivio.kemala.fragment.HomeFragment
import com.belrivio.kemala.fragment.OrderHistoryFragment
import com.belrivio.kemala.fragment.PromoFragment
import com.belrivio.kemala.main.Dashboard
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardTest : ShopTest() {
    private fun shown(dashboard: Dashboard): Fragment? = dashboard.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun eachNavigationItemOpensItsScreenAndTitle() {
        val dashboard = start(Dashboard::class.java).get()
        // With no fragmentid stored, the Dashboard opens on Home.
        assertTrue(shown(dashboard) is HomeFragment)
        val navigation = dashboard.findViewById<BottomNavigationView>(R.id.navigationView)
        for ((item, screen, title) in listOf(
            Triple(R.id.navigation_promo, PromoFragment::class.java, "Promo"),
            Triple(R.id.navigation_cart, CartFragment::class.java, "Cart"),
            Triple(R.id.navigation_orderhistory, OrderHistoryFragment::class.java, "Order History"),
            Triple(R.id.navigation_account, AccountFragment::class.java, "Account"),
            Triple(R.id.navigation_home, HomeFragment::class.java, "Home")
        )) {
            // Setting selectedItemId fires the same listener as a tap; the wait lets the fragment
            // transaction commit before the title is read.
            navigation.selectedItemId = item
            waitFor(title) { screen.isInstance(shown(dashboard)) }
            assertEquals(title, dashboard.supportActionBar!!.title)
        }
    }

    @Test
    fun opensOnTheCartWhenAsked() {
        // commit writes at once, so the value is in place before the Dashboard is created.
        prefs("DASHBOARD").edit().putString("fragmentid", "cart").commit()
        assertTrue(shown(start(Dashboard::class.java).get()) is CartFragment)
    }

    @Test
    fun rotationKeepsOneScreen() {
        val dashboard = start(Dashboard::class.java).recreate().get()
        waitFor("restored screen") { true }
        // Recreating the activity restores the saved fragment; a count of one means onCreate did
        // not add a second one on top of it.
        assertEquals(1, dashboard.supportFragmentManager.fragments.size)
    }
}
