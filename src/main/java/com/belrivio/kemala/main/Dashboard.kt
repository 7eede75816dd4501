/*
 * Hosts the main screens in one container and switches between them with the bottom navigation
 * bar. On first creation it reads the DASHBOARD preference "fragmentid", which RegisterActivity
 * writes, to choose between the cart and the home screen. After that, each menu selection sets the
 * action bar title and replaces the container's fragment, adding the change to the back stack.
 * onCreate assigns toolbar before it attaches the listener, so toolbar is set whenever a selection
 * handler runs.
 */
package com.belrivio.kemala.main

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.belrivio.kemala.R
import com.belrivio.kemala.fragment.AccountFragment
import com.belrivio.kemala.fragment.CartFragment
import com.belrivio.kemala.fragment.HomeFragment
import com.belrivio.kemala.fragment.OrderHistoryFragment
import com.belrivio.kemala.fragment.PromoFragment

class Dashboard : AppCompatActivity() {
    /**
     * Assigned from supportActionBar in onCreate; because it is lateinit, reading it before then
     * throws.
     */
    lateinit var toolbar: ActionBar
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_account -> {
                    toolbar.setTitle("Account")
                    val fragment = AccountFragment.newInstance()
                    openFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_cart -> {
                    toolbar.setTitle("Cart")
                    val fragment = CartFragment.newInstance()
                    openFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_home -> {
                    toolbar.setTitle("Home")
                    val fragment = HomeFragment.newInstance()
                    openFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_orderhistory -> {
                    toolbar.setTitle("Order History")
                    val fragment = OrderHistoryFragment.newInstance()
                    openFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_promo -> {
                    toolbar.setTitle("Promo")
                    val fragment = PromoFragment.newInstance()
                    openFragment(fragment)
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }

    /**
     * replace removes whatever fragment is in the container, and addToBackStack lets Back undo the
     * switch and show the previous screen again.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        toolbar = supportActionBar!!
        val navigation: BottomNavigationView = findViewById(R.id.navigationView)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        val sharedPreferences: SharedPreferences = getSharedPreferences("DASHBOARD", MODE_PRIVATE)
        // Open the cart if requested, otherwise start on the home screen; a recreated dashboard
        // keeps the screen it restores
        if (savedInstanceState != null) return
        // A missing key gives the default "", which falls to the home branch just as "home" does;
        // add is used because the container is still empty on first creation.
        if (sharedPreferences.getString("fragmentid", "") == "cart") {
            val fragment: Fragment = CartFragment()
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        } else {
            val fragment: Fragment = HomeFragment()
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }
}
