/*
 * Checks login, registration and logout against a local ShopServer. Forms are filled and submitted
 * through the real views, and each outcome is judged by the toast shown, the activity that was
 * asked for, and the four ACCOUNT preference keys. Server answers arrive on other threads, so
 * outcomes that need the server are awaited with waitFor, while local refusals are checked at
 * once.
 */
package com.belrivio.kemala

import android.view.View
import android.widget.EditText
import com.belrivio.kemala.fragment.HomeFragment
import com.belrivio.kemala.initial.LoginActivity
import com.belrivio.kemala.initial.RegisterActivity
import com.belrivio.kemala.main.Dashboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopapi.ShopServer

class LoginTest : ShopTest() {
    private val ana = ShopServer.Client(7, "ana@mail.example", "secret", "0811111111")

    private fun submit(activity: android.app.Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.et_user_name).setText(email)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<View>(R.id.btn_submit).performClick()
    }

    /**
     * Each of the four ACCOUNT keys, or null when it was never written.
     */
    private fun account() = listOf("username", "password", "phone", "clientid").map { prefs("ACCOUNT").getString(it, null) }

    @Test
    fun rightPasswordOpensHomeWithTheAccountStored() {
        shop.clients += ana
        val login = start(LoginActivity::class.java).get()
        submit(login, "ana@mail.example", "secret")
        // peek leaves the intent queued so that follow can still take it.
        waitFor("dashboard") { shadowOf(login).peekNextStartedActivity() != null }
        // The id is stored as the string "7", next to the email, password and phone sent back by
        // the server.
        assertEquals(listOf("ana@mail.example", "secret", "0811111111", "7"), account())
        assertEquals("home", prefs("DASHBOARD").getString("fragmentid", ""))
        val dashboard = follow(login, Dashboard::class.java)
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
    }

    @Test
    fun wrongPasswordAndBadEntriesAreRefused() {
        shop.clients += ana
        val login = start(LoginActivity::class.java).get()
        submit(login, "ana.mail.example", "secret")
        // Refused locally: the text has no @, so no request is made.
        assertEquals("Please Type a valid email", ShadowToast.getTextOfLatestToast())
        submit(login, "ana@mail.example", " ")
        assertEquals("Please Type a password", ShadowToast.getTextOfLatestToast())
        submit(login, "ana@mail.example", "guess")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Login Failed" }
        // A refusal from the server starts nothing and leaves every ACCOUNT key unset.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(listOf(null, null, null, null), account())
    }

    @Test
    fun registerOpensTheDashboardUnlessTheEmailIsTaken() {
        shop.clients += ana
        val login = start(LoginActivity::class.java).get()
        login.findViewById<View>(R.id.tv_register).performClick()
        val register = follow(login, RegisterActivity::class.java)
        submit(register, "ana@mail.example", "other")
        // ana's email is already taken, so the server refuses the registration.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Register Failed" }

        register.findViewById<EditText>(R.id.et_phonenumber).setText("0833333333")
        submit(register, "budi@mail.example", "pass")
        waitFor("dashboard") { shadowOf(register).peekNextStartedActivity() != null }
        follow(register, Dashboard::class.java)
        // The new client gets id 8 from the server, and its account is stored just as a login
        // would store it.
        assertEquals(listOf("budi@mail.example", "pass", "0833333333", "8"), account())
        assertEquals("0833333333", shop.clients.single { it.id == 8 }.phone)
    }

    @Test
    fun logoutOnHomeOpensTheLogin() {
        val dashboard = start(Dashboard::class.java).get()
        // Logout on the Dashboard must start LoginActivity; follow checks the class of the intent.
        dashboard.findViewById<View>(R.id.logout).performClick()
        follow(dashboard, LoginActivity::class.java)
    }
}
