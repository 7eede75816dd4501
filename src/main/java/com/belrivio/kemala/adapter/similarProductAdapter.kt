/*
 * Renders similar products as grid cells showing an image and the bare product name, without the
 * "Product Name : " prefix used in the full product grid. Tapping a cell starts
 * ProductDetailActivity with the same extra keys as productListAdapter, including
 * "stockapperance", so either list opens the detail screen with the same inputs.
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
import com.belrivio.kemala.model.SimilarProductModel
import com.belrivio.kemala.product.ProductDetailActivity
import com.squareup.picasso.Picasso

import java.util.ArrayList

class similarProductAdapter(context: Context, var similarProductsList: ArrayList<SimilarProductModel>) : BaseAdapter(){
    var context: Context? = context

    override fun getCount(): Int {
        return  similarProductsList.size;
    }

    override fun getItem(position: Int): Any {
        return  similarProductsList[position];
    }

    /**
     * The position serves as the id, so ids shift when the list is reordered or items are
     * inserted.
     */
    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
       val product = similarProductsList[position];
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1 = inflater.inflate(R.layout.similar_product_grid, null)
        val productimage = view1.findViewById<ImageView>(R.id.productimage)
        // A null image URL throws here, before the row is returned.
        Picasso.get().load(product.productimage!!).into(productimage);

        // Only the name is shown, and it must be non-null or binding throws.
        view1.findViewById<TextView>(R.id.product_name).text = product.productname!!

        // Price, stock, size and description are not displayed in the cell, but the !! reads below
        // still require them to be non-null when the cell is tapped.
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
