/*
 * Holds a category's name, image and categoryid as mutable strings.
 */
package com.belrivio.kemala.model

class categoryModel(var name: String, var image: String, var categoryid: String)
