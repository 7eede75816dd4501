/*
 * Builds the home screen: it inflates a layout, then fires two independent OkHttp POST requests
 * whose JSON replies fill a promo carousel and a category grid. Both callbacks parse the reply on
 * OkHttp's background thread and then switch to the UI thread with runOnUiThread before touching
 * views or shared lists. Promo results live in nine parallel companion lists that are indexed by
 * carousel position; both the image listener and the click listener read from them. Each
 * onCreateView call starts both requests again, and the two replies may arrive in either order.
 */
package com.belrivio.kemala.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.categoryListAdapter
import com.belrivio.kemala.initial.LoginActivity
import com.belrivio.kemala.model.categoryModel
import com.belrivio.kemala.product.ProductDetailActivity
import com.belrivio.kemala.util.Constant
import com.squareup.picasso.Picasso
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageClickListener
import com.synnapps.carouselview.ImageListener
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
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

class HomeFragment : Fragment() {

    /**
     * State here belongs to the class, not to an instance, so every HomeFragment shares these
     * lists and they outlive any single fragment's view.
     */
    companion object {

        fun newInstance(): HomeFragment = HomeFragment()
        /**
         * These nine lists are parallel: index i in each one describes the same promo product, so
         * they are cleared together and appended to together to keep their lengths equal.
         */
        val promoImagelist: MutableList<String> = mutableListOf()
        val productIDSlist: MutableList<String> = mutableListOf()
        val categoryIDSlist: MutableList<String> = mutableListOf()
        val productNameSlist: MutableList<String> = mutableListOf()
        val productPriceSlist: MutableList<String> = mutableListOf()
        val productApperanceSlist: MutableList<String> = mutableListOf()
        val productSizeSlist: MutableList<String> = mutableListOf()
        val productDescriptionSlist: MutableList<String> = mutableListOf()
        val productQuantitySlist: MutableList<String> = mutableListOf()

        /**
         * Fallback carousel images, used only while promoImagelist is empty; any requested
         * position must then stay below three.
         */
        var sampleImages = arrayOf(
            "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_3.jpg",
            "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_1.jpg",
            "https://raw.githubusercontent.com/sayyam/carouselview/master/sample/src/main/res/drawable/image_2.jpg"
        )
        /**
         * Picks images by carousel position at draw time, so the carousel's page count must not
         * exceed the size of the list being read.
         */
        var imageListener: ImageListener = object : ImageListener {
            override fun setImageForPosition(position: Int, imageView: ImageView) {
                if(promoImagelist.size>0){
                    Picasso.get().load(promoImagelist[position]).into(imageView)
                }else{
                    Picasso.get().load(sampleImages[position]).into(imageView)
                }
            }
        }

        /**
         * The extra parameter gives this a different signature from Any.toString(), so a call with
         * no arguments still resolves to the normal Date.toString().
         */
        fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
            val formatter = SimpleDateFormat(format, locale)
            return formatter.format(this)
        }

        /**
         * Reads the current time through Calendar, which uses the default time zone and locale.
         */
        fun getCurrentDateTime(): Date {
            return Calendar.getInstance().time
        }

