/*
 * Shows promotions as rows that contain only a promo image loaded by Picasso. Tapping a row starts
 * ProductDetailActivity and passes the promo's product fields as Intent extras. Unlike the product
 * grid, no text is bound here, and no "stockapperance" extra is sent.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.promoModel
import com.belrivio.kemala.product.ProductDetailActivity
import com.squareup.picasso.Picasso

import java.util.ArrayList

class promoListAdapter(context: Context, var promosList: ArrayList<promoModel>) : BaseAdapter(){
    var context: Context? = context

    override fun getCount(): Int {
        return  promosList.size;
    }

    override fun getItem(position: Int): Any {
        return  promosList[position];
    }

    /**
     * The position doubles as the id, so ids do not stay stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return  position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
       val promo = promosList[position];
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1 = inflater.inflate(R.layout.promo_row, null)
        val promoImage = view1.findViewById<ImageView>(R.id.promoImage)
        // A promo with a null productimage throws here during binding.
        Picasso.get().load(promo.productimage!!).into(promoImage);

        // Each extra is read with !!, so a promo with any null field among these crashes when
        // tapped, even though the row itself only needed the image to draw.
        view1.setOnClickListener{
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("productid", promo.productid!!)
            intent.putExtra("categoryid", promo.categoryid!!)
            intent.putExtra("productname", promo.productname!!)
            intent.putExtra("productprice", promo.productprice!!)
            intent.putExtra("productstock", promo.productstock!!)
            intent.putExtra("productsize", promo.productsize!!)
            intent.putExtra("productimage", promo.productimage!!)
            intent.putExtra("productdescription", promo.productdescription!!)

            context!!.startActivity(intent)
        }

        return  view1;
    }
}
