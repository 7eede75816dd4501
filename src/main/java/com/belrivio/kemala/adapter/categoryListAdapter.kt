/*
 * Shows categories as grid cells, each with a name and an image loaded by Picasso. A tap on a cell
 * opens ProductListActivity with that category's id as the "categoryid" extra. The adapter keeps
 * the list it was given and reads it by position in getView.
 */
package com.belrivio.kemala.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.belrivio.kemala.R
import com.belrivio.kemala.model.categoryModel
import com.belrivio.kemala.product.ProductListActivity
import com.squareup.picasso.Picasso

import java.util.ArrayList

class categoryListAdapter(
    context: Context,
    categorysList: ArrayList<categoryModel>
) : BaseAdapter() {

    var categoryList = ArrayList<categoryModel>()
    var context: Context? = null

    init {
        this.context = context
        categoryList = categorysList
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val categoryModel = this.categoryList[position]
        // inflating the category grid layout
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val gridView = inflater.inflate(R.layout.category_grid, null)

        val imageView = gridView.findViewById(R.id.categoryimage) as ImageView
        // Picasso fetches the image and sets it asynchronously. The !! throws if the category has
        // no image value, and the !! on the name below does the same.
        Picasso.get().load(categoryModel.image!!).into(imageView)

        val txtViewTitle = gridView.findViewById(R.id.category_name) as TextView
        txtViewTitle.text = categoryModel.name!!

        // The listener captures this cell's model, so each tap passes the id of the category shown
        // in that cell.
        gridView.setOnClickListener {
            val intent = Intent(context, ProductListActivity::class.java)
            Log.e("categoryid", "onResponse: " + categoryModel.categoryid!!)
            intent.putExtra("categoryid", categoryModel.categoryid!!)
            context!!.startActivity(intent)
        }
        return gridView
    }

    override fun getCount(): Int {
        return categoryList.size
    }

    override fun getItem(position: Int): Any {
        //category at position from category list
        return categoryList.get(position)
    }

    override fun getItemId(position: Int): Long {
        //row position is used as id
        return position.toLong()
    }

}
