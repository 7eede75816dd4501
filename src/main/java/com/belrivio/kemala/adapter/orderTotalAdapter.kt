/*
 * Shows the products of an order total as list rows, in the same way as the order history list but
 * with the order_total_row layout and totalOrderHistoryModel entries. Each getView call inflates a
 * new row without using convertView and fills five text fields from the entry at that position.
 * getCount and getItem read the same list, so the rows follow its size and order.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.totalOrderHistoryModel

import java.util.ArrayList

class orderTotalAdapter(
    context: Context,
    totalOrderHistoryList: ArrayList<totalOrderHistoryModel>
) : BaseAdapter() {

    var totalOrderHistoryList = ArrayList<totalOrderHistoryModel>()
    var context: Context? = null

    /**
     * The list passed in is kept by reference, so later changes by the caller appear once the list
     * view asks for rows again.
     */
    init {
        this.context = context
        this.totalOrderHistoryList = totalOrderHistoryList
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // to get the selected position product
        val totalOrderHistoryModel = this.totalOrderHistoryList[position]
        //inflating layout
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null parent means the layout attributes on the row's root element in
        // the XML are not applied.
        val listRow = inflater.inflate(R.layout.order_total_row, null)
        val txt_total_ordersproductName = listRow.findViewById(R.id.product_name) as TextView
        val txt_total_ordersproductQuantity = listRow.findViewById(R.id.product_quantity) as TextView
        val txt_total_ordersproductSize = listRow.findViewById(R.id.product_size) as TextView
        val txt_total_ordersproductPrice = listRow.findViewById(R.id.product_price) as TextView
        val txt_total_ordersproductDate = listRow.findViewById(R.id.product_date) as TextView

        //initialize the values getting from received products
        txt_total_ordersproductName.setText(totalOrderHistoryModel.productName)
        txt_total_ordersproductQuantity.setText(totalOrderHistoryModel.productQuantity)
        txt_total_ordersproductSize.setText(totalOrderHistoryModel.productSize)
        txt_total_ordersproductPrice.setText(totalOrderHistoryModel.productPrice)
        txt_total_ordersproductDate.setText(totalOrderHistoryModel.productDate)

        listRow.findViewById<View>(R.id.product_date).setOnClickListener {  }
        return listRow
    }

    override fun getCount(): Int {
        return totalOrderHistoryList.size
    }

    override fun getItem(position: Int): Any {
        //ordered product at position from total order list
        return totalOrderHistoryList.get(position)
    }

    /**
     * The id is only the position, so an entry's id changes when entries before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        //row position is used as id
        return position.toLong()
    }

}
