// Stand-in for the shop's PHP API (api/api.php?action=NAME), which can't be had here. It serves
// the actions that the app calls on 127.0.0.1, from clients, categories, products and sales held
// in memory, and serves each image as a small plain placeholder. Point the app at it with the
// JVM system property kemala.uri_base = uriBase.
package shopapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import javax.imageio.ImageIO

class ShopServer {
    class Client(val id: Int, var email: String, var password: String, var phone: String)
    class Category(val id: Int, val name: String)
    /** start and end bound the promo window, as "MM/dd/yyyy" */
    class Product(
        val id: Int, val categoryId: Int, val name: String, val description: String, val quantity: Int,
        val size: String, val price: Int, val start: String, val end: String, val stockAppearance: String
    )
    class Sale(
        val id: Int, val product: Product, val clientId: Int, val quantity: String, val date: String,
        val payment: String, val takeOrSend: String, val address: String
    )

    val clients = mutableListOf<Client>()
    val categories = mutableListOf<Category>()
    val products = mutableListOf<Product>()
    val sales = mutableListOf<Sale>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val uriBase get() = "http://127.0.0.1:${http.address.port}/shop/"

    fun start(): ShopServer {
        http.createContext("/shop/") { exchange ->
            try {
                if (exchange.requestURI.path.startsWith("/shop/image/")) placeholder(exchange) else api(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** A small shop to browse: two categories, their products, one of them on promo today, one client. */
    fun seed(): ShopServer {
        val today = SimpleDateFormat("MM/dd/yyyy").format(System.currentTimeMillis())
        categories += listOf(Category(1, "Shirts"), Category(2, "Shoes"))
        products += listOf(
            Product(1, 1, "Linen shirt", "A light shirt", 12, "M", 150, today, today, "1"),
            Product(2, 1, "Denim shirt", "A sturdy shirt", 5, "L", 200, "01/01/2020", "01/31/2020", "2"),
            Product(3, 2, "Running shoes", "For the road", 8, "42", 400, "01/01/2020", "01/31/2020", "1")
        )
        clients += Client(1, "demo@shop.example", "demo", "0812345678")
        return this
    }

    @Synchronized
    private fun api(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = JSONObject(text.ifBlank { "{}" })
        val action = exchange.requestURI.query.orEmpty().substringAfter("action=").substringBefore('&')
        val rows: List<JSONObject>? = when (action) {
            "getAllProductCategory" -> categories.map { category(it) }
            "promo" -> {
                val day = SimpleDateFormat("MM/dd/yyyy")
                val date = day.parse(body.getString("date"))
                products.filter { !date.before(day.parse(it.start)) && !date.after(day.parse(it.end)) }
                    .map { promo(it) }
            }
            "productList" -> products.filter { it.categoryId.toString() == body.optString("categoryid") }.map { product(it) }
            "getSimilarProduct" -> products.filter {
                it.categoryId.toString() == body.optString("categoryid") && it.id.toString() != body.optString("productid")
            }.map { product(it) }
            "registerClient" -> if (clients.any { it.email == body.getString("username") }) null else {
                val client = Client((clients.maxOfOrNull { it.id } ?: 0) + 1, body.getString("username"),
                    body.getString("password"), body.optString("phone"))
                clients += client
                listOf(client(client))
            }
            "loginClient" -> clients.filter { it.email == body.getString("username") && it.password == body.getString("password") }
                .map { client(it) }
            "updateClient" -> clients.filter { it.email == body.getString("username") }.map {
                it.password = body.getString("password")
                it.phone = body.getString("phone")
                client(it)
            }
            "Cart" -> {
                val product = products.firstOrNull { it.id.toString() == body.getString("productid") }
                val client = clients.firstOrNull { it.id.toString() == body.getString("clientid") }
                if (product == null || client == null) null else {
                    val sale = Sale(sales.size + 1, product, client.id, body.getString("salesquantity"), body.getString("date"),
                        body.getString("paymentchoise"), body.getString("takeorsend"), body.optString("address"))
                    sales += sale
                    listOf(sale(sale))
                }
            }
            "productSales" -> sales.filter { it.clientId.toString() == body.getString("clientid") }.map { sale(it) }
            else -> null
        }
        val answer = JSONObject()
            .put("code", if (rows.isNullOrEmpty()) "404" else "200")
            .put("data", JSONArray(rows.orEmpty()))
        send(exchange, "application/json", answer.toString().toByteArray())
    }

    private fun category(c: Category) = JSONObject().put("category_id", "${c.id}").put("category_name", c.name)
        .put("category_quantity", "${products.filter { it.categoryId == c.id }.sumOf { it.quantity }}")
        .put("category_price", "${products.filter { it.categoryId == c.id }.minOfOrNull { it.price } ?: 0}")
        .put("category_image", "${uriBase}image/category/${c.id}.png")

    private fun promo(p: Product) = JSONObject().put("product_image", imageUrl(p)).put("product_id", "${p.id}")
        .put("category_id", "${p.categoryId}").put("product_name", p.name).put("product_description", p.description)
        .put("product_quantity", "${p.quantity}").put("product_size", p.size).put("product_price", "${p.price}")
        .put("stock_apparance", p.stockAppearance)

    private fun product(p: Product) = promo(p).put("product_start", p.start).put("product_end", p.end)
        .put("stock_apperance", p.stockAppearance)

    private fun imageUrl(p: Product) = "${uriBase}image/product/${p.id}.png"

    private fun client(c: Client) = JSONObject().put("client_id", "${c.id}").put("client_email", c.email)
        .put("client_password", c.password).put("client_phone", c.phone)

    private fun sale(s: Sale) = JSONObject().put("sales_id", "${s.id}").put("product_id", "${s.product.id}")
        .put("product_name", s.product.name).put("product_size", s.product.size).put("product_price", "${s.product.price}")
        .put("category_id", "${s.product.categoryId}").put("sales_quantity", s.quantity).put("sales_date", s.date)
        .put("payment_choise", s.payment).put("client_id", "${s.clientId}")

    /** One solid colour an image path, so that different images tell apart. */
    private fun placeholder(exchange: HttpExchange) {
        val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = picture.createGraphics()
        graphics.color = Color.getHSBColor((exchange.requestURI.path.hashCode() and 0xff) / 255f, 0.6f, 0.8f)
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        val png = ByteArrayOutputStream()
        ImageIO.write(picture, "png", png)
        send(exchange, "image/png", png.toByteArray())
    }

    private fun send(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
