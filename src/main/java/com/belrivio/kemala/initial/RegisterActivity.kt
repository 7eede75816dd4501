/*
 * Registers a new account. The submit handler checks that the user name looks like an email and
 * that a password was typed. It then posts the user name, password and phone as JSON to the
 * registration endpoint on a background OkHttp call. On a "200" code it stores the returned
 * account in the ACCOUNT preferences, sets the DASHBOARD key "fragmentid" to "home" and opens
 * Dashboard, which reads that key to pick its first screen. Network errors, non-200 codes and
 * unparsable JSON all end in the same "Register Failed" toast on the UI thread.
 */
package com.belrivio.kemala.initial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.belrivio.kemala.R
import com.belrivio.kemala.main.Dashboard
import com.belrivio.kemala.util.Constant
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // The !! assumes the activity theme provides an action bar; the up arrow enabled below is
        // handled by onSupportNavigateUp.
        supportActionBar!!.setTitle("Register")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val etUserName : EditText = findViewById(R.id.et_user_name)
        val etPassword : EditText = findViewById(R.id.et_password)
        val etPhoneNumber : EditText = findViewById(R.id.et_phonenumber)
        val btnSubmit : Button = findViewById(R.id.btn_submit)

        btnSubmit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // These are the live Editable contents read at click time; each is turned into a
                // String with toString() before it is checked or sent.
                var userName = etUserName.text
                var password = etPassword.text
                var phoneNumber = etPhoneNumber.text
                if (!userName.toString().isEmailValid() || userName.toString().trim().length == 0){
                    Toast.makeText(
                        this@RegisterActivity,
                        "Please Type a valid email",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Whitespace-only input such as "   " counts as no password; the phone number is
                // not checked and may be sent empty.
                if (password.toString().isBlank() || password.toString().trim().length == 0){
                    Toast.makeText(
                        this@RegisterActivity,
                        "Please Type a password",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The editors are opened here so the response callback can later write the
                // returned account into ACCOUNT and the start screen into DASHBOARD.
                var prefs = getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                var prefsDashboard = getSharedPreferences("DASHBOARD", Context.MODE_PRIVATE)
                val editorDashboard = prefsDashboard.edit()
                var json = JSONObject()
                try {
                    json.put("username", userName.toString())
                    json.put("password", password.toString())
                    json.put("phone", phoneNumber.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
                val requestBody: RequestBody = json.toString().toRequestBody(mediaType)
                // A new client is built on every click, and each click that passes validation
                // sends its own request.
                val client = OkHttpClient()
                val url : String = Constant.URI_BASE_REGISTER
                val request: Request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()
                // enqueue runs the call off the main thread, so both callbacks switch to the UI
                // thread with runOnUiThread before showing toasts or starting an activity.
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        runOnUiThread {
                            Toast.makeText(
                                this@RegisterActivity,
                                "Register Failed",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        println(response.request)
                        println(response.body.toString())
                        try {
                            // The body must be an object with a string "code" and a "data" array;
                            // a missing key or unparsable body throws JSONException, which is
                            // passed to onFailure so the user sees the same toast as for a network
                            // error.
                            val jsonObject = JSONObject(response.body?.string())
                            Log.e("test1", "onResponse: response received")
                            val code: String = jsonObject.getString("code")
                            Log.e("test2", "onResponse: $code")
                            val data = jsonObject.getJSONArray("data")
                            Log.e("test3", "onResponse: ${data.length()} entries")
                            runOnUiThread { try {
                                // The code is compared as text, so only the exact string "200"
                                // counts as success.
                                if (code != "200") {
                                    Toast.makeText(
                                        this@RegisterActivity,
                                        "Register Failed",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    // Store the registered account returned by the server
                                    for (i in 0 until data.length()) {
                                        // Every entry writes to the same four keys, so with
                                        // several entries only the last one's values remain; an
                                        // empty array stores nothing but still opens the
                                        // dashboard.
                                        val email: String = data.getJSONObject(i).getString("client_email")
                                        val password: String = data.getJSONObject(i).getString("client_password")
                                        val phoneNumber: String = data.getJSONObject(i).getString("client_phone")
                                        Log.e("test4", "onResponse: $email")
                                        editor.putString("username", email)
                                        editor.putString("password", password)
                                        editor.putString("phone", phoneNumber)
                                        editor.putString("clientid", data.getJSONObject(i).getString("client_id"))
                                        // commit writes synchronously, so the stored account is
                                        // saved before Dashboard is started.
                                        editor.commit()
                                    }
                                    // Dashboard reads this key in onCreate; any value other than
                                    // "cart" makes it open the home screen.
                                    editorDashboard.putString("fragmentid", "home")
                                    editorDashboard.commit()
                                    val intent = Intent(
                                        this@RegisterActivity,
                                        Dashboard::class.java
                                    )
                                    startActivity(intent)
                                }
                            } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            onFailure(call, IOException(e))
                        }
                    }
                })
            }

        })
    }
    /**
     * Extension usable only inside this class; true only for a non-empty string that the platform
     * email pattern matches in full.
     */
    fun String.isEmailValid(): Boolean {
        return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this)
            .matches()
    }
    /**
     * The up arrow acts like the back button and returns to the previous screen; returning true
     * marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
