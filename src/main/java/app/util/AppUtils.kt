/*
 * Declares an abstract contract for a component that is prepared, configured with a codec,
 * started, fed or drained through byte buffers, positioned, reset and released, with no
 * implementation shown. A companion adds unrelated static helpers that @JvmStatic exposes to Java
 * as plain static methods. The helpers mirror bitmaps for EXIF flip orientations, log with a
 * prefixed tag, build a Contact from a nested string-keyed map, fold and mix hash values, wrap a
 * producer block into a Flow, interleave two strings, widen Int or Long to Long and attach
 * suppressed exceptions reflectively. Nothing is shared between the abstract members and the
 * helpers; the helpers share only three private constants.
 */
package app.util

import contactfields.ContactAccount
import contactfields.ContactAddress
import contactfields.ContactEmail
import contactfields.ContactEvent
import contactfields.ContactGroup
import contactfields.ContactName
import contactfields.ContactNote
import contactfields.ContactOrganization
import contactfields.ContactPhone
import contactfields.ContactSocialMedia
import contactfields.ContactWebsite

import contact.Contact

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log

import block.ProducerBlock

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow

import producer.FlowProducer

import codec.Codec
import codec.CodecConfig

import builders.FlowBuilders

import java.lang.reflect.Method

import kotlin.coroutines.CoroutineContext

/**
 * Miscellaneous utility methods.
 */
abstract class AppUtils {

    abstract fun release();
    
    abstract fun isPlaying(): Boolean
    
    @Throws(Exception::class)
    abstract fun start();
    
    abstract fun getDuration(): Long

    @Throws(Exception::class)
    abstract fun prepare();

    abstract fun getCurrentTime(): Long;
    
    abstract fun seekTo(ms: Long)
    
    abstract fun setVolume(left: Double)
    
    abstract fun setPan(right: Double)
    
    abstract fun setStereoVolume(left: Double, right: Double)
    
    @Throws(Exception::class)
    abstract fun configure(
        format: Codec, 
        channel: String, 
        sampleRate: Int, 
        numChannels: Int,
        durationMicros: Int,
        csd: CodecConfig?)
    
    abstract fun reset()
    
    @Throws(Exception::class)
    abstract fun write(bytes: ByteArray): Int
    
    @Throws(Exception::class)
    abstract fun writeBuffers(buffers: ArrayList<ByteArray>): Int
    
    @Throws(Exception::class)
    abstract fun readBuffers(buffers: ArrayList<ByteArray>): Int


