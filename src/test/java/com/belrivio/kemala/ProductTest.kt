/*
 * Checks the product list and detail screens against a local ShopServer stocked with three
 * products. It covers filtering by category, showing stock by the stock appearance value, the
 * similar-products grid, the stepper limits and what adding to the cart stores in the CART
 * preferences. The last test swaps in a bare HTTP server whose product lacks keys, to check that
 * the list reports the failure and shows nothing.
 */
package com.belrivio.kemala

import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.belrivio.kemala.fragment.CartFragment
import com.belrivio.kemala.main.Dashboard
import com.belrivio.kemala.product.ProductDetailActivity
import com.belrivio.kemala.product.ProductListActivity
import com.sun.net.httpserver.HttpServer
import nl.dionsegijn.steppertouch.StepperTouch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopapi.ShopServer
import java.net.InetSocketAddress

class ProductTest : ShopTest() {
    /**
     * Linen has stock 3 and appearance "1"; Denim has appearance "2"; only Shoes is in category 2.
     */
    private val linen = ShopServer.Product(1, 1, "Linen shirt", "Light", 3, "M", 150, "01/01/2020", "01/02/2020", "1")
    private val denim = ShopServer.Product(2, 1, "Denim shirt", "Sturdy", 5, "L", 200, "01/01/2020", "01/02/2020", "2")
    private val shoes = ShopServer.Product(3, 2, "Shoes", "Road", 8, "42", 400, "01/01/2020", "01/02/2020", "1")

    @Before
    fun stock() {
        shop.products += listOf(linen, denim, shoes)
    }

    @Test
    fun productListShowsTheCategoryAndOpensADetail() {
        val list = start(ProductListActivity::class.java, Intent().putExtra("categoryid", "1")).get()
        val grid = list.findViewById<GridView>(R.id.grid_product)
        waitFor("products") { grid.adapter != null }
        val cells = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
        // Category 1 lists only Linen and Denim.
        assertEquals(listOf("Product Name : Linen shirt", "Product Name : Denim shirt"),
            cells.map { it.findViewById<TextView>(R.id.product_name).text.toString() })
        // Appearance "1" shows the stock and "2" hides it; the detail screen below hides it for
        // Denim in the same way.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), cells.map { it.findViewById<View>(R.id.product_stock).visibility })
        cells[1].performClick()
        val detail = follow(list, ProductDetailActivity::class.java)
        assertEquals("Product Name : Denim shirt", detail.findViewById<TextView>(R.id.productNameTextView).text.toString())
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.productTotalStockTextView).visibility)
        assertEquals("2", detail.intent.getStringExtra("productid"))
    }

    @Test
    fun detailShowsSimilarProductsAndAddsToTheCart() {
        val detail = start(ProductDetailActivity::class.java, detailIntent(linen)).get()
        val grid = detail.findViewById<GridView>(R.id.grid_similar_product)
        waitFor("similar products") { grid.adapter != null }
        // Similar means the same category minus the product itself, so Linen gets only Denim.
        assertEquals(1, grid.adapter.count)
        val similar = grid.adapter.getView(0, null, grid)
        assertEquals("Denim shirt", similar.findViewById<TextView>(R.id.product_name).text.toString())

        detail.findViewById<View>(R.id.buttonAddToCart).performClick()
        // Quantity 0 is refused with a toast and nothing is started.
        assertEquals("Please choose a quantity", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(detail).nextStartedActivity)

        val stepper = detail.findViewById<StepperTouch>(R.id.stepperTouch)
        repeat(5) { stepper.getChildAt(2).performClick() }
        // Five increments stop at the stock of 3, and five decrements stop at 0.
        assertEquals("3", detail.stepperValue)
        repeat(5) { stepper.getChildAt(0).performClick() }
        assertEquals("0", detail.stepperValue)
        repeat(2) { stepper.getChildAt(2).performClick() }

        similar.performClick()
        // Tapping a similar product starts a second detail screen; the first stays usable for the
        // add below.
        assertEquals("2", follow(detail, ProductDetailActivity::class.java).intent.getStringExtra("productid"))

        detail.findViewById<View>(R.id.buttonAddToCart).performClick()
        val cart = prefs("CART")
        // The chosen quantity of 2 is stored under productstock, next to the category, the product
        // and the unit price 150.
        assertEquals(listOf("1", "1", "2", "150"), listOf("categoryid", "productid", "productstock", "productprice").map { cart.getString(it, "") })
        val dashboard = follow(detail, Dashboard::class.java)
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.container) is CartFragment)
    }

    @Test
    fun aProductMissingAKeyIsToldNotCrashed() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Port 0 lets the system pick a free port; every path answers 200 with a product that has
        // only product_id.
        server.createContext("/") {
            val answer = """{"code": "200", "data": [{"product_id": "1"}]}""".toByteArray()
            it.sendResponseHeaders(200, answer.size.toLong())
            it.responseBody.use { body -> body.write(answer) }
        }
        server.start()
        // Replaces the base URI set in startShop, so that this server answers instead of the shop.
        System.setProperty("kemala.uri_base", "http://127.0.0.1:${server.address.port}/")
        val list = start(ProductListActivity::class.java, Intent().putExtra("categoryid", "1")).get()
        waitFor("failure toast") { ShadowToast.showedToast("Failed to get product") }
        // A failed parse leaves the grid without an adapter rather than crashing the screen.
        assertNull(list.findViewById<GridView>(R.id.grid_product).adapter)
        server.stop(0)
    }
}
