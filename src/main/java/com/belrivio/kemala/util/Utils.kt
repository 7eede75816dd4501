/*
 * Groups stateless helpers in a companion object: date strings built from the current clock or
 * from a parsed timestamp, file names and ids mixing a timestamp with random numbers, screen size
 * and tablet checks, emptiness and email checks, telephony lookups, stream copying and a dial
 * intent. Calls share no state. Each date helper builds its own SimpleDateFormat with the default
 * locale and time zone, so results follow the device settings. Helpers taking a Context or
 * Activity read system services or start activities through it.
 */
package com.belrivio.kemala.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.widget.Toast

import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class Utils {
    companion object {

        /**
         * Replaces the calling thread's StrictMode policy with one that permits every operation;
         * an exception while building or setting it is ignored.
         */
        fun setPolicyThread() {
            try {
                val policy = StrictMode.ThreadPolicy.Builder()
                        .permitAll().build()
                StrictMode.setThreadPolicy(policy)
            }
            catch(e: Exception) {
            }
        }

        fun toast(ctx: Context, text: String) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show()
        }

        fun log(text: String) {
            Log.e("Utils TAG", text)
        }

        // Treats null, blank text and the literal "null" as empty
        fun isEmptyString(text: String?): Boolean {
            // The trim predicate strips spaces and control characters from both ends, so " null\n"
            // counts as empty, while "NULL" does not because the comparison is case-sensitive.
            return text == null ||
                    text.trim { it <= ' ' } == "null" ||
                    text.trim { it <= ' ' }.isEmpty()
        }

        /**
         * The input must match the "yyyy-MM-dd HH:mm:ss" pattern; it is re-rendered as the full
         * month name followed by the four-digit year.
         */
        fun getMonthYearOnly(dateString: String): String? {
            val dateP = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss")

            val date: Date
            var date_send = "";
            try {
                date = dateP.parse(dateString)
                val dateFrmtNew = SimpleDateFormat(
                        "MMMM yyyy")
                date_send = dateFrmtNew.format(date.time)
            } catch (e: Exception) {

            }

            // Unparseable input leaves the initial value, so callers get an empty string rather
            // than null even though the return type allows null.
            return date_send
        }

        /**
         * Returns the current month as a two-digit number such as "03", not a month name.
         */
        fun getMonthNameOnly(): String? {
            val d = Date()
            val s: CharSequence = SimpleDateFormat("MM").format(d.time)
            return s.toString()
        }

        fun getMonthNameFullOnly(): String? {
            val d = Date()
            val s: CharSequence = SimpleDateFormat("MMMM").format(d.time)
            return s.toString()
        }

        fun getYearOnly(): String? {
            val d = Date()
            val s: CharSequence = SimpleDateFormat("yyyy").format(d.time)
            return s.toString()
        }


        fun getDateOnly(): String? {
            val d = Date()
            val s: CharSequence = SimpleDateFormat("dd-MM-yyyy").format(d.time)
            return s.toString()
        }

        fun getDayOnly(): String? {
            val d = Date()
            val s: CharSequence = SimpleDateFormat("EEEE").format(d.time)
            return s.toString()
        }

        /**
         * The number from Random.nextInt() can be negative, so a minus sign may follow the time
         * part; two calls in the same second differ only through this random part.
         */
        fun getUniqueImageFilename(): String? {
            val date = Date()
            val rand = Random()
            val format = SimpleDateFormat("yyyyMMdd-HHmmss");
            val dateNow = format.format(date.time) + rand.nextInt() + ".jpg";

            return dateNow;
        }

        /**
         * There is no random part, so two calls within the same second return the same name.
         */
        fun getUniqueImageFilenameDownloaded(): String? {
            val date = Date()
            val format = SimpleDateFormat("yyyyMMdd-HHmmss");
            val dateNow = format.format(date.time) + ".jpeg";

            return dateNow;
        }

        val dateNow: String
            get() {
                val date = Date()
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                val dateNow = format.format(date.getTime());

                return dateNow;
            }

        val formatDate: String
            get() {
                // nextInt(500) yields 0 to 499, so after adding 1500 the suffix lies between 1500
                // and 1999, which makes the result 18 characters long.
                val min = 1500
                val max = 2000
                val rand = Random()
                var i = rand.nextInt(max - min) + min;
                val date = Date()
                val format = SimpleDateFormat("yyyyMMddHHmmss");
                val dateNow = format.format(date.getTime()) + i;

                return dateNow;
            }

        /**
         * Get Screen Size
         *
         * @param activity
         * @return size[0] -> Width , size[1] -> Height
         */
        fun getScreenSize(activity: Activity): IntArray {
            val defaultDisplay = activity.windowManager
                    .defaultDisplay
            // getMetrics gives the window's usable size; the reflective steps below may replace it
            // with larger raw values.
            val metrics = DisplayMetrics()
            defaultDisplay.getMetrics(metrics)

            var screenWidth = metrics.widthPixels
            var screenHeight = metrics.heightPixels

            try {
                // If getRawWidth succeeds but getRawHeight fails, the width is the raw value and
                // the height stays the metrics value.
                val widthMethod = Display::class.java
                        .getMethod("getRawWidth")
                screenWidth = widthMethod.invoke(defaultDisplay) as Int
                val heightMethod = Display::class.java
                        .getMethod("getRawHeight")
                screenHeight = heightMethod.invoke(defaultDisplay) as Int
            } catch (e: Exception) {
            }

            // getRealSize runs last, so when it is available its result overrides both earlier
            // sources.
            try {
                val realSize = Point()
                Display::class.java.getMethod("getRealSize",
                        Point::class.java).invoke(defaultDisplay, realSize)
                screenWidth = realSize.x
                screenHeight = realSize.y
            } catch (e: Exception) {
            }

            return intArrayOf(screenWidth, screenHeight)
        }

        // Returns [days, weeks, 0] for the given duration
        fun convertTimeVendor(milliseconds: Long): IntArray {
            // Both divisions truncate: ten days of milliseconds gives [10, 1, 0]. The third slot
            // is 0 on every path.
            val timeReturn = intArrayOf(0, 0, 0)

            try {
                var day = (milliseconds / (1000 * 60 * 60 * 24)).toInt()
                var week = (milliseconds / (1000 * 60 * 60 * 24 * 7)).toInt()

                timeReturn[0] = day
                timeReturn[1] = week
                timeReturn[2] = 0
            } catch (e: Exception) {
            }

            return timeReturn

        }

        /**
         * The extension is declared inside the companion, so callers need Utils.Companion in scope
         * as a receiver to use it; empty text returns false before the pattern runs.
         */
        fun String.isEmailValid(): Boolean {
            return !TextUtils.isEmpty(this) && android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        fun isValidEmail(target: CharSequence?): Boolean {
            // Null returns false; empty text fails the pattern match.
            return if (target == null) false else android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

        fun getIMEITelephone(ctx: Context): String {
            var imeiStr = ""

            val telephonyManager = ctx
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            try {
                // Any exception from reading deviceId, such as a denied permission, makes the
                // result "0000".
                imeiStr = telephonyManager.deviceId
            } catch (e: Exception) {
                imeiStr = "0000"
            }

            return imeiStr
        }

        fun CopyStream(input: InputStream, output: OutputStream) {
            try {
                val bufferSize = 1024
                val bytes = ByteArray(bufferSize)
                while (true) {
                    // read may return fewer than bufferSize bytes, and only -1 ends the loop. An
                    // error ends the copy and reaches the caller, as the output may hold only part
                    // of the input. The caller must close both streams.
                    val count = input.read(bytes, 0, bufferSize)
                    if (count == -1)
                        break
                    output.write(bytes, 0, count)
                }
            } catch (ex: Exception) {
                throw ex
            }

        }

        fun call(act: Activity, phone: String) {
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself;
            // the phone text goes into the tel: URI without encoding.
            val callIntent = Intent(Intent.ACTION_DIAL).apply {

                data = Uri.parse("tel:${phone}")
            }

            act.startActivity(callIntent)
        }

        fun getPhoneNumberOwner(ctx: Context): String {
            val telephonyManager = ctx
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // line1Number may be null when the number is unknown, and it maps to an empty string.
            val getPhone = telephonyManager.line1Number
            val phoneNumber = if (getPhone == null) "" else getPhone

            return phoneNumber
        }

        fun isTablet(context: Context): Boolean {
            // Only the screen-size bits are compared, so the large and xlarge size classes count
            // as tablets while small and normal do not.
            return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }


    }
}
