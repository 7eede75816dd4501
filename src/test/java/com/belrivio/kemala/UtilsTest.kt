/*
 * Checks, under Robolectric, what the Utils helpers return at their edges: empty-string and e-mail
 * checks, timestamp and duration conversion, a generated date string, and stream copying that must
 * pass a read failure on to the caller.
 */
package com.belrivio.kemala

import com.belrivio.kemala.util.Utils
import com.belrivio.kemala.util.Utils.Companion.isEmailValid
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.SequenceInputStream
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun emptyStringsIncludeBlankAndTheWordNull() {
        // A padded " null" and whitespace-only text count as empty, so surrounding whitespace is
        // ignored, but "nul" does not.
        assertEquals(listOf(true, true, true, true, false),
            listOf(null, "", " null ", "\t\n", "nul").map { Utils.isEmptyString(it) })
    }

    @Test
    fun emailChecks() {
        assertTrue("ana@mail.example".isEmailValid())
        assertFalse("".isEmailValid())
        assertFalse("ana@".isEmailValid())
        // A null address gives false rather than throwing.
        assertFalse(Utils.isValidEmail(null))
        assertTrue(Utils.isValidEmail("ana@mail.example"))
    }

    @Test
    fun monthYearOnlyNeedsTheFullTimestamp() {
        Locale.setDefault(Locale.US)
        assertEquals("March 2024", Utils.getMonthYearOnly("2024-03-05 10:20:30"))
        // A date without its time part gives "" rather than an exception.
        assertEquals("", Utils.getMonthYearOnly("2024-03-05"))
    }

    @Test
    fun timeVendorCountsWholeDaysAndWeeks() {
        // Ten days plus five seconds expects 10 whole days and 1 whole week (10 / 7 rounded down);
        // 1000 ms gives all zeros.
        assertArrayEquals(intArrayOf(10, 1, 0), Utils.convertTimeVendor(10L * 24 * 60 * 60 * 1000 + 5000))
        assertArrayEquals(intArrayOf(0, 0, 0), Utils.convertTimeVendor(1000))
    }

    @Test
    fun formatDateIsATimestampAndFourDigitsFrom1500To1999() {
        val formatted = Utils.formatDate
        assertEquals(18, formatted.length)
        // Throws NumberFormatException, failing the test, if the last four characters aren't
        // digits.
        assertTrue(formatted.takeLast(4).toInt() in 1500..1999)
    }

    @Test
    fun copyStreamCopiesPastItsBuffer() {
        // toByte() keeps the low eight bits, so the values repeat 0..255 and a lost or reordered
        // chunk shows up.
        val bytes = ByteArray(3000) { it.toByte() }
        val out = ByteArrayOutputStream()
        Utils.CopyStream(ByteArrayInputStream(bytes), out)
        assertArrayEquals(bytes, out.toByteArray())
    }

    @Test(expected = IOException::class)
    fun copyStreamReportsAReadThatFailsPartway() {
        val failing = object : InputStream() { override fun read(): Int = throw IOException("gone") }
        // The 3000 good bytes come first, then a read that throws; the test passes only if that
        // IOException escapes CopyStream.
        Utils.CopyStream(SequenceInputStream(ByteArrayInputStream(ByteArray(3000)), failing), ByteArrayOutputStream())
    }
}
