/*
 * Matches cartListModel field for field; as a plain class, its instances compare by identity, not
 * by content.
 */
package com.belrivio.kemala.model

class totalCartListModel(var productName: String,
                         var productQuantity: String,
                         var productSize: String,
                         var productPrice: String,
                         var delete: String)
