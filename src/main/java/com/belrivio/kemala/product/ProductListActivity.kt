/*
 * Lists the products of one category as a grid. onCreate takes the category id from the launching
 * Intent, posts it as JSON to the product-list endpoint and returns at once. The reply is parsed
 * on an OkHttp worker thread, then turned into ProductListModel items and handed to a
 * productListAdapter on the UI thread. A network error, malformed reply or missing field ends in
 * the same "Failed to get product" toast, and a code other than "200" shows "No related product"
 * and leaves the grid empty.
 */
package com.belrivio.kemala.product

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.productListAdapter
import com.belrivio.kemala.model.ProductListModel
import com.belrivio.kemala.util.Constant

import java.io.IOException
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class ProductListActivity : AppCompatActivity() {

    /**
     * Both are set only inside the UI-thread part of the response callback, and productsList is
     * only appended to.
     */
    var adapter:productListAdapter? = null
    var productsList = ArrayList<ProductListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        //getting category id
        var cid:String? = intent.getStringExtra("categoryid")
        // cid is null when the extra is absent; the request is still sent, and put with a null
        // value leaves categoryid out of the body.
        Log.e("getcategoryid", "onResponse: " + cid)


        val backicon = findViewById(R.id.btnBack) as ImageView
        backicon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               onBackPressed()
            }

        })




        val jsonObject = JSONObject()
        try {
            jsonObject.put("categoryid", cid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val client = OkHttpClient()



        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val requestbody = RequestBody.create(JSON, jsonObject.toString())

        val request: Request = Request.Builder()
            .url(Constant.URI_BASE_PRODUCTLIST).post(
                requestbody
            ).build()

        // Because enqueue returns immediately, onCreate finishes before any data arrives, and the
        // grid has no adapter until the response is handled.
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                // called on a background thread, so the toast has to go through the UI thread
                runOnUiThread {
                    Toast.makeText(this@ProductListActivity, "Failed to get product", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val req: Request? = response.request
                System.out.println(req)

                val jsonBody: String = response.body.toString()
                System.out.println(jsonBody)
                try {
                    // string() consumes the body; text that is not a JSON object, or lacks code or
                    // data, throws JSONException and falls to the catch below, which reuses
                    // onFailure.
                    var jsonObj = JSONObject(response.body?.string())
                    Log.e("test1", "onResponse: " + jsonObj)

                    var code = jsonObj.getString("code")
                    Log.e("test2", "onResponse: " + code)

                    // "data" must be an array even when code is not "200". Otherwise JSONException
                    // is thrown and the failure toast appears.
                    val jsonArray = jsonObj.getJSONArray("data")
                    Log.e("test3", "onResponse: " + jsonArray)

                    // The per-item key reads happen inside this UI-thread block, so their
                    // JSONException is caught here and also routed through onFailure, which posts
                    // the toast to the UI thread again.
                    runOnUiThread { try {
                        if (code != "200") {
                            Toast.makeText(this@ProductListActivity, "No related product", Toast.LENGTH_SHORT).show()
                        } else {

                            for (i in 0 until jsonArray.length()) {
                                // Every element must carry all eleven keys, because getString
                                // throws for any key that is missing, and the failure toast appears.
                                val ProductId =
                                    jsonArray.getJSONObject(i).getString("product_id")
                                val CategoryId =
                                    jsonArray.getJSONObject(i).getString("category_id")
                                val ProductName =
                                    jsonArray.getJSONObject(i).getString("product_name")
                                val ProductDescription =
                                    jsonArray.getJSONObject(i).getString("product_description")
                                val ProductQuantity =
                                    jsonArray.getJSONObject(i).getString("product_quantity")
                                val ProductPrice =
                                    jsonArray.getJSONObject(i).getString("product_price")
                                val ProductSize =
                                    jsonArray.getJSONObject(i).getString("product_size")
                                val ProductStart =
                                    jsonArray.getJSONObject(i).getString("product_start")
                                val ProductEnd =
                                    jsonArray.getJSONObject(i).getString("product_end")
                                val stockapperance =
                                    jsonArray.getJSONObject(i).getString("stock_apperance")
                                val ProductImage =
                                    jsonArray.getJSONObject(i).getString("product_image")

                                // Every "../.." in the path is replaced by the fixed server
                                // prefix, so "../../p/1.png" becomes the prefix followed by
                                // "/p/1.png".
                                val url =
                                    ProductImage.replace("../..", "https://www.shop.example/ShopApi")


                                Log.e("productname", "onResponse: " + ProductName)
                                productsList.add(
                                    ProductListModel(
                                        ProductId,
                                        CategoryId,
                                        ProductName,
                                        ProductSize,
                                        ProductPrice,
                                        ProductQuantity,
                                        stockapperance,
                                        url,
                                        ProductDescription
                                    )
                                )


                            }


                            // The adapter wraps the list that was just filled and is created once
                            // per successful response.
                            adapter = productListAdapter(this@ProductListActivity, productsList)
                            val list = findViewById(R.id.grid_product) as GridView
                            list.adapter = adapter
                        }
                    } catch (e: JSONException) { onFailure(call, IOException(e)) } }

                }catch (e:JSONException) {
                    e.printStackTrace()
                    onFailure(call, IOException(e))
                }
            }


        })





    }

    /**
     * Treats the toolbar Up action like Back and returns true to report it handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
