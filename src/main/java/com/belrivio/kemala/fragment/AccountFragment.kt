/*
 * Shows an account form prefilled from the "ACCOUNT" shared preferences, checks its three fields
 * when the save button is tapped, and posts them as JSON to an update endpoint. onCreateView
 * inflates the layout, fills the fields and wires the click to updateButtonClicked. That method
 * rereads the fields, runs its checks in a fixed order and shows one toast for the first that
 * fails, then sends an asynchronous OkHttp POST. The "code" string in the reply decides which
 * toast appears, and nothing here writes back to the preferences.
 */
package com.belrivio.kemala.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belrivio.kemala.R
import com.belrivio.kemala.util.Constant
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class AccountFragment:Fragment() {
    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
        /**
         * TextUtils.isEmpty rejects an empty string before the platform email pattern is tried.
         */
        fun String.isEmailValid(): Boolean {
            return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        /**
         * The same empty check comes first, then the whole string must match the platform phone
         * pattern, not just a part of it.
         */
        fun String.isValidMobile(): Boolean {
            return !TextUtils.isEmpty(this) && Patterns.PHONE.matcher(this).matches();
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_account, container, false)

        val username = view.findViewById<EditText>(R.id.textFullname)
        val phone = view.findViewById<EditText>(R.id.textPhone)
        val password = view.findViewById<EditText>(R.id.textPassword)
        // The nullable cast means a layout without this button leaves the form with no save action
        // rather than crashing.
        var btnSubmit = view.findViewById(R.id.btnSave) as TextView?
            btnSubmit?.setOnClickListener(View.OnClickListener {
                view -> updateButtonClicked(view)
            })
        // Before the fragment is attached, activity is null and so is share, so setText gets null
        // and the fields show empty; keys that were never saved fall back to "".
        val share = activity?.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)
        username?.setText(share?.getString("username", ""))
        password?.setText(share?.getString("password", ""))
        phone?.setText(share?.getString("phone", ""))
        return view
    }

    private fun updateButtonClicked(view: View) {
        // The click argument is the button, so the fields are looked up again through requireView
        // to read their current text.
        val username = requireView().findViewById<EditText>(R.id.textFullname).text.toString()
        val password = requireView().findViewById<EditText>(R.id.textPassword).text.toString()
        val phone = requireView().findViewById<EditText>(R.id.textPhone).text.toString()



        if(!username.isEmailValid()) {
            Toast.makeText(activity, "Please Type a valid email", Toast.LENGTH_SHORT).show()
        }
        else if (password.isNullOrBlank()){
            Toast.makeText(activity, "Please Type a password", Toast.LENGTH_SHORT).show()
        }
        else if (phone.isNullOrBlank()) {
            Toast.makeText(activity, "Please update your phone number", Toast.LENGTH_SHORT).show()
        }
        else if (!phone.isValidMobile()) {
            Toast.makeText(activity, "Please Type a valid phone number", Toast.LENGTH_SHORT).show()
        }

        else if (username.trim().isNotEmpty() && password.trim().isNotEmpty()) {
            if (phone.trim().isNotEmpty()) {
                // Each tap that passes every check builds a new client and sends one request.
                val httpClient = OkHttpClient();

                val json = JSONObject();

                try {
                    json.put("username", username);
                    json.put("password", password);
                    json.put("phone", phone);
                } catch (e: JSONException) {
                    e.printStackTrace();
                }

                // The charset in the media type sets how the JSON text is encoded into bytes for
                // the body.
                val mediaType = "application/json; charset=utf-8".toMediaType();
                val body = RequestBody.create(mediaType, json.toString());


                val request: Request = Request.Builder().url(Constant.URI_BASE_UPDATEACCOUNT).post(body).build();
                // enqueue runs the callbacks on a background thread, so every toast goes through
                // runOnUiThread. If the fragment is detached before the answer, activity is null and
                // no message appears; one posted before a detach takes the view's context.
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        activity?.runOnUiThread {
                            Toast.makeText(view.context, "Update Profile Failed", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        println(response.request)
                        println(response.body.toString())
                        try {
                            // A body that is not JSON or has no "code" throws JSONException, which
                            // is caught here and shows the failure toast.
                            val jsonObject = JSONObject(response.body?.string());

                            Log.e("test1", "onResponse: ${jsonObject}" )
                            // getString turns a numeric code into text, so a reply with 200 or
                            // "200" both give the string "200".
                            val code: String = jsonObject.getString("code");
                            Log.e("test2", "onResponse: ${code}" )

                            activity?.runOnUiThread {
                                // Only the exact text "200" counts as success; any other code,
                                // such as "201", shows the failure toast.
                                if (code != "200") {
                                    Toast.makeText(view.context, "Update Profile Failed", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(view.context, "Profile Updated", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace();
                            // The parse error is wrapped in an IOException so it can go through
                            // the same failure callback as a network error.
                            onFailure(call, IOException(e))
                        }
                    }

                });
            }
        }
        else{
            // Shown when none of the checks above matches.
            Toast.makeText(activity, "Please type all empty field", Toast.LENGTH_SHORT).show()

        }
    }
}
