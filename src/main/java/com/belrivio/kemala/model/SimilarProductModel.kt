/*
 * Mirrors the nine string fields of ProductListModel as a separate type, so values must be copied
 * across by hand.
 */
package com.belrivio.kemala.model

class SimilarProductModel(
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
