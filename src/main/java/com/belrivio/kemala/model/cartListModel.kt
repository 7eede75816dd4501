/*
 * Holds one cart line as mutable strings, including the delete field.
 */
package com.belrivio.kemala.model

class cartListModel(
    var productName: String,
    var productQuantity: String,
    var productSize: String,
    var productPrice: String,
    var delete: String
)
