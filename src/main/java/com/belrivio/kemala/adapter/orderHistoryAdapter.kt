/*
 * Shows past orders as list rows. For each position, getView inflates a new order_history_row and
 * copies the order's name, quantity, size, price and date into its text fields. The list passed in
 * is kept as is and read by position, so getCount, getItem and the rows all follow its current
 * contents.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.orderHistoryModel

import java.util.ArrayList

class orderHistoryAdapter(
    context: Context,
    orderHistoryList: ArrayList<orderHistoryModel>
) : BaseAdapter() {

    var orderHistoryList = ArrayList<orderHistoryModel>()
    var context: Context? = null

    /**
     * Keeps the caller's list itself, not a copy. Changes made to it reach the rows only when the
     * list view asks for rows again.
     */
    init {
        this.context = context
        this.orderHistoryList = orderHistoryList
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val orderHistoryModel = this.orderHistoryList[position]
        // The non-null assertion relies on init having set the context from the constructor
        // argument.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listRow = inflater.inflate(R.layout.order_history_row, null)

        val txt_ordersproductName = listRow.findViewById(R.id.product_name) as TextView
        val txt_ordersproductQuantity = listRow.findViewById(R.id.product_quantity) as TextView
        val txt_ordersproductSize = listRow.findViewById(R.id.product_size) as TextView
        val txt_ordersproductPrice = listRow.findViewById(R.id.product_price) as TextView
        val txt_ordersproductDate = listRow.findViewById(R.id.product_date) as TextView

        //initialize the values getting from received products
        txt_ordersproductName.setText(orderHistoryModel.productName)
        txt_ordersproductQuantity.setText(orderHistoryModel.productQuantity)
        txt_ordersproductSize.setText(orderHistoryModel.productSize)
        txt_ordersproductPrice.setText(orderHistoryModel.productPrice)
        txt_ordersproductDate.setText(orderHistoryModel.productDate)

        listRow.findViewById<View>(R.id.product_date).setOnClickListener {  }
        return listRow
    }

    override fun getCount(): Int {
        return orderHistoryList.size
    }

    /**
     * Returns the model at the position. An index outside 0 until getCount throws, as it does in
     * getView.
     */
    override fun getItem(position: Int): Any {
        //order at position from order history list
        return orderHistoryList.get(position)
    }

    override fun getItemId(position: Int): Long {
        //row position is used as id
        return position.toLong()
    }

}
