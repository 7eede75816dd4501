/*
 * Shows cart entries as list rows and lets each row be deleted. getView inflates a new row for the
 * entry at a position and fills five text fields from it. A click on the delete field first
 * reports the position through onDelete, then removes the entry, then calls notifyDataSetChanged
 * so the list asks for every row again. The adapter holds the caller's own list, so a removal is
 * also seen by whoever passed it in.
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
import com.belrivio.kemala.model.cartListModel

import java.util.ArrayList

class cartListAdapter(
    context: Context,
    cartList: ArrayList<cartListModel>
) : BaseAdapter() {

    var cartList = ArrayList<cartListModel>()
    var context: Context? = null
    // told the position of a deleted row, before the row leaves the list
    var onDelete: (Int) -> Unit = {}

    /**
     * Stores the passed list itself, not a copy, so the caller and the adapter share the same
     * entries.
     */
    init {
        this.context = context
        this.cartList = cartList
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // to get the product model of selected position
        val cartListModel = this.cartList[position]
        // inflating the cart row layout
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listRow = inflater.inflate(R.layout.cart_list_row, null)
        val txt_ordersproductName = listRow.findViewById(R.id.product_name) as TextView
        val txt_ordersproductQuantity = listRow.findViewById(R.id.product_quantity) as TextView
        val txt_ordersproductSize = listRow.findViewById(R.id.product_size) as TextView
        val txt_ordersproductPrice = listRow.findViewById(R.id.product_price) as TextView
        val txt_ordersproductDate = listRow.findViewById(R.id.product_date) as TextView
        //values
        txt_ordersproductName.setText(cartListModel.productName)
        txt_ordersproductQuantity.setText(cartListModel.productQuantity)
        txt_ordersproductSize.setText(cartListModel.productSize)
        txt_ordersproductPrice.setText(cartListModel.productPrice)
        txt_ordersproductDate.setText(cartListModel.delete)

        Log.e("ordersproductName", "onResponse: " + cartListModel.productName)
        // clicking the delete text removes the row from the cart
        listRow.findViewById<View>(R.id.product_date).setOnClickListener {
            onDelete(position)
            cartList.removeAt(position)
            notifyDataSetChanged()
        }
        return listRow
    }

    override fun getCount(): Int {
        return cartList.size
    }

    override fun getItem(position: Int): Any {
        //cart item at position
        return cartList.get(position)
    }

    override fun getItemId(position: Int): Long {
        //row position is used as id
        return position.toLong()
    }

}
