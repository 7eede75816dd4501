/*
 * Holds one product's fields as mutable strings, so prices and stock counts must be parsed before
 * any arithmetic.
 */
package com.belrivio.kemala.model

class ProductListModel(
    var productid: String,
    var categoryid: String,
    var productname: String,
    var productsize: String,
    var productprice: String,
    var productstock: String,
    var stockapperance: String,
    var productimage: String,
    var productdescription: String

)
