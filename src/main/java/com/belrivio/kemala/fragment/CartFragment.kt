package com.belrivio.kemala.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.belrivio.kemala.R
import com.belrivio.kemala.adapter.cartListAdapter
import com.belrivio.kemala.adapter.totalCartListAdapter
import com.belrivio.kemala.model.cartListModel
import com.belrivio.kemala.model.totalCartListModel
import com.belrivio.kemala.util.Constant

import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass showing the cart items and the payment choices.
 */
class CartFragment : Fragment() {

    /**
     * These lists are parallel: index i in each of them describes the same cart item. They live in
     * the companion, so they outlast any single fragment and keep the cart across view rebuilds.
     */
    companion object {
        //declare on where the user click on items variable here
        val categoryIDSlist : MutableList<String> = mutableListOf()
        val productIDSlist : MutableList<String> = mutableListOf()
        val productNameSlist : MutableList<String> = mutableListOf()
        val productPriceSlist : MutableList<String> = mutableListOf()
        val productSizeSlist : MutableList<String> = mutableListOf()
        val productQuantitySlist : MutableList<String> = mutableListOf()
        /**
         * payButtonClicked compares against this exact text to tell that no choice has been made
         * yet. A spinner entry with the same text counts as no choice.
         */
        var creditCardValue : String? = "Please Choose"
        var sentItemValue : String? = "Please Choose"

        //convert the variable to number type and make calculation; a price may carry decimals
        val totalQuantityArray get() = productQuantitySlist.map { it.toInt() }
        val totalPriceArray get() = productPriceSlist.map { it.toBigDecimalOrNull() ?: BigDecimal.ZERO }
        val sumQuantity get() = totalQuantityArray.sum()
        val sumPrice get() = totalPriceArray.sumOf { it }

        fun newInstance(): CartFragment {
            return CartFragment()
        }

        //call method when user click pay button
        fun callAPICart(
            activity: FragmentActivity,
            categoryid : String,
            productid : String,
            date : String,
            clientid : String,
            salesquantity : String,
            paymentchoise : String,
            takeorsend : String,
            address : String,
        ) {
            //refresh activity when user click pay button
            var fragment: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)
            // The transaction is opened here but committed only inside the response callback,
            // after the server returns code "200".
            val transaction = activity.supportFragmentManager.beginTransaction()

            val jsonrequest = JSONObject()
            try {
                jsonrequest.put("categoryid", categoryid)
                jsonrequest.put("productid", productid)
                jsonrequest.put("date", date)
                jsonrequest.put("clientid", clientid)
                jsonrequest.put("salesquantity",salesquantity)
                jsonrequest.put("paymentchoise",paymentchoise)
                jsonrequest.put("takeorsend",takeorsend)
                jsonrequest.put("address",address)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val client = OkHttpClient()
            // The body is sent as UTF-8 JSON, built from the object above. A field that failed to
            // be put is simply absent from the body.
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = RequestBody.create(mediaType, jsonrequest.toString())
            val request  = okhttp3.Request.Builder()
                .url(Constant.URI_BASE_CART)
                .post(body)
                .build()
            // enqueue runs the request off the main thread, and both callbacks arrive on a
            // background thread. That is why every Toast and fragment change is posted with
            // runOnUiThread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, "Failed sent cart data", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    println(response.request)
                    println(response.body)
                    try {
                        val jsonObject = JSONObject(response.body?.string())
                        Log.e("test1", "onResponse: $jsonObject")
                        // The code is read as a string and compared with "200". A response missing
                        // "code" or "data" throws a JSONException, which is caught below and shows
                        // the failure Toast.
                        val code = jsonObject.getString("code")
                        Log.e("test2", "onResponse: $code")
                        // The data array is only logged. It still has to be present as an array,
                        // or the success branch is never reached.
                        val data = jsonObject.getJSONArray("data")
                        Log.e("test3", "onResponse: $data")
                        if (activity != null) {
                            activity.runOnUiThread {
                                //if failed sent message to api
                                if (code != "200"){
                                    Toast.makeText(activity, "Failed sent cart data", Toast.LENGTH_SHORT).show()
                                }else{
                                    Toast.makeText(activity, "Success sent cart data", Toast.LENGTH_SHORT).show()
                                    //clear all variables shared
                                    categoryIDSlist.clear()
                                    productIDSlist.clear()
                                    productNameSlist.clear()
                                    productPriceSlist.clear()
                                    productSizeSlist.clear()
                                    productQuantitySlist.clear()

                                    //refresh activity when success sent message to api
                                    transaction.detach(fragment!!)
                                    transaction.attach(fragment!!)
                                    transaction.commit()
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onFailure(call, IOException(e))
                    }
                }
            })
        }

        //Device click the button pay 
        fun payButtonClicked(view: View, activity: FragmentActivity) {
            //when no items buy, tell the user to buy item first
            if(productIDSlist.size == 0){
                Toast.makeText(activity, "Please buy a product before proceed", Toast.LENGTH_SHORT).show()
            //when no credit card chooice, tell the user to choose credit card payment
            }else if (creditCardValue == "Please Choose"){
                Toast.makeText(activity, "Please choose a credit card", Toast.LENGTH_SHORT).show()
            //when no taking item chooice, tell the user to choose how customer will take item
            }else if (sentItemValue == "Please Choose"){
                Toast.makeText(activity, "Please choose how you would to take item", Toast.LENGTH_SHORT).show()
            }else{
                //format todat data
                val date = SimpleDateFormat("MM/dd/yyyy").format(Date())
                val address = activity.findViewById<EditText>(R.id.addressTextView)
                val sharedPreferencesAccount = activity.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE)

                //for loop here base on the size variable of cart items
                for (i in 0 until productNameSlist.size) {
                    //This for loop sent data to API
                    callAPICart(activity,
                        categoryIDSlist[i],
                        productIDSlist[i],
                        date,
                        sharedPreferencesAccount.getString("clientid", "")!!,
                        productQuantitySlist[i],
                        creditCardValue!!,
                        sentItemValue!!,
                        address.text.toString()
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the layout
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_cart, container, false)

        //getId from strings array
        val creditCard = resources.getStringArray(R.array.CreditCard)
        val sendItem = resources.getStringArray(R.array.SendItem)

        //findViewById from layout
        val spinnerCreditCard = view.findViewById<Spinner>(R.id.spinner_credit_card)
        val spinnerSendItem = view.findViewById<Spinner>(R.id.spinner_send_item)
        val addressTextView = view.findViewById<EditText>(R.id.addressTextView)
        val buttonPay = view.findViewById<Button>(R.id.buttonPay)
        val cartListView = view.findViewById<ListView>(R.id.listView_cart_list)
        val cartListTotal = view.findViewById<ListView>(R.id.listView_cart_total)

        //set empty array 
        var cartList: ArrayList<cartListModel> = ArrayList()
        var totalList: ArrayList<totalCartListModel> = ArrayList()

        //getShared preferences here
        val sharedPreferencesCart = activity?.getSharedPreferences("CART", Context.MODE_PRIVATE)
        val categoryID = sharedPreferencesCart?.getString("categoryid", "")
        val productID = sharedPreferencesCart?.getString("productid", "")
        val productName = sharedPreferencesCart?.getString("productname", "")
        val productPrice = sharedPreferencesCart?.getString("productprice", "")
        val productStock = sharedPreferencesCart?.getString("productstock", "")
        val productSize = sharedPreferencesCart?.getString("productsize", "")
        Log.e("productName", "onResponse: $productName")

        //put the item added in the product detail into temporary store here, once
        if (!productID.isNullOrEmpty()) {
            categoryID?.let { categoryIDSlist.add(it) }
            productID?.let { productIDSlist.add(it) }
            productName?.let { productNameSlist.add(it) }
            productPrice?.let { productPriceSlist.add(it) }
            // The stored stock value is what fills the quantity list, and so it is what gets sent
            // as salesquantity.
            productStock?.let { productQuantitySlist.add(it) }
            productSize?.let { productSizeSlist.add(it) }
            sharedPreferencesCart.edit().clear().commit()
        }
        Log.e("productNameSlist", "onResponse: $productNameSlist")

        //for loop here based on the size of cart items
        for (i in 0 until productNameSlist.size) {
            //this function add model to listView
            cartList.add(cartListModel(productNameSlist[i], productQuantitySlist[i], productSizeSlist[i], productPriceSlist[i], "delete"))
        }

        //total quantity and total price as text
        Log.e("sumQuantity", "onResponse: $sumQuantity")
        // The total row fills only the quantity and price columns; the other columns are empty
        // strings.
        totalList.add(totalCartListModel("", sumQuantity.toString(), "", sumPrice.toString(), ""))

        //bind list item in activity with xml file in layout
        var cartListAdapter = cartListAdapter(context!!, cartList)
        cartListView.adapter = cartListAdapter
        var cartListTotalAdapter = totalCartListAdapter(context!!,totalList)
        cartListTotal.adapter = cartListTotalAdapter
        // a deleted row leaves the cart too, and the totals follow
        cartListAdapter.onDelete = { i ->
            listOf(categoryIDSlist, productIDSlist, productNameSlist, productPriceSlist, productSizeSlist, productQuantitySlist).forEach { it.removeAt(i) }
            totalList[0].productQuantity = sumQuantity.toString()
            totalList[0].productPrice = sumPrice.toString()
            cartListTotalAdapter.notifyDataSetChanged()
        }

        // Spinner click listener
        if (spinnerCreditCard != null) {
            spinnerCreditCard.adapter =
                ArrayAdapter(
                    context!!,
                    android.R.layout.simple_spinner_item, creditCard)
            // A spinner also calls onItemSelected for its initial position once it is laid out, so
            // the first array entry is stored without any user tap.
            spinnerCreditCard.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    Toast.makeText(activity, creditCard[position], Toast.LENGTH_SHORT).show()
                    //return the item user choise 
                    creditCardValue = creditCard[position]
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        // Spinner click listener
        if (spinnerSendItem != null) {
            spinnerSendItem.adapter =
                ArrayAdapter(
                    context!!,
                    android.R.layout.simple_spinner_item, sendItem)
            spinnerSendItem.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    Toast.makeText(activity, sendItem[position], Toast.LENGTH_SHORT).show()
                    sentItemValue = sendItem[position]
                    // Only the entry at position 2 shows the address field. INVISIBLE hides the
                    // field but keeps its space in the layout.
                    if(position != 2){
                        addressTextView.visibility = View.INVISIBLE
                    }else{
                        addressTextView.visibility = View.VISIBLE
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }


        //Set whe user click pay button
        buttonPay.setOnClickListener {
            payButtonClicked(it, requireActivity())
        }

        return view
    }


}
