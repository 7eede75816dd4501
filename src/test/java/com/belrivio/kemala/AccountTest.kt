/*
 * Checks the Account and Order History tabs of the Dashboard against a local ShopServer. Each test
 * logs a client in with the shared login helper, which fills both the server and the ACCOUNT
 * preferences, then opens a tab and uses waitFor for answers that arrive on OkHttp threads. The
 * last test holds the server back so that its order-history answer is handled only after the
 * Dashboard has been destroyed.
 */
package com.belrivio.kemala

import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.belrivio.kemala.main.Dashboard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopapi.ShopServer

class AccountTest : ShopTest() {
    /**
     * Client id 7; the sales below are tied to a client through this id.
     */
    private val ana = ShopServer.Client(7, "ana@mail.example", "secret", "0811111111")

    @Test
    fun accountIsPrefilledCheckedAndUpdated() {
        login(ana)
        val dashboard = open(R.id.navigation_account)
        val email = dashboard.findViewById<EditText>(R.id.textFullname)
        val phone = dashboard.findViewById<EditText>(R.id.textPhone)
        // The account form is filled from the stored account, with textFullname holding the email.
        assertEquals(listOf("ana@mail.example", "secret", "0811111111"),
            listOf(email, dashboard.findViewById(R.id.textPassword), phone).map { it.text.toString() })

        email.setText("ana at mail")
        dashboard.findViewById<TextView>(R.id.btnSave).performClick()
        // No wait is needed: the bad email is refused before any request, so the toast is already
        // shown.
        assertEquals("Please Type a valid email", ShadowToast.getTextOfLatestToast())

        email.setText("ana@mail.example")
        phone.setText("0822222222")
        dashboard.findViewById<TextView>(R.id.btnSave).performClick()
        waitFor("update") { ShadowToast.getTextOfLatestToast() == "Profile Updated" }
        // single() also shows that the update changed ana's record rather than adding a client.
        assertEquals("0822222222", shop.clients.single().phone)
    }

    @Test
    fun orderHistoryListsTheClientsSalesWithTotals() {
        login(ana)
        val shirt = ShopServer.Product(1, 1, "Shirt", "", 9, "M", 150, "01/01/2020", "01/02/2020", "1")
        val hat = ShopServer.Product(2, 1, "Hat", "", 9, "S", 50, "01/01/2020", "01/02/2020", "1")
        // Sale 2 belongs to client 8 and must not be listed; sale 4 has a blank quantity.
        shop.sales += listOf(
            ShopServer.Sale(1, shirt, 7, "2", "12/01/2026", "Visa", "Take", ""),
            ShopServer.Sale(2, hat, 8, "5", "12/01/2026", "Visa", "Take", ""),
            ShopServer.Sale(3, hat, 7, "3", "12/02/2026", "Visa", "Take", ""),
            ShopServer.Sale(4, hat, 7, "", "12/03/2026", "Visa", "Take", "")
        )
        val dashboard = open(R.id.navigation_orderhistory)
        val history = dashboard.findViewById<ListView>(R.id.listView_order_history)
        waitFor("order history") { history.adapter != null }
        val names = (0 until history.adapter.count).map {
            history.adapter.getView(it, null, history).findViewById<TextView>(R.id.product_name).text.toString()
        }
        assertEquals(listOf("Shirt", "Hat", "Hat"), names)
        // Totals as asserted: quantity 5 = 2 + 3 + nothing for the blank one, and price 250 = 150
        // + 50 + 50, so one unit price is added for each listed sale whatever its quantity.
        val totals = dashboard.findViewById<ListView>(R.id.listView_order_total).let { it.adapter.getView(0, null, it) }
        assertEquals("5", totals.findViewById<TextView>(R.id.product_quantity).text.toString())
        assertEquals("250", totals.findViewById<TextView>(R.id.product_price).text.toString())
    }

    @Test
    fun orderHistoryAnsweredAfterLeavingTheDashboard() {
        login(ana)
        shop.sales += ShopServer.Sale(1, ShopServer.Product(1, 1, "Shirt", "", 9, "M", 150, "", "", "1"), 7, "2", "", "Visa", "Take", "")
        val dashboard = start(Dashboard::class.java)
        // the stand-in answers under its lock: the answer is posted only once the tab is open
        synchronized(shop) { tab(dashboard.get(), R.id.navigation_orderhistory) }
        val end = System.currentTimeMillis() + 10_000
        // Spins in real time until the main looper has queued work, meaning the answer's callback
        // has been posted, and gives up after ten seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        // The Dashboard is taken through pause, stop and destroy before that queued callback runs.
        dashboard.pause().stop().destroy()
        // Running the queued callback now hands the answer to a destroyed screen; the test passes
        // as long as this does not throw.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
