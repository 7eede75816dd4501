/*
 * Lists the entries of a cart total. Each cart_total_row shows one entry's name, quantity, size
 * and price as plain text. Values are assigned without !!, so unlike the product adapters, a null
 * field here does not throw during binding.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.totalCartListModel

import java.util.ArrayList

class totalCartListAdapter(
    context: Context,
    var totalCartList: ArrayList<totalCartListModel>
) : BaseAdapter() {
    var context: Context? = context

    override fun getCount(): Int {
        return totalCartList.size;
    }

    override fun getItem(position: Int): Any {
        return totalCartList[position];
    }

    /**
     * The position is used as the id, so ids move when rows are removed from totalCartList.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val total = totalCartList[position];
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1 = inflater.inflate(R.layout.cart_total_row, null)

        view1.findViewById<TextView>(R.id.product_name).text = total.productName
        view1.findViewById<TextView>(R.id.product_quantity).text = total.productQuantity
        view1.findViewById<TextView>(R.id.product_size).text = total.productSize
        view1.findViewById<TextView>(R.id.product_price).text = total.productPrice
        // The product_date view displays the entry's delete field, not a date.
        view1.findViewById<TextView>(R.id.product_date).text = total.delete
        // Logs each bound product name at error level on every getView call, including re-binds
        // while the list scrolls.
        Log.e("ordersproductName", "onResponse: " + total.productName)


        view1.findViewById<TextView>(R.id.product_date).setOnClickListener {
        }
        return view1;
    }
}
