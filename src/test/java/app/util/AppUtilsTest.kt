/*
 * Robolectric tests for AppUtils helpers: EXIF flips on a 2×2 bitmap, tagged debug logging,
 * hashing, interleaving, Long conversion and suppressed exceptions. Each is checked on small
 * inputs worked out by hand, and logs are read back from ShadowLog by tag.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Color
import android.media.ExifInterface
import android.util.Log
import app.util.AppUtils.Companion.mixHash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.MissingFormatArgumentException

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    /** Red and blue on the top row, green and white below. */
    private fun bitmap(): Bitmap =
        Bitmap.createBitmap(intArrayOf(Color.RED, Color.BLUE, Color.GREEN, Color.WHITE), 2, 2, Bitmap.Config.ARGB_8888)

    /**
     * Reads all four pixels row by row with stride 2, so the list order is top-left, top-right,
     * bottom-left, bottom-right.
     */
    private fun Bitmap.pixels(): List<Int> = IntArray(4).also { getPixels(it, 0, 2, 0, 0, 2, 2) }.toList()

    @Test
    fun flipsMirrorThePixelsAndRecycleTheSource() {
        // Mirroring left to right swaps each row: red, blue becomes blue, red, and green, white
        // becomes white, green.
        val leftToRight = listOf(Color.BLUE, Color.RED, Color.WHITE, Color.GREEN)
        val topToBottom = listOf(Color.GREEN, Color.WHITE, Color.RED, Color.BLUE)
        // The test expects TRANSVERSE to match a horizontal flip and TRANSPOSE to match a vertical
        // one.
        for ((orientation, expected) in listOf(
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL to leftToRight,
            ExifInterface.ORIENTATION_TRANSVERSE to leftToRight,
            ExifInterface.ORIENTATION_FLIP_VERTICAL to topToBottom,
            ExifInterface.ORIENTATION_TRANSPOSE to topToBottom
        )) {
            val source = bitmap()
            val flipped = AppUtils.applyExifOrientation(source, orientation)!!
            assertEquals("orientation $orientation", expected, flipped.pixels())
            // A flip returns a new bitmap and recycles the source.
            assertTrue(source.isRecycled)
        }
    }

    @Test
    fun otherOrientationsGiveTheSameBitmap() {
        val source = bitmap()
        assertSame(source, AppUtils.applyExifOrientation(source, ExifInterface.ORIENTATION_ROTATE_90))
        assertTrue(ShadowLog.getLogsForTag("ImageUtils").isEmpty())

        // 42 is not an EXIF orientation value, so the source comes back unrecycled with exactly
        // one error logged.
        assertSame(source, AppUtils.applyExifOrientation(source, 42))
        val log = ShadowLog.getLogsForTag("ImageUtils").single()
        assertEquals(Log.ERROR, log.type)
        assertFalse(source.isRecycled)

        assertNull(AppUtils.applyExifOrientation(null, ExifInterface.ORIENTATION_FLIP_HORIZONTAL))
    }

    @Test
    fun logDebugFormatsOneArgumentUnderThePrefixedTag() {
        AppUtils.logDebug("Uploader", "sent %d events", 3)
        // The tag Uploader is logged as TransportRuntime.Uploader.
        val log = ShadowLog.getLogsForTag("TransportRuntime.Uploader").single()
        assertEquals(Log.DEBUG, log.type)
        assertEquals("sent 3 events", log.msg)

        // java.util.Formatter rules apply, so a second %s without an argument throws.
        assertThrows(MissingFormatArgumentException::class.java) {
            AppUtils.logDebug("Uploader", "%s of %s", 1)
        }
    }

    @Test
    fun hashLongFoldsTheHighHalfIntoTheLowHalf() {
        // The high half 1 and the low half 2 give 3; XOR and addition agree here.
        assertEquals(3, AppUtils.hashLong(0x1_0000_0002L))
    }

    @Test
    fun mixHashIsTheMurmur3KeyMix() {
        // 1 * 0xcc9e2d51 = 0xcc9e2d51, rotated left by 15 = 0x16a8e64f, * 0x1b873593 = 0xc3539a5d
        assertEquals(0xc3539a5d.toInt(), 1.mixHash())
    }

    @Test
    fun interleaveAlternatesTheCharacters() {
        // Characters alternate starting with the first string: a, x, b, y, c.
        assertEquals("axbyc", AppUtils.interleave("abc", "xy"))
        assertEquals("axby", AppUtils.interleave("ab", "xy"))
        assertEquals("", AppUtils.interleave("", ""))
        // Throws unless the first string is the same length as the second or one character longer.
        assertThrows(IllegalArgumentException::class.java) { AppUtils.interleave("a", "xy") }
        assertThrows(IllegalArgumentException::class.java) { AppUtils.interleave("abc", "x") }
    }

    @Test
    fun toLongOrNullConvertsOnlyIntAndLong() {
        assertEquals(5L, AppUtils.toLongOrNull(5))
        // 2^40 is outside Int range, which shows a Long passes through without truncation.
        assertEquals(1L shl 40, AppUtils.toLongOrNull(1L shl 40))
        assertNull(AppUtils.toLongOrNull(5.0))
        assertNull(AppUtils.toLongOrNull(null))
    }

    @Test
    fun addSuppressedSafelyAttachesAndSwallowsFailures() {
        val e1 = Exception("first")
        val e2 = Exception("second")
        AppUtils.addSuppressedSafely(e1, e2)
        assertEquals(listOf(e2), e1.suppressed.toList())

        // Throwable rejects adding an exception to itself. The helper swallows that failure, so
        // suppressed stays empty.
        AppUtils.addSuppressedSafely(e2, e2)
        assertTrue(e2.suppressed.isEmpty())
    }
}
