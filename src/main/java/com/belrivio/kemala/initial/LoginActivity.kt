/*
 * Signs a user in. The form is checked on the device, sent with OkHttp as a JSON POST, and on a
 * "200" answer the returned account goes into the ACCOUNT preferences before the Dashboard opens.
 * All the work sits in onCreate's click listeners. The network callbacks run on OkHttp worker
 * threads, so each toast and the activity start go back through runOnUiThread. Both preference
 * editors are opened on the click but written only on success, and every JSON problem in the
 * answer is sent through onFailure, which shows the same "Login Failed" toast as a network error.
 */
package com.belrivio.kemala.initial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.belrivio.kemala.R
import com.belrivio.kemala.main.Dashboard
import com.belrivio.kemala.util.Constant
import com.belrivio.kemala.util.Utils.Companion.isEmailValid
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

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The !! needs a theme that has an action bar; without one this line throws before any
        // view is bound.
        supportActionBar!!.setTitle("Login")
        val etUserName : EditText = findViewById(R.id.et_user_name)
        val etPassword : EditText = findViewById(R.id.et_password)
        val btnSubmit : Button = findViewById(R.id.btn_submit)
        val tvRegister : TextView = findViewById(R.id.tv_register)

        tvRegister.setOnClickListener {
            // Opens registration without finishing, so the login screen stays on the back stack.
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        btnSubmit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val userName = etUserName.text.toString()
                val password = etPassword.text.toString()
                // Both checks run before any network call, so a refused entry shows its toast at
                // once and nothing is sent or stored; LoginTest checks "ana.mail.example" this way
                // without waiting.
                if (!userName.isEmailValid() || userName.trim().length == 0){
                    Toast.makeText(this@LoginActivity, "Please Type a valid email", Toast.LENGTH_SHORT).show()
                    return
                }
                // isBlank refuses a whitespace-only password such as " ", but a password with
                // spaces around it is sent untrimmed.
                if (password.isBlank()){
                    Toast.makeText(this@LoginActivity, "Please Type a password", Toast.LENGTH_SHORT).show()
                    return
                }
                // The editors are opened here but written only in the success branch below, so a
                // failed login leaves ACCOUNT and DASHBOARD unchanged.
                val editor = getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit()
                val editorDashboard = getSharedPreferences("DASHBOARD", Context.MODE_PRIVATE).edit()
                val json = JSONObject()
                try {
                    json.put("username", userName)
                    json.put("password", password)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
                val requestBody: RequestBody = json.toString().toRequestBody(mediaType)
                val request: Request = Request.Builder()
                    .url(Constant.URI_BASE_LOGIN)
                    .post(requestBody)
                    .build()
                // A new client is made for each click; enqueue returns at once and the answer
                // comes on an OkHttp worker thread, hence runOnUiThread for everything that
                // touches the UI.
                OkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        runOnUiThread {
                            Toast.makeText(this@LoginActivity, "Login Failed", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            // The body is parsed before switching threads: a non-JSON body or a
                            // missing "code" or "data" key throws JSONException and ends in the
                            // catch below. getString coerces values, so a numeric 200 also reads
                            // as "200".
                            val jsonObject = JSONObject(response.body?.string())
                            val code: String = jsonObject.getString("code")
                            val data = jsonObject.getJSONArray("data")
                            runOnUiThread { try {
                                // Any other code, even with a well-formed body, ends here and
                                // stores nothing.
                                if (code != "200") {
                                    Toast.makeText(this@LoginActivity, "Login Failed", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Store the account returned by the server
                                    for (i in 0 until data.length()) {
                                        // Every element writes the same four keys, so when several
                                        // clients come back the last one's values remain;
                                        // client_id is kept as a string, e.g. "7".
                                        val client = data.getJSONObject(i)
                                        editor.putString("username", client.getString("client_email"))
                                        editor.putString("password", client.getString("client_password"))
                                        editor.putString("phone", client.getString("client_phone"))
                                        editor.putString("clientid", client.getString("client_id"))
                                        // commit writes synchronously, so the account is saved
                                        // before the Dashboard starts.
                                        editor.commit()
                                    }
                                    // This value picks the tab the Dashboard opens on;
                                    // DashboardTest shows "cart" opening the cart, and "home" here
                                    // opens Home.
                                    editorDashboard.putString("fragmentid", "home")
                                    editorDashboard.commit()
                                    startActivity(Intent(this@LoginActivity, Dashboard::class.java))
                                }
                            } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // Shares the failure path, so a malformed answer also shows "Login
                            // Failed"; onFailure posts its own toast to the UI thread, so calling
                            // it from this worker thread works.
                            onFailure(call, IOException(e))
                        }
                    }
                })
            }
        })
    }
}