        /**
         * Posts a zero-length body with no content type and expects a JSON object that carries a
         * "code" string and a "data" array of categories.
         */
        fun APIProductCategory(gridView: GridView, activity: FragmentActivity) {
            val body = RequestBody.create(null, ByteArray(0))
            val client = OkHttpClient()
            val request =  Request.Builder().url(
                    Constant.URI_BASE_PRODUCTCATEGORY
                ).method("POST", body).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // OkHttp runs this callback off the main thread, so the Toast must be posted
                    // to the UI thread.
                    activity.runOnUiThread { Toast.makeText(activity, "Failed get product category", Toast.LENGTH_SHORT).show() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val request = response.request
                    println(request)
                    // This logs the body object itself, not its content; the content is read once,
                    // by string() below.
                    val response1 = response.body.toString()
                    println(response1)
                    try {
                        // string() consumes the body. A reply that is not JSON, or that lacks
                        // "code" or "data", throws JSONException, which the outer catch turns into
                        // the failure toast.
                        val jsonObject = JSONObject(response.body?.string())
                        Log.e("test1", "onResponse: ${jsonObject}")
                        val code = jsonObject.getString("code")
                        Log.e("test2", "onResponse: ${code}")
                        // "data" is read before "code" is checked, so a non-200 reply that has no
                        // data array takes the failure path instead of showing "No product
                        // category".
                        val data = jsonObject.getJSONArray("data")
                        Log.e("test3", "onResponse: ${data}")
                        if (activity != null) {
                            // A second try is needed because this lambda runs later on the UI
                            // thread, outside the outer try; item-level JSON errors are caught
                            // here.
                            activity.runOnUiThread { try {
                                // getString turns a numeric code into text, so both 200 and "200"
                                // in the JSON pass; any other value hides the grid.
                                if(code != "200"){
                                    Toast.makeText(activity, "No product category", Toast.LENGTH_SHORT).show()
                                    gridView.visibility = View.INVISIBLE
                                }else{
                                    gridView.visibility = View.VISIBLE
                                    val categoryModelArrayList: ArrayList<categoryModel> = ArrayList()
                                    // Every item must carry all five keys. One missing key throws,
                                    // so no adapter is built and the grid keeps whatever it showed
                                    // before.
                                    for (i in 0 until data.length()) {
                                        var categoryid = data.getJSONObject(i).getString("category_id")
                                        var categoryname = data.getJSONObject(i).getString("category_name")
                                        var categoryquantity = data.getJSONObject(i).getString("category_quantity")
                                        var categoryprice = data.getJSONObject(i).getString("category_price")
                                        var categoryimage = data.getJSONObject(i).getString("category_image")
                                        // Turn the relative image path into an absolute URL
                                        categoryimage = categoryimage.replace("../..", "http://www.storefront.example/StoreApi")
                                        Log.e("categoryimage", "onResponse: ${categoryimage}")
                                        categoryModelArrayList.add(categoryModel(categoryname, categoryimage, categoryid))
                                    }
                                    // Each successful reply installs a new adapter, which replaces
                                    // the previous list instead of appending to it.
                                    val adapter = categoryListAdapter(activity, categoryModelArrayList)
                                    gridView.adapter = adapter
                                }
                            } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onFailure(call, IOException(e))
                    }
                }
            })
        }
        fun APIProductPromo(carouselView: CarouselView,activity: FragmentActivity) {
            // Gives a two-digit month, two-digit day and four-digit year, joined by slashes,
            // formatted with the device's default locale.
            val date = getCurrentDateTime().toString("MM/dd/yyyy")
            val jsonObject = JSONObject()
            try {
                jsonObject.put("date", date)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val client = OkHttpClient()
            val JSON = "application/json; charset=utf-8".toMediaType()
            // The request body is a single JSON object holding the "date" key.
            val body = RequestBody.create(JSON, jsonObject.toString())
            val request =
                Request.Builder().url(Constant.URI_BASE_PROMO)
                    .post(body).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    activity.runOnUiThread { Toast.makeText(activity, "Failed get promo", Toast.LENGTH_SHORT).show() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val request = response.request
                    println(request)
                    val response1 = response.body.toString()
                    println(response1)
                    try {
                        val jsonObject = JSONObject(response.body?.string())
                        Log.e("test1", "onResponse: ${jsonObject}")
                        val code = jsonObject.getString("code")
                        Log.e("test2", "onResponse: ${code}")
                        val data = jsonObject.getJSONArray("data")
                        Log.e("test3", "onResponse: ${data}")
                        if (activity != null) {
                            activity.runOnUiThread { try {
                                if(code != "200"){
                                    Toast.makeText(activity, "No promo", Toast.LENGTH_SHORT).show()
                                    carouselView.visibility = View.INVISIBLE
                                }else{
                                    carouselView.visibility = View.VISIBLE
                                    // Clearing and refilling happen inside one UI-thread runnable,
                                    // so carousel callbacks on the main thread never see the lists
                                    // half-filled.
                                    listOf(promoImagelist, productIDSlist, categoryIDSlist, productNameSlist, productDescriptionSlist,
                                        productQuantitySlist, productSizeSlist, productPriceSlist, productApperanceSlist).forEach { it.clear() }
                                    // Each item reads all nine fields before adding any of them.
                                    // If an item throws, the lists stay aligned, holding only the
                                    // items before it, and pageCount is not updated.
                                    for (i in 0 until data.length()) {
                                        var productimage = data.getJSONObject(i).getString("product_image")
                                        var productid = data.getJSONObject(i).getString("product_id")
                                        var categoryid = data.getJSONObject(i).getString("category_id")
                                        var productname = data.getJSONObject(i).getString("product_name")
                                        var productdescription = data.getJSONObject(i).getString("product_description")
                                        var productquantity = data.getJSONObject(i).getString("product_quantity")
                                        var productsize = data.getJSONObject(i).getString("product_size")
                                        var productprice = data.getJSONObject(i).getString("product_price")
                                        var stockapperence = data.getJSONObject(i).getString("stock_apparance")
                                        Log.e("test4", "onResponse: ${productimage}")
                                        promoImagelist.add(productimage)
                                        productIDSlist.add(productid)
                                        categoryIDSlist.add(categoryid)
                                        productNameSlist.add(productname)
                                        productDescriptionSlist.add(productdescription)
                                        productQuantitySlist.add(productquantity)
                                        productSizeSlist.add(productsize)
                                        productPriceSlist.add(productprice)
                                        productApperanceSlist.add(stockapperence)
                                    }
                                    // With four promo items the carousel has pages 0 to 3,
                                    // matching the valid indexes of every parallel list.
                                    carouselView.pageCount = promoImagelist.size
                                    carouselView.setImageListener(imageListener)
                                    // The lists are read when the click happens, so after a later
                                    // refresh the same position opens whatever product now sits at
                                    // that index.
                                    carouselView.setImageClickListener(object : ImageClickListener {
                                        override fun onClick(position: Int) {
                                            // Sends every parallel field at the same position as
                                            // an extra for ProductDetailActivity; note that the
                                            // quantity travels under the "productstock" key.
                                            val intent = Intent(activity, ProductDetailActivity::class.java)
                                            intent.putExtra("productid", productIDSlist[position])
                                            intent.putExtra("categoryid", categoryIDSlist[position])
                                            intent.putExtra("productname", productNameSlist[position])
                                            intent.putExtra("productprice", productPriceSlist[position])
                                            intent.putExtra("productstock", productQuantitySlist[position])
                                            intent.putExtra("stockapperance", productApperanceSlist[position])
                                            intent.putExtra("productsize", productSizeSlist[position])
                                            intent.putExtra("productimage", promoImagelist[position])
                                            intent.putExtra("productdescription",productDescriptionSlist[position])
                                            activity.startActivity(intent)
                                        }
                                    })
                                }
                            } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onFailure(call, IOException(e))
                    }
                }
            })
        }
    }
    /**
     * Only starts LoginActivity from the host activity; it does not clear the companion lists or
     * close this screen.
     */
    private fun logoutButtonClicked(view: View){
        val i = Intent(activity, LoginActivity::class.java)
        startActivity(i)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        var view = LayoutInflater.from(activity).inflate(R.layout.fragment_home, container, false)
        val categorygrid = view.findViewById<GridView>(R.id.grid_category)
        val carouselView =  view.findViewById<CarouselView>(R.id.carouselView)
        val logoutimage = view.findViewById<ImageView>(R.id.logout)
        // The null check lets a layout without a logout view still inflate without a crash.
        if(logoutimage != null){
            logoutimage.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    logoutButtonClicked(view)
                }

            })
        }
        // The !! operators throw if either view is missing from the layout or the fragment is not
        // attached to an activity. Both requests are started together with no ordering between
        // them.
        Companion.APIProductPromo(carouselView!!, activity!!)
        Companion.APIProductCategory(categorygrid!!, activity!!)

        return view
    }
}
