/*
 * Matches orderHistoryModel field for field, but is a distinct type that is not interchangeable
 * with it.
 */
package com.belrivio.kemala.model

class totalOrderHistoryModel(
    var productName: String,
    var productQuantity: String,
    var productSize: String,
    var productPrice: String,
    var productDate: String
)
