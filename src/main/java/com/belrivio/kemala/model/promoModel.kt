/*
 * Holds a promoted product's fields as strings; unlike ProductListModel it has no stockapperance
 * field.
 */
package com.belrivio.kemala.model

class promoModel(
    var productid: String,
    var categoryid: String,
    var productname: String,
    var productsize: String,
    var productprice: String,
    var productstock: String,
    var productimage: String,
    var productdescription: String
)