    companion object {
        /**
         * Used only by the error log in applyExifOrientation; logDebug builds its own tag.
         */
        private const val TAG = "ImageUtils"
        /**
         * Both mixing constants are Long, so the multiplications in mixHash run in Long arithmetic
         * before being cut back to Int.
         */
        private const val MIX_C1 = -862048943L
        private const val MIX_C2 = 461845907L

        @JvmStatic
        fun applyExifOrientation(image: Bitmap?, orientation: Int): Bitmap? {
            // A null bitmap passes straight through as null.
            if (image == null) return null
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
                ExifInterface.ORIENTATION_FLIP_VERTICAL,
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    // The scale pivots on the bitmap centre, so the mirrored pixels stay inside
                    // the original w by h bounds.
                    val w = image.width
                    val h = image.height
                    val matrix = Matrix()
                    when (orientation) {
                        // A y scale of -1 about the centre maps y to h - y: for h = 100 a pixel at
                        // y = 10 lands at y = 90.
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f, w / 2f, h / 2f)

                        // An x scale of -1 about the centre maps x to w - x: for w = 200, x = 30
                        // lands at x = 170.
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f, w / 2f, h / 2f)

                        ExifInterface.ORIENTATION_TRANSPOSE -> matrix.setScale(1f, -1f, w / 2f, h / 2f)

                        ExifInterface.ORIENTATION_TRANSVERSE -> matrix.setScale(-1f, 1f, w / 2f, h / 2f)
                    }
                    // The final true enables bilinear filtering while the matrix is applied.
                    val oriented = Bitmap.createBitmap(image, 0, 0, w, h, matrix, true)
                    // createBitmap can hand back the source itself; recycling it then would
                    // destroy the bitmap being returned, so only a distinct new bitmap frees the
                    // old one.
                    if (oriented != image) {
                        image.recycle()
                    }
                    return oriented
                }

                // The caller gets the very same instance back, not a copy.
                ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270 -> // Scaling is not necessary in this case
                    return image

                else -> {
                    // Any value outside the listed constants, including ORIENTATION_UNDEFINED, is
                    // logged as an error and the input is returned unchanged.
                    Log.e(TAG, "Unknown EXIF orientation: $orientation")
                    return image
                }
            }
        }

        @JvmStatic
        fun logDebug(tag: String, msg: String, arg: Any?) {
            // The single arg fills the format; a msg with more than one specifier throws
            // MissingFormatArgumentException, and a null arg prints as "null" under %s.
            Log.d("TransportRuntime.$tag", String.format(msg, arg))
        }

        @JvmStatic
        fun contactFromMap(contactMap: Map<String, Any?>): Contact {
            // Required keys use hard casts, so an absent key or a value of another type throws
            // instead of giving a default; only thumbnail and photo use as? and fall back to null
            // when missing or not a ByteArray.
            val id = contactMap["id"] as String
            val displayName = contactMap["displayName"] as String
            val thumbnail = contactMap["thumbnail"] as? ByteArray
            val photo = contactMap["photo"] as? ByteArray
            val isStarred = contactMap["isStarred"] as Boolean

            // Extract name
            val nameMap = contactMap["name"] as Map<String, Any?>
            // All nine name parts are non-null String casts, so the map must carry empty strings
            // rather than nulls for parts that are absent.
            val name = ContactName(
                first = nameMap["first"] as String,
                last = nameMap["last"] as String,
                middle = nameMap["middle"] as String,
                prefix = nameMap["prefix"] as String,
                suffix = nameMap["suffix"] as String,
                nickname = nameMap["nickname"] as String,
                firstPhonetic = nameMap["firstPhonetic"] as String,
                lastPhonetic = nameMap["lastPhonetic"] as String,
                middlePhonetic = nameMap["middlePhonetic"] as String
            )

            // Extract phones
            val phonesList = contactMap["phones"] as List<Map<String, Any?>>
            // Each list is mapped in its original order and an empty list gives an empty one; an
            // element that is not a Map, or an absent list, throws when accessed or cast.
            val phones = phonesList.map {
                ContactPhone(
                    number = it["number"] as String,
                    normalizedNumber = it["normalizedNumber"] as String,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String,
                    isPrimary = it["isPrimary"] as Boolean
                )
            }

            // Extract emails
            val emailsList = contactMap["emails"] as List<Map<String, Any?>>
            val emails = emailsList.map {
                ContactEmail(
                    address = it["address"] as String,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String,
                    isPrimary = it["isPrimary"] as Boolean
                )
            }

            // Extract addresses
            val addressesList = contactMap["addresses"] as List<Map<String, Any?>>
            val addresses = addressesList.map {
                ContactAddress(
                    address = it["address"] as String,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String,
                    street = it["street"] as String,
                    pobox = it["pobox"] as String,
                    neighborhood = it["neighborhood"] as String,
                    city = it["city"] as String,
                    state = it["state"] as String,
                    postalCode = it["postalCode"] as String,
                    country = it["country"] as String,
                    isoCountry = it["isoCountry"] as String,
                    subAdminArea = it["subAdminArea"] as String,
                    subLocality = it["subLocality"] as String
                )
            }

            // Extract organizations
            val organizationsList = contactMap["organizations"] as List<Map<String, Any?>>
            val organizations = organizationsList.map {
                ContactOrganization(
                    company = it["company"] as String,
                    title = it["title"] as String,
                    department = it["department"] as String,
                    jobDescription = it["jobDescription"] as String,
                    symbol = it["symbol"] as String,
                    phoneticName = it["phoneticName"] as String,
                    officeLocation = it["officeLocation"] as String
                )
            }

            // Extract websites
            val websitesList = contactMap["websites"] as List<Map<String, Any?>>
            val websites = websitesList.map {
                ContactWebsite(
                    url = it["url"] as String,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String
                )
            }

            // Extract social media
            val socialMediasList = contactMap["socialMedias"] as List<Map<String, Any?>>
            // The username is read from the key "userName", with a capital N.
            val socialMedias = socialMediasList.map {
                ContactSocialMedia(
                    username = it["userName"] as String,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String
                )
            }

            // Extract events
            val eventsList = contactMap["events"] as List<Map<String, Any?>>
            // Only year is nullable, so an event without a year passes null there, while month and
            // day must be boxed Int; a Long value fails the cast.
            val events = eventsList.map {
                ContactEvent(
                    year = it["year"] as Int?,
                    month = it["month"] as Int,
                    day = it["day"] as Int,
                    label = it["label"] as String,
                    customLabel = it["customLabel"] as String
                )
            }

            // Extract notes
            val notesList = contactMap["notes"] as List<Map<String, Any?>>
            val notes = notesList.map {
                // Notes are built with a no-argument constructor and then have their text
                // assigned.
                ContactNote().apply {
                    note = it["note"] as String
                }
            }

            // Extract accounts
            val accountsList = contactMap["accounts"] as List<Map<String, Any?>>
            // The account id comes from the "rawId" key, not from "id".
            val accounts = accountsList.map {
                ContactAccount(
                    id = it["rawId"] as String,
                    type = it["type"] as String,
                    name = it["name"] as String,
                    mimetypes = it["mimetypes"] as List<String>
                )
            }

            // Extract groups
            val groupsList = contactMap["groups"] as List<Map<String, Any?>>
            val groups = groupsList.map {
                ContactGroup().apply {
                    this.id = it["id"] as String
                    this.name = it["name"] as String
                }
            }

            // Create and return the Contact object
            return Contact(
                id = id,
                displayName = displayName,
                thumbnail = thumbnail,
                photo = photo,
                isStarred = isStarred,
                name = name,
                phones = phones,
                emails = emails,
                addresses = addresses,
                organizations = organizations,
                websites = websites,
                socialMedias = socialMedias,
                events = events,
                notes = notes,
                accounts = accounts,
                groups = groups
            )
        }

        /**
         * For x = 0x1_0000_0002, x ushr 32 is 1, the xor is 0x1_0000_0003 and toInt keeps 3.
         */
        @JvmStatic
        fun hashLong(x: Long): Int {
            // folds the high half of the long into the low half
            return (x xor (x ushr 32)).toInt()
        }

        /**
         * As an extension inside the companion, Kotlin calls it as value.mixHash() in scope, while
         * Java sees a static method taking the Int as its first argument.
         */
        @JvmStatic
        fun Int.mixHash(): Int {
            // Murmur3 32-bit key mixing step
            val mixed = (this * MIX_C1).toInt().rotateLeft(15) * MIX_C2
            return mixed.toInt()
        }
        
        /**
         * Builds the result from a producer that runs the block in the given context with the default start mode.
         */
        @JvmStatic
        fun <T> createFlow(
            context: CoroutineContext,
            block: ProducerBlock
        ): Flow<T> = FlowBuilders.build(
            FlowProducer(context, CoroutineStart.DEFAULT, block)
        )
        
        /**
         * Interleaves the characters of two strings, starting with the first one.
         * The first string must be as long as the second one or one character longer.
         */
        @JvmStatic
        fun interleave(path1: String, path2: String): String {
            // lengthDiff is 0 or 1 for valid input; ("ab", "abc") gives -1 and ("abc", "a") gives
            // 2, and both are rejected.
            val lengthDiff = path1.length - path2.length
            if (lengthDiff < 0 || lengthDiff > 1) throw IllegalArgumentException("Invalid input received")
            // The builder is presized to the exact output length, so it never grows.
            return buildString(path1.length + path2.length) {
                for (i in path1.indices) {
                    append(path1[i])
                    // This is false only on the last index when path1 is one longer: ("abc", "xy")
                    // yields "axbyc", and ("ab", "xy") yields "axby".
                    if (path2.length > i) {
                        append(path2[i])
                    }
                }
            }
        }

        @JvmStatic
        fun toLongOrNull(value: Any?): Long? {
            // Only Int and Long are widened; other Number types such as Short or Double, and null,
            // give null: 5 becomes 5L while 5.0 becomes null.
            return when (value) {
                is Int -> value.toLong()
                is Long -> value
                else -> null
            }
        }

        // calls Throwable.addSuppressed reflectively and ignores any failure
        @JvmStatic
        fun addSuppressedSafely(e1: Throwable, e2: Throwable) {
            try {
                // The method is looked up again on every call; no reference is cached.
                val method: Method = Throwable::class.java.getDeclaredMethod(
                    "addSuppressed",
                    Throwable::class.java
                )
                // Failures inside addSuppressed, such as passing the same throwable twice, arrive
                // wrapped in InvocationTargetException and are dropped by the empty catch like
                // lookup failures; only Exception subclasses are caught, so an Error still
                // propagates.
                method.invoke(e1, e2)
            } catch (e: Exception) {
            }
        }
    }
}
