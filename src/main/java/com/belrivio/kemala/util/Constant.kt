package com.belrivio.kemala.util

class Constant {
    companion object {

        const val URI_BASE = "https://www.store.example/shop/"
        /**
         * Each endpoint below is built by concatenating compile-time constants, so changing
         * URI_BASE moves every one of them.
         */
        const val URI_BASE_API = URI_BASE + "api/"

        const val URI_BASE_PRODUCT = URI_BASE_API + "api.php?action=getAllProduct"
        const val URI_BASE_PRODUCTCATEGORY = URI_BASE_API + "api.php?action=getAllProductCategory"

        const val URI_BASE_SIMILARPRODUCT = URI_BASE_API + "api.php?action=getSimilarProduct"

        const val URI_BASE_REGISTER = URI_BASE_API + "api.php?action=registerClient"
        const val URI_BASE_UPDATEACCOUNT = URI_BASE_API + "api.php?action=updateClient"
        const val URI_BASE_LOGIN = URI_BASE_API + "api.php?action=loginClient"
        /**
         * This is built on URI_BASE rather than URI_BASE_API, so it points outside the api/ path
         * and not at an api.php action.
         */
        const val URI_BASE_FORGOT_PASSWORD = URI_BASE + "pass/recovery/"

        const val URI_BASE_PRODUCTLIST = URI_BASE_API + "api.php?action=productList"
        const val URI_BASE_PRODUCTSALES = URI_BASE_API + "api.php?action=productSales"

        const val URI_BASE_CART = URI_BASE_API + "api.php?action=Cart"

        const val URI_BASE_PROMO = URI_BASE_API + "api.php?action=promo"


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
