package com.belrivio.kemala.util

class Constant {
    companion object {

        /**
         * The JVM system property kemala.uri_base when it is set, the shop's address otherwise.
         * Each endpoint below is built on it whenever it is read, so changing URI_BASE moves every
         * one of them.
         */
        val URI_BASE: String get() = System.getProperty("kemala.uri_base") ?: "https://www.store.example/shop/"
        val URI_BASE_API get() = URI_BASE + "api/"

        val URI_BASE_PRODUCT get() = URI_BASE_API + "api.php?action=getAllProduct"
        val URI_BASE_PRODUCTCATEGORY get() = URI_BASE_API + "api.php?action=getAllProductCategory"

        val URI_BASE_SIMILARPRODUCT get() = URI_BASE_API + "api.php?action=getSimilarProduct"

        val URI_BASE_REGISTER get() = URI_BASE_API + "api.php?action=registerClient"
        val URI_BASE_UPDATEACCOUNT get() = URI_BASE_API + "api.php?action=updateClient"
        val URI_BASE_LOGIN get() = URI_BASE_API + "api.php?action=loginClient"
        /**
         * This is built on URI_BASE rather than URI_BASE_API, so it points outside the api/ path
         * and not at an api.php action.
         */
        val URI_BASE_FORGOT_PASSWORD get() = URI_BASE + "pass/recovery/"

        val URI_BASE_PRODUCTLIST get() = URI_BASE_API + "api.php?action=productList"
        val URI_BASE_PRODUCTSALES get() = URI_BASE_API + "api.php?action=productSales"

        val URI_BASE_CART get() = URI_BASE_API + "api.php?action=Cart"

        val URI_BASE_PROMO get() = URI_BASE_API + "api.php?action=promo"


        const val FOLDER_NAME = "image"

        const val FOLDER_NAME_IMAGE = "image/product"
        /**
         * This resolves to "image/product/thumbnail".
         */
        const val FOLDER_NAME_THUMB = FOLDER_NAME_IMAGE + "/thumbnail"

        const val WIDTH_DEFAULT_UPLOAD = 1024

        const val MAX_COMPRESS_SIZE = 90

    }
}
