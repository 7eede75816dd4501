/*
 * Shows one product passed in through the launching Intent's string extras, lets the user put a
 * chosen quantity of it into the cart, and loads similar products from the server into a grid.
 * onCreate does all the work in order: it fills the views from the extras, sets up the quantity
 * stepper whose callback keeps stepperValue current, wires the add-to-cart button, and finally
 * posts an asynchronous request. The add-to-cart handler stores the product and quantity in the
 * CART shared preferences and marks the cart as the fragment for Dashboard before starting it. The
 * response is parsed on OkHttp's worker thread, and the list and adapter are built on the UI
 * thread.
 */
package com.belrivio.kemala.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.DownLoadImageTask
import com.belrivio.kemala.adapter.similarProductAdapter
import com.belrivio.kemala.main.Dashboard
import com.belrivio.kemala.model.SimilarProductModel
import com.belrivio.kemala.util.Constant

import java.io.IOException
import java.util.ArrayList

import nl.dionsegijn.steppertouch.OnStepCallback
import nl.dionsegijn.steppertouch.StepperTouch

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

class ProductDetailActivity : AppCompatActivity() {

    /**
     * Both are touched only on the UI thread inside the response callback; the adapter is created
     * once, after the whole array has been read, so the grid never receives a half-filled list.
     */
    var adapter: similarProductAdapter? = null
    var similarProductsList = ArrayList<SimilarProductModel>()
    /**
     * Quantity written to the cart. It stays "0" unless the stepper reports a step, and a "0" is
     * not added to the cart.
     */
    var stepperValue: String? = "0"


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)


        // Each cast throws if activity_product_detail lacks the id or gives it a different widget
        // type.
        val txtproductname = findViewById(R.id.productNameTextView) as TextView
        val txtproductsize = findViewById(R.id.productSizeTextView) as TextView
        val txtproductprice = findViewById(R.id.productPriceTextView) as TextView
        val txtproducttotalstock = findViewById(R.id.productTotalStockTextView) as TextView

        val imgproduct = findViewById(R.id.productImageView) as ImageView

        val edittxtdescription = findViewById(R.id.productDescriptionTextView) as EditText

        val btnaddtocart = findViewById(R.id.buttonAddToCart) as Button

        val backicon = findViewById(R.id.btnBack) as ImageView
        backicon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        //get data from intent
        val productid = intent.getStringExtra("productid")
        // All extras are nullable strings; a missing one shows as "null" in the labels below
        // through string concatenation, while productimage and productstock must be present
        // because they are dereferenced with !!.
        val categoryid = intent.getStringExtra("categoryid")
        val productname = intent.getStringExtra("productname")
        val productprice = intent.getStringExtra("productprice")
        val productstock = intent.getStringExtra("productstock")
        val productstockapperance = intent.getStringExtra("stockapperance")
        val productsize = intent.getStringExtra("productsize")
        val productimage = intent.getStringExtra("productimage")
        val productdescription = intent.getStringExtra("productdescription")


        //data set
        txtproductname.text = "Product Name : "+ productname
        txtproductsize.text = "Product Size : "+ productsize
        txtproductprice.text = "Product Price : "+ productprice
        txtproducttotalstock.text = "Total Stock : "+ productstock



        //hide stock appearnce
        if (productstockapperance == "2"){
            // A stock_apperance of "2" hides the stock line; INVISIBLE keeps its space in the
            // layout, and any other value, null included, shows it.
            txtproducttotalstock.setVisibility(View.INVISIBLE)
        }else{
            txtproducttotalstock.setVisibility(View.VISIBLE)
        }



        // The task is given the target ImageView and the image string from the extras, which must
        // not be null.
        val downLoadImageTask = DownLoadImageTask(imgproduct)
        downLoadImageTask.execute(productimage!!)


        edittxtdescription.setText(productdescription)

        val stepperTouch = findViewById<StepperTouch>(R.id.stepperTouch)
        stepperTouch.setMinValue(0)
        // The stepper ranges from 0 to the product's stock, so a stock of "5" allows 0 to 5 and
        // the quantity can never exceed it; productstock must parse as an Int or toInt throws
        // NumberFormatException.
        stepperTouch.setMaxValue(productstock!!.toInt())
        stepperTouch.setSideTapEnabled(true)

        stepperTouch.addStepCallback(object : OnStepCallback {
            override fun onStep(value: Int, positive: Boolean) {
                // Only this callback changes stepperValue, so stepping back down to 0 blocks the
                // add again.
                stepperValue = value.toString()
            }

        })



        btnaddtocart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                if (stepperValue == "0") {
                    Toast.makeText(this@ProductDetailActivity, "Please choose a quantity", Toast.LENGTH_SHORT).show()
                    return
                }

                //fragment id
                val sharedPreferences = getSharedPreferences("DASHBOARD", Context.MODE_PRIVATE)
                // commit writes synchronously, so the "cart" fragment id is stored before
                // Dashboard is started below.
                val editor = sharedPreferences.edit()
                editor.putString("fragmentid","cart")
                editor.commit()

                //cart
                val shared = getSharedPreferences("CART", Context.MODE_PRIVATE)
                // The CART file holds one fixed set of keys, so each add overwrites the product
                // stored by the previous one rather than appending to it.
                val edit = shared.edit()

                edit.putString("categoryid",categoryid)
                edit.putString("productid",productid)
                edit.putString("productname",productname)
                edit.putString("productprice",productprice)
                // The chosen quantity is stored under the key productstock, not the stock count
                // from the extras.
                edit.putString("productstock",stepperValue)
                edit.putString("productsize",productsize)
                edit.commit()

                Log.e("productName", "onResponse: " + productname)

                // A new Dashboard is started on top of this activity, which is not finished here.
                val intent = Intent(this@ProductDetailActivity, Dashboard::class.java)
                startActivity(intent)



            }

        })


        //getting similar product
        val jsonObject = JSONObject()
        // JSONObject.put with a null value removes the key, so a missing productid or categoryid
        // is simply left out of the request body.
        try {
            jsonObject.put("productid", productid)
            jsonObject.put("categoryid", categoryid)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val client = OkHttpClient()



        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        // The JSON text is encoded with the charset named in the media type.
        val requestbody = RequestBody.create(JSON, jsonObject.toString())

        val request: Request = Request.Builder()
            .url(Constant.URI_BASE_SIMILARPRODUCT).post(
                requestbody
            ).build()

        // enqueue returns at once and OkHttp later calls onFailure or onResponse on a worker
        // thread, which is why every view change below goes through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                // called on a background thread, so the toast has to go through the UI thread
                runOnUiThread {
                    Toast.makeText(this@ProductDetailActivity, "Failed to get product", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val req: Request? = response.request
                System.out.println(req)

                val jsonBody: String = response.body.toString()
                System.out.println(jsonBody)
                try {
                    // string() reads and closes the body, so it can be consumed only once; text
                    // that is not a JSON object, or lacks code, throws JSONException and ends in
                    // the catch below.
                    var jsonObj = JSONObject(response.body?.string())
                    Log.e("test1", "onResponse: " + jsonObj)

                    var code = jsonObj.getString("code")
                    Log.e("test2", "onResponse: " + code)

                    // "data" must be an array even when code is not "200". Otherwise JSONException
                    // is thrown and the failure toast appears.
                    val jsonArray = jsonObj.getJSONArray("data")
                    Log.e("test3", "onResponse: " + jsonArray)

                    // Only the per-item reads and the view updates run on the UI thread; a
                    // JSONException thrown here is routed through onFailure, which posts the same
                    // toast.
                    runOnUiThread { try {
                        if (code != "200") {
                            Toast.makeText(this@ProductDetailActivity, "No similar product", Toast.LENGTH_SHORT).show()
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
                                // prefix, so "../../img/a.jpg" becomes the prefix followed by
                                // "/img/a.jpg"; a path without it passes through unchanged.
                                val url =
                                    ProductImage.replace("../..", "https://www.shop.example/ShopApi")


                                Log.e("test4", "onResponse: " + ProductName)
                                // The constructor's argument order puts size and price before
                                // quantity, unlike the order the keys are read above.
                                similarProductsList.add(
                                    SimilarProductModel(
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


                            // An empty data array still attaches an adapter, just with no items.
                            adapter = similarProductAdapter(
                                this@ProductDetailActivity,
                                similarProductsList
                            )
                            val list = findViewById(R.id.grid_similar_product) as GridView
                            list.adapter = adapter
                        }
                    } catch (e: JSONException) { onFailure(call, IOException(e)) } }

                }catch (e:JSONException) {
                    e.printStackTrace()
                    // Wrapping the JSONException in an IOException lets the network-failure
                    // handler show the same toast for a malformed reply.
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
