/*
 * Holds one past order line, with its date kept as a string.
 */
package com.belrivio.kemala.model

class orderHistoryModel(
    var productName: String,
    var productQuantity: String,
    var productSize: String,
    var productPrice: String,
    var productDate: String
)
