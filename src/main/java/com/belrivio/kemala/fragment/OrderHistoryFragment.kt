/*
 * Loads the stored client's past sales from the product-sales endpoint and shows them in two
 * lists: one row per sale, and a single totals row below. onCreateView inflates the layout, posts
 * a JSON body holding the client id, and returns the view before any reply arrives. The OkHttp
 * callback reads the reply on a worker thread, then switches to the UI thread through the host
 * activity to build both adapters. Network errors and JSON errors both end in the same failure
 * toast, while a non-200 code shows a separate no-data toast.
 */
package com.belrivio.kemala.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.orderHistoryAdapter
import com.belrivio.kemala.adapter.orderTotalAdapter
import com.belrivio.kemala.model.orderHistoryModel
import com.belrivio.kemala.model.totalOrderHistoryModel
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
import java.math.BigDecimal

class OrderHistoryFragment : Fragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view: View = inflater.inflate(R.layout.fragment_orderhistory, container, false)
        val listView_OrderHistory: ListView = view.findViewById(R.id.listView_order_history)
        val listView_OrderTotal: ListView = view.findViewById(R.id.listView_order_total)

        // The client id comes from the private ACCOUNT preferences; when no clientid is stored,
        // the request carries an empty string.
        val mSharedPreferences = activity?.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)

        var datatosend = JSONObject()
        try
        {
            // The date field is sent empty here, while PromoFragment sends today's formatted date
            // to its own endpoint.
            datatosend.put("date", "")
            datatosend.put("clientid", mSharedPreferences?.getString("clientid", ""))
        }
        catch ( e:JSONException)
        {
            // Putting string values does not fail in practice; if it did, the request would still
            // be sent with the fields set so far.
            e.printStackTrace()
        }

        var client = OkHttpClient()
        var mediaType = "application/json; charset=utf-8".toMediaType()
        var body = RequestBody.create(mediaType, datatosend.toString())
        var request = Request.Builder()
            .url(Constant.URI_BASE_PRODUCTSALES)
            .post(body)
            .build()
        // enqueue returns at once and runs the callback on an OkHttp worker thread. So
        // onCreateView returns empty lists first, and they fill in later; a new OkHttpClient is
        // built each time the view is created.
        client.newCall(request).enqueue(object : Callback
        {
            override fun onFailure(call: Call, e: IOException)
            {
                // activity is null once the fragment is detached, and in that case the toast is
                // skipped without notice.
                activity?.runOnUiThread {
                    Toast.makeText(view.context, "Failed get order history", Toast.LENGTH_SHORT).show()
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
                    // code and data are read here on the worker thread. A reply with no data array
                    // throws before the code check, so it shows the failure toast rather than the
                    // no-data toast.
                    val json = JSONObject(response.body?.string())
                    Log.e("test1", "onResponse: $json")
                    val code: String = json.getString("code")
                    Log.e("test2", "onResponse: $code")
                    val data: JSONArray = json.getJSONArray("data")
                    Log.e("test3", "onResponse: $data")

                    activity?.runOnUiThread { try {
                        // The code is compared as text; getString renders a numeric 200 as "200",
                        // so either form passes.
                        if (code != "200")
                        {
                            Toast.makeText(view.context, "Order history no data", Toast.LENGTH_SHORT).show()
                        }
                        else
                        {
                            val dataItems: ArrayList<orderHistoryModel> = ArrayList()
                            val totaldataItems: ArrayList<totalOrderHistoryModel> = ArrayList()

                            val datapriceitems: MutableList<String> = java.util.ArrayList()
                            val dataquantityitems: MutableList<String> = java.util.ArrayList()

                            // Each row must contain all ten keys, or getString throws and the
                            // whole list is dropped in favour of the failure toast.
                            for (i in 0 until data.length() )
                            {
                                val sales_id:String = data.getJSONObject(i).getString("sales_id")
                                val productid:String = data.getJSONObject(i).getString("product_id")
                                val productname:String = data.getJSONObject(i).getString("product_name")
                                val productsize:String = data.getJSONObject(i).getString("product_size")
                                val productprice: String = data.getJSONObject(i).getString("product_price")
                                val categoryid:String = data.getJSONObject(i).getString("category_id")
                                val salesquantity: String = data.getJSONObject(i).getString("sales_quantity")
                                val salesdate:String = data.getJSONObject(i).getString("sales_date")
                                val paymentchoise: String = data.getJSONObject(i).getString("payment_choise")
                                val clientid: String = data.getJSONObject(i).getString("client_id")

                                Log.e("test4", "onResponse: $productname")
                                if (productprice != null)
                                {
                                    datapriceitems.add(productprice)
                                }
                                if (salesquantity != null)
                                {
                                    dataquantityitems.add(salesquantity)
                                }

                                val model = orderHistoryModel(productname, salesquantity, productsize, productprice, salesdate)
                                dataItems.add(model)
                            }

                            // Totals row: summed quantities and summed prices; decimals count as they are
                            // and an empty value as 0
                            val dataNumberquantityItems = dataquantityitems.map { it.toBigDecimalOrNull() ?: BigDecimal.ZERO }
                            // Quantities and prices are summed separately, so the price total is
                            // not weighted by quantity. For example, rows (price 15000, qty 2) and
                            // (20000, 1) give quantity 3 and price 35000. An empty data array
                            // gives "0" for both totals.
                            val quantitysum = dataNumberquantityItems.sumOf { it }

                            val dataNumberpriceitems = datapriceitems.map { it.toBigDecimalOrNull() ?: BigDecimal.ZERO }
                            val pricesum = dataNumberpriceitems.sumOf { it }

                            // A BigDecimal sum keeps the widest scale among its terms, so "1.50"
                            // plus "2.5" prints as "4.00".
                            val quantitytotal = quantitysum.toString()
                            val pricetotal = pricesum.toString()

                            // The totals go into the second and fourth arguments, the same
                            // positions where orderHistoryModel receives quantity and price; this
                            // list always holds exactly one row.
                            val modeltotal = totalOrderHistoryModel("", quantitytotal, "", pricetotal, "")
                            totaldataItems.add(modeltotal)

                            listView_OrderHistory.adapter = orderHistoryAdapter(view.context, dataItems)
                            listView_OrderTotal.adapter = orderTotalAdapter(view.context, totaldataItems)
                        }
                    } catch (e: JSONException) { onFailure(call, IOException(e)) } }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                    // Wrapping the error in an IOException reuses onFailure, which itself switches
                    // to the UI thread before showing the toast.
                    onFailure(call, IOException(e))
                }
            }
        })

        return view
    }

    companion object
    {
        // Returns a new fragment with no arguments; all of its data comes from preferences and the
        // network when its view is created.
        fun newInstance(): OrderHistoryFragment
        {
            return OrderHistoryFragment()
        }
    }
}
