/*
 * Checks the Home and Promo screens against a local ShopServer stocked with two categories and
 * three products. Promo status depends on today's date, so two products get date windows built
 * around today and one a window long past. The tests read the category grid, the carousel and the
 * promo list once the answers arrive, and follow the activities they start.
 */
package com.belrivio.kemala

import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.belrivio.kemala.fragment.HomeFragment
import com.belrivio.kemala.product.ProductDetailActivity
import com.belrivio.kemala.product.ProductListActivity
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import shopapi.ShopServer
import java.text.SimpleDateFormat
import java.util.Date

class HomePromoTest : ShopTest() {
    @Before
    fun stock() {
        // Today's date in MM/dd/yyyy, the same format as the product dates.
        val today = SimpleDateFormat("MM/dd/yyyy").format(Date())
        shop.categories += listOf(ShopServer.Category(1, "Shirts"), ShopServer.Category(2, "Shoes"))
        // Linen's window ends today and Shoes' starts today, while Denim's ended in 2020, so only
        // products 1 and 3 count as promos, both window ends being inclusive.
        shop.products += listOf(
            ShopServer.Product(1, 1, "Linen shirt", "Light", 3, "M", 150, "01/01/2020", today, "1"),
            ShopServer.Product(2, 1, "Denim shirt", "Sturdy", 5, "L", 200, "01/01/2020", "01/02/2020", "2"),
            ShopServer.Product(3, 2, "Shoes", "Road", 8, "42", 400, today, "12/31/2099", "1")
        )
    }

    private fun carousel(dashboard: android.app.Activity): CarouselView {
        val carousel = dashboard.findViewById<CarouselView>(R.id.carouselView)
        waitFor("promos") { carousel.pageCount > 0 }
        return carousel
    }

    @Test
    fun homeShowsCategoriesAndTodaysPromosOnce() {
        val dashboard = open(R.id.navigation_home)
        val grid = dashboard.findViewById<GridView>(R.id.grid_category)
        waitFor("categories") { grid.adapter != null }
        assertEquals(listOf("Shirts", "Shoes"), (0 until grid.adapter.count).map {
            grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.category_name).text.toString()
        })
        grid.adapter.getView(1, null, grid).performClick()
        // Tapping the second category passes its id "2" on to the product list.
        assertEquals("2", follow(dashboard, ProductListActivity::class.java).intent.getStringExtra("categoryid"))

        assertEquals(2, carousel(dashboard).pageCount)
        tab(dashboard, R.id.navigation_promo)
        tab(dashboard, R.id.navigation_home)
        val again = carousel(dashboard)
        assertEquals(2, again.pageCount)
        // Coming back to Home must not add the promos again: the companion list still holds
        // exactly "1" and "3".
        assertEquals(listOf("1", "3"), HomeFragment.productIDSlist)
        ((again.getChildAt(0) as LinearLayout).getChildAt(1)).performClick()
        // The tap on the carousel is expected to open Shoes, the second promo.
        assertEquals("Shoes", follow(dashboard, ProductDetailActivity::class.java).intent.getStringExtra("productname"))
    }

    @Test
    fun homeToastsWhenTheShopIsDown() {
        // With the server stopped, both the category request and the promo request fail, and each
        // must show its own toast.
        shop.stop()
        open(R.id.navigation_home)
        waitFor("failure toasts") {
            ShadowToast.showedToast("Failed get product category") && ShadowToast.showedToast("Failed get promo")
        }
    }

    @Test
    fun promoTabListsTodaysPromosAndOpensTheTappedOne() {
        val dashboard = open(R.id.navigation_promo)
        val list = dashboard.findViewById<ListView>(R.id.promo_product)
        waitFor("promos") { list.adapter != null }
        assertEquals(2, list.adapter.count)
        list.adapter.getView(1, null, list).performClick()
        val detail = follow(dashboard, ProductDetailActivity::class.java)
        assertEquals("Product Name : Shoes", detail.findViewById<TextView>(R.id.productNameTextView).text.toString())
        // Shoes is the second promo, with stock 8.
        assertEquals("Total Stock : 8", detail.findViewById<TextView>(R.id.productTotalStockTextView).text.toString())
    }
}
