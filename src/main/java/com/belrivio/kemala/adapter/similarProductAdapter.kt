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

/**
 * Adapter for similar products. Each cell shows the image and the bare name, without the "Product
 * Name : " prefix used in productListAdapter.
 */
class similarProductAdapter(context: Context, var similarProductsList: ArrayList<SimilarProductModel>) : BaseAdapter(){
    var context: Context? = context

    override fun getCount(): Int {
        return  similarProductsList.size;
    }

    override fun getItem(position: Int): Any {
        return  similarProductsList[position];
    }

    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
       val food = similarProductsList[position];
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1 = inflater.inflate(R.layout.similar_product_grid, null)
        val productimage = view1.findViewById<ImageView>(R.id.productimage)
        // Only productimage and productname are asserted while drawing. The other fields fail only
        // when the cell is tapped.
        Picasso.get().load(food.productimage!!).into(productimage);

        view1.findViewById<TextView>(R.id.product_name).text = food.productname!!

        // Sends the same extra keys as productListAdapter, stockapperance included, so the detail
        // screen gets the same inputs from either list.
        view1.setOnClickListener{

            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("productid", food.productid!!)
            intent.putExtra("categoryid", food.categoryid!!)
            intent.putExtra("productname", food.productname!!)
            intent.putExtra("productprice", food.productprice!!)
            intent.putExtra("productstock", food.productstock!!)
            intent.putExtra("stockapperance", food.stockapperance!!)

            intent.putExtra("productsize", food.productsize!!)
            intent.putExtra("productimage", food.productimage!!)
            intent.putExtra("productdescription", food.productdescription!!)

            context!!.startActivity(intent)
        }

        return  view1;
    }
}
