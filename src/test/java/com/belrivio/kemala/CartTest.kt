/*
 * Drives the cart end to end. Products are added through ProductDetailActivity's stepper and add
 * button, the Dashboard's cart tab is read row by row, and paying sends one sale per item to a
 * local ShopServer. CartFragment keeps its item lists in its companion object, which outlives
 * activities and earlier tests, so they are emptied before each test along with stocking the
 * server and logging client 7 in.
 */
package com.belrivio.kemala

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.belrivio.kemala.fragment.CartFragment
import com.belrivio.kemala.main.Dashboard
import com.belrivio.kemala.product.ProductDetailActivity
import nl.dionsegijn.steppertouch.StepperTouch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import shopapi.ShopServer

class CartTest : ShopTest() {
    /**
     * Unit prices 150, 200 and 400, each with stock 5, so the stepper counts used below are never
     * capped.
     */
    private val products = listOf(
        ShopServer.Product(1, 1, "Linen shirt", "Light", 5, "M", 150, "01/01/2020", "01/02/2020", "1"),
        ShopServer.Product(2, 1, "Denim shirt", "Sturdy", 5, "L", 200, "01/01/2020", "01/02/2020", "1"),
        ShopServer.Product(3, 2, "Shoes", "Road", 5, "42", 400, "01/01/2020", "01/02/2020", "1")
    )

    @Before
    fun emptyCart() {
        // These lists live with the class, not a fragment instance, so without clearing them items
        // from an earlier test would remain in the cart.
        with(CartFragment) {
            listOf(categoryIDSlist, productIDSlist, productNameSlist, productPriceSlist, productSizeSlist, productQuantitySlist)
                .forEach { it.clear() }
        }
        shop.products += products
        login(ShopServer.Client(7, "ana@mail.example", "secret", "0811111111"))
    }

    /** Adds the product with the stepper at the given count, as its detail screen does. */
    private fun add(p: ShopServer.Product, count: Int, price: String = "${p.price}"): Dashboard {
        val detail = start(ProductDetailActivity::class.java, detailIntent(p).putExtra("productprice", price)).get()
        // Child 2 of the stepper is the increment control; each click adds one, as ProductTest
        // shows.
        repeat(count) { detail.findViewById<StepperTouch>(R.id.stepperTouch).getChildAt(2).performClick() }
        detail.findViewById<View>(R.id.buttonAddToCart).performClick()
        // Adding starts the Dashboard, which is built from that intent and returned.
        return follow(detail, Dashboard::class.java)
    }

    private fun rows(dashboard: Dashboard, list: Int, field: Int): List<String> {
        val view = dashboard.findViewById<ListView>(list)
        // A null convertView makes the adapter build a fresh row for each position.
        return (0 until view.adapter.count).map { view.adapter.getView(it, null, view).findViewById<TextView>(field).text.toString() }
    }

    private fun pay(dashboard: Dashboard, expected: String) {
        dashboard.findViewById<View>(R.id.buttonPay).performClick()
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
    }

    private fun choose(dashboard: Dashboard, spinner: Int, position: Int) {
        dashboard.findViewById<Spinner>(spinner).setSelection(position, false)
        // waitFor with a condition that is already true idles the main looper once, so the
        // spinner's posted selection callback runs.
        waitFor("choice") { true }
    }

    @Test
    fun cartListsAddedProductsOnceAndFollowsDeletes() {
        // With an empty cart, pay is refused before any other check.
        pay(open(R.id.navigation_cart), "Please buy a product before proceed")
        add(products[0], 2)
        add(products[1], 1, "200.50")
        val dashboard = add(products[2], 3)
        // Leaving the cart and coming back rebuilds it; each product must still be listed once.
        tab(dashboard, R.id.navigation_home)
        tab(dashboard, R.id.navigation_cart)
        assertEquals(listOf("Linen shirt", "Denim shirt", "Shoes"), rows(dashboard, R.id.listView_cart_list, R.id.product_name))
        assertEquals(listOf("6"), rows(dashboard, R.id.listView_cart_total, R.id.product_quantity))
        // One unit price per row, whatever its quantity: 150 + 200.50 + 400 = 750.50, while the
        // quantity is 2 + 1 + 3 = 6.
        assertEquals(listOf("750.50"), rows(dashboard, R.id.listView_cart_total, R.id.product_price))

        val list = dashboard.findViewById<ListView>(R.id.listView_cart_list)
        // The product_date view in a row acts as its delete control; removing row 1 takes out the
        // Denim shirt.
        list.adapter.getView(1, null, list).findViewById<View>(R.id.product_date).performClick()
        assertEquals(listOf("Linen shirt", "Shoes"), rows(dashboard, R.id.listView_cart_list, R.id.product_name))
        assertEquals(listOf("5"), rows(dashboard, R.id.listView_cart_total, R.id.product_quantity))
        // After the delete, 150 + 400 = 550 and 2 + 3 = 5.
        assertEquals(listOf("550"), rows(dashboard, R.id.listView_cart_total, R.id.product_price))
        assertEquals(listOf("1", "3"), CartFragment.productIDSlist)
    }

    @Test
    fun payChecksThenSendsEachItemAndEmptiesTheCart() {
        add(products[0], 2)
        val dashboard = add(products[2], 1)
        pay(dashboard, "Please choose a credit card")
        // Position 1 of the card spinner is the one that ends up stored as "Visa" in the sales
        // below.
        choose(dashboard, R.id.spinner_credit_card, 1)
        pay(dashboard, "Please choose how you would to take item")
        choose(dashboard, R.id.spinner_send_item, 2)
        val address = dashboard.findViewById<EditText>(R.id.addressTextView)
        // Take option 2 is the one that shows the address field.
        assertEquals(View.VISIBLE, address.visibility)
        address.setText("Jl. Merdeka 1")

        dashboard.findViewById<View>(R.id.buttonPay).performClick()
        waitFor("cart emptied") { dashboard.findViewById<ListView>(R.id.listView_cart_list).adapter.count == 0 }
        assertEquals(listOf("1:2:7:Visa:Jl. Merdeka 1", "3:1:7:Visa:Jl. Merdeka 1"),
            shop.sales.map { "${it.product.id}:${it.quantity}:${it.clientId}:${it.payment}:${it.address}" })

        tab(dashboard, R.id.navigation_orderhistory)
        waitFor("order history") { dashboard.findViewById<ListView>(R.id.listView_order_history).adapter != null }
        assertEquals(listOf("Linen shirt", "Shoes"), rows(dashboard, R.id.listView_order_history, R.id.product_name))
    }
}
