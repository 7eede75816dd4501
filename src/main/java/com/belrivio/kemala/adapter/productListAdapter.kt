/*
 * Displays products as grid cells. Each getView call inflates a product_grid layout, loads the
 * product image with Picasso, fills the name, size, price and stock labels, and attaches a click
 * handler. Tapping a cell copies the product's fields into Intent extras and starts
 * ProductDetailActivity from the adapter's context. productsList is read directly on every call,
 * so changes to the list appear the next time the owning view asks for rows.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.ProductListModel
import com.belrivio.kemala.product.ProductDetailActivity
import com.squareup.picasso.Picasso

import java.util.ArrayList

class productListAdapter(context: Context, var productsList: ArrayList<ProductListModel>) : BaseAdapter(){
    var context: Context? = context

    override fun getCount(): Int {
        return  productsList.size;
    }

    override fun getItem(position: Int): Any {
        return  productsList[position];
    }

    /**
     * The id is just the row position, so an item's id changes when items before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
       val product = productsList[position];
        // context is nullable but is set from the constructor, so this !! throws only if something
        // later sets it to null.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1 = inflater.inflate(R.layout.product_grid, null)
        val productimage = view1.findViewById<ImageView>(R.id.productimage)
        // Because of the !!, a product with a null image URL throws while its row is being bound,
        // before any loading starts.
        Picasso.get().load(product.productimage!!).into(productimage);

        view1.findViewById<TextView>(R.id.product_name).text = "Product Name : "+product.productname!!

        view1.findViewById<TextView>(R.id.product_size).text = "Product Size : "+product.productsize!!
        view1.findViewById<TextView>(R.id.product_price).text = "Product Price : "+product.productprice!!
        view1.findViewById<TextView>(R.id.product_stock).text = "Total Stock : "+product.productstock!!
        // Only the exact string "2" hides the stock label, while values such as "1", "" or null
        // leave it visible. INVISIBLE still keeps the label's space in the cell.
        if (product.stockapperance== "2"){
            view1.findViewById<TextView>(R.id.product_stock).visibility = View.INVISIBLE
        }else{
            view1.findViewById<TextView>(R.id.product_stock).visibility = View.VISIBLE
        }

        // The listener captures the product for this position. Every extra below is read with !!,
        // so a null field throws when the cell is tapped rather than when it is drawn.
        view1.setOnClickListener{

            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("productid", product.productid!!)
            intent.putExtra("categoryid", product.categoryid!!)
            intent.putExtra("productname", product.productname!!)
            intent.putExtra("productprice", product.productprice!!)
            intent.putExtra("productstock", product.productstock!!)
            intent.putExtra("stockapperance", product.stockapperance!!)

            intent.putExtra("productsize", product.productsize!!)
            intent.putExtra("productimage", product.productimage!!)
            intent.putExtra("productdescription", product.productdescription!!)

            context!!.startActivity(intent)
        }

        return  view1;
    }
}
