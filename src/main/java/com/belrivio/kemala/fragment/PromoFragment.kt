/*
 * Shows the products on promotion for today's date and opens a product's detail screen when a row
 * is tapped. onCreateView posts the current date, formatted with the companion's Date extension,
 * to the promo endpoint and returns the view before any reply arrives. The OkHttp callback parses
 * the reply on a worker thread. It then builds the row models on the UI thread, filling nine
 * parallel string lists in the same order, and the click listener reads those lists by row
 * position to fill the Intent extras. Network errors and JSON errors both end in the failure
 * toast.
 */
package com.belrivio.kemala.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.promoListAdapter
import com.belrivio.kemala.model.promoModel
import com.belrivio.kemala.product.ProductDetailActivity
import com.belrivio.kemala.util.Constant
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PromoFragment : Fragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_promo, container, false)
        val listView = view.findViewById(R.id.promo_product) as ListView

        // These lists are local to each view creation and are filled only inside the callback.
        // Index i in each list belongs to the same API row as dataItems[i], and the click listener
        // relies on that.
        val itemlistsImage:MutableList<String> = java.util.ArrayList()

        val idlists: MutableList<String> = java.util.ArrayList()
        val categorylists: MutableList<String> = java.util.ArrayList()

        val productlists: MutableList<String> = java.util.ArrayList()
        val descriptionlists: MutableList<String> = java.util.ArrayList()

        val stocklists: MutableList<String> = java.util.ArrayList()
        val sizelists: MutableList<String> = java.util.ArrayList()

        val pricelists: MutableList<String> = java.util.ArrayList()
        val apperancelists: MutableList<String> = java.util.ArrayList()

        val currentDateTime = getCurrentDateTime()
        // Gives a two-digit month, a two-digit day and a four-digit year separated by slashes,
        // using the device's default locale and time zone.
        val date = currentDateTime.toString("MM/dd/yyyy")

        var datatosend = JSONObject()
        try
        {
            datatosend.put("date", date)
        }
        catch ( e:JSONException)
        {
            // Putting a string value does not fail in practice; if it did, the body would be sent
            // without the date.
            e.printStackTrace()
        }

        var client = OkHttpClient()
        var mediaType = "application/json; charset=utf-8".toMediaType()
        var body = RequestBody.create(mediaType, datatosend.toString())
        var request = Request.Builder()
            .url(Constant.URI_BASE_PROMO)
            .post(body)
            .build()
        // The callback runs on an OkHttp worker thread, so the ListView must not be touched until
        // runOnUiThread. A detached fragment has no activity and skips the update entirely.
        client.newCall(request).enqueue(object : Callback
        {
            override fun onFailure(call: Call, e: IOException)
            {
                activity?.runOnUiThread {
                    Toast.makeText(view.context, "Failed get promo", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response)
            {
                val request: Request = response.request
                println(request)

                val body = response.body.toString()
                println(body)

                try
                {
                    // A reply missing code or the data array throws here and lands in onFailure,
                    // even when the server meant to report no data.
                    val json = JSONObject(response.body?.string())
                    Log.e("test1", "onResponse: $json")
                    val code: String = json.getString("code")
                    Log.e("test2", "onResponse: $code")
                    val data: JSONArray = json.getJSONArray("data")
                    Log.e("test3", "onResponse: $data")

                    activity?.runOnUiThread { try {
                        // The code is compared as text; getString renders a numeric 200 as "200".
                        if (code != "200")
                        {
                            Toast.makeText(view.context, "promo no data", Toast.LENGTH_SHORT).show()
                        }
                        else
                        {
                            val dataItems: ArrayList<promoModel> = ArrayList()
                            // Every row must contain all nine keys. Otherwise getString throws
                            // inside the UI lambda, no adapter is set, and the failure toast
                            // appears instead.
                            for (i in 0 until data.length() )
                            {
                                val imageproduct:String = data.getJSONObject(i).getString("product_image")
                                val productid:String = data.getJSONObject(i).getString("product_id")
                                val categoryid: String = data.getJSONObject(i).getString("category_id")
                                val productname: String = data.getJSONObject(i).getString("product_name")
                                val productdescription: String = data.getJSONObject(i).getString("product_description")
                                val productquantity: String = data.getJSONObject(i).getString("product_quantity")
                                val productsize:String = data.getJSONObject(i).getString("product_size")
                                val productprice: String = data.getJSONObject(i).getString("product_price")
                                val stockapperance: String = data.getJSONObject(i).getString("stock_apparance")

                                // Relative image paths from the API are turned into absolute URLs
                                val newlink = imageproduct.replace("../..", "http://www.shop.example/Shop")
                                Log.e("test4", "onResponse: $imageproduct")

                                val model = promoModel(productid, categoryid, productname, productsize, productprice,
                                    productquantity, newlink, productdescription)
                                dataItems.add(model)

                                // These appends must stay in step with dataItems.add so that
                                // positions line up. Adding a row to one list but not to the
                                // others would open the wrong product's details.
                                itemlistsImage.add(imageproduct)
                                idlists.add(productid)
                                categorylists.add(categoryid)
                                productlists.add(productname)
                                descriptionlists.add(productdescription)

                                stocklists.add(productquantity)
                                sizelists.add(productsize)
                                pricelists.add(productprice)
                                apperancelists.add(stockapperance)
                            }

                            // The click listener is attached only after a 200 reply with readable
                            // rows, so taps do nothing before then.
                            listView.adapter = promoListAdapter(view.context, dataItems)
                            listView.onItemClickListener = object : AdapterView.OnItemClickListener
                            {
                                // position is the adapter index, which matches the loop index i,
                                // so each list lookup returns that row's field. The view parameter
                                // here shadows the fragment's inflated view.
                                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
                                {
                                    val intent = Intent(activity, ProductDetailActivity::class.java)
                                    intent.putExtra("productid",idlists[position] )
                                    intent.putExtra("categoryid", categorylists[position] )
                                    intent.putExtra("productname",productlists[position])
                                    intent.putExtra("productprice", pricelists[position])
                                    intent.putExtra("productstock", stocklists[position])
                                    intent.putExtra("stockapperance", apperancelists[position])
                                    intent.putExtra("productsize",sizelists[position])

                                    intent.putExtra("productimage",itemlistsImage[position])
                                    intent.putExtra("productdescription", descriptionlists[position])

                                    // Every extra is a string taken from the API row as received,
                                    // so the detail screen gets text values and does any number
                                    // parsing itself.
                                    startActivity(intent)
                                }
                            }
                        }
                    } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                    onFailure(call, IOException(e))
                }
            }
        })
        return view
    }

    companion object
    {
        // Returns a new fragment with no arguments; the promo date is taken from the clock when
        // the view is created.
        fun newInstance(): PromoFragment
        {
            return PromoFragment()
        }

        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. Because it sits in the companion, the extension is usable inside PromoFragment
        // without qualification.
        fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String
        {
            val formatter = SimpleDateFormat(format, locale)
            return formatter.format(this)
        }

        // Returns the current instant; the time zone only matters when the result is formatted.
        fun getCurrentDateTime(): Date
        {
            return Calendar.getInstance().time
        }
    }
}
