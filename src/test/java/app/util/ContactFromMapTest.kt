/*
 * Tests that contactFromMap reads each contact field from its own key, and that it fails or falls
 * back as expected on bad input. contactMap builds a full map in which every list has two entries
 * whose strings carry their index. Reading the wrong key or the wrong entry therefore changes the
 * value the assertions see.
 */
package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ContactFromMapTest {

    /** Each key maps to its own name with [n] appended, so a field read under the wrong key shows. */
    private fun strings(n: Int, vararg keys: String): Map<String, Any?> = keys.associateWith { "$it$n" }

    /**
     * Returns a fresh mutable map on each call, so a test can remove or replace keys without
     * affecting another test.
     */
    private fun contactMap(): MutableMap<String, Any?> = mutableMapOf(
        "id" to "c1",
        "displayName" to "Ada Lovelace",
        "thumbnail" to byteArrayOf(1, 2),
        "photo" to byteArrayOf(3),
        "isStarred" to true,
        "name" to strings(0, "first", "last", "middle", "prefix", "suffix", "nickname",
            "firstPhonetic", "lastPhonetic", "middlePhonetic"),
        "phones" to (1..2).map {
            // isPrimary is true only for the first phone but only for the second email, so a flag
            // copied from the wrong entry fails.
            strings(it, "number", "normalizedNumber", "label", "customLabel") + ("isPrimary" to (it == 1))
        },
        "emails" to (1..2).map { strings(it, "address", "label", "customLabel") + ("isPrimary" to (it == 2)) },
        "addresses" to (1..2).map {
            strings(it, "address", "label", "customLabel", "street", "pobox", "neighborhood", "city",
                "state", "postalCode", "country", "isoCountry", "subAdminArea", "subLocality")
        },
        "organizations" to (1..2).map {
            strings(it, "company", "title", "department", "jobDescription", "symbol", "phoneticName", "officeLocation")
        },
        "websites" to (1..2).map { strings(it, "url", "label", "customLabel") },
        "socialMedias" to (1..2).map { strings(it, "userName", "label", "customLabel") },
        "events" to listOf(
            mapOf("year" to 1815, "month" to 12, "day" to 10) + strings(1, "label", "customLabel"),
            mapOf("month" to 11, "day" to 27) + strings(2, "label", "customLabel")
        ),
        "notes" to (1..2).map { strings(it, "note") },
        "accounts" to (1..2).map { strings(it, "rawId", "type", "name") + ("mimetypes" to listOf("m$it")) },
        "groups" to (1..2).map { strings(it, "id", "name") }
    )

    @Test
    fun everyFieldIsReadFromTheMap() {
        // Every assertion below compares against the key name plus the entry index, for example
        // label2 for the second entry's label.
        val c = AppUtils.contactFromMap(contactMap())
        assertEquals("c1", c.id)
        assertEquals("Ada Lovelace", c.displayName)
        assertArrayEquals(byteArrayOf(1, 2), c.thumbnail)
        assertArrayEquals(byteArrayOf(3), c.photo)
        assertEquals(true, c.isStarred)
        with(c.name) {
            assertEquals(
                listOf("first0", "last0", "middle0", "prefix0", "suffix0", "nickname0",
                    "firstPhonetic0", "lastPhonetic0", "middlePhonetic0"),
                listOf(first, last, middle, prefix, suffix, nickname, firstPhonetic, lastPhonetic, middlePhonetic)
            )
        }
        assertEquals(listOf("number1", "normalizedNumber1", "label1", "customLabel1", true),
            c.phones[0].run { listOf(number, normalizedNumber, label, customLabel, isPrimary) })
        // Only number and isPrimary are checked for the second phone, and they show it is read
        // from its own map.
        assertEquals(listOf("number2", false), c.phones[1].run { listOf(number, isPrimary) })
        assertEquals(listOf("address2", "label2", "customLabel2", true),
            c.emails[1].run { listOf(address, label, customLabel, isPrimary) })
        assertEquals(
            listOf("address2", "label2", "customLabel2", "street2", "pobox2", "neighborhood2", "city2", "state2",
                "postalCode2", "country2", "isoCountry2", "subAdminArea2", "subLocality2"),
            c.addresses[1].run {
                listOf(address, label, customLabel, street, pobox, neighborhood, city, state, postalCode, country,
                    isoCountry, subAdminArea, subLocality)
            })
        assertEquals(
            listOf("company1", "title1", "department1", "jobDescription1", "symbol1", "phoneticName1", "officeLocation1"),
            c.organizations[0].run { listOf(company, title, department, jobDescription, symbol, phoneticName, officeLocation) })
        assertEquals(listOf("url2", "label2", "customLabel2"), c.websites[1].run { listOf(url, label, customLabel) })
        // The map key is userName, yet the value lands in username.
        assertEquals(listOf("userName1", "userName2"), c.socialMedias.map { it.username })
        assertEquals(listOf("label1", "customLabel1"), c.socialMedias[0].run { listOf(label, customLabel) })
        // Two events flatten to ten values. take(8) keeps all of the first event plus the second
        // event's year, month and day, and that year is null because its map has no year key.
        assertEquals(listOf(1815, 12, 10, "label1", "customLabel1", null, 11, 27),
            c.events.flatMap { listOf(it.year, it.month, it.day, it.label, it.customLabel) }.take(8))
        assertEquals(listOf("note1", "note2"), c.notes.map { it.note })
        // The account id comes from the rawId key, and mimetypes keeps its list.
        assertEquals(listOf("rawId2", "type2", "name2", listOf("m2")),
            c.accounts[1].run { listOf(id, type, name, mimetypes) })
        // Groups are built from id and name, the two lateinit properties of ContactGroup.
        assertEquals(listOf("id1", "name1", "id2", "name2"), c.groups.flatMap { listOf(it.id, it.name) })
    }

    @Test
    fun requiredKeysMustBePresentWithTheirTypeButPicturesMayNot() {
        // Without displayName, the read fails with NullPointerException instead of falling back to
        // a default.
        assertThrows(NullPointerException::class.java) {
            AppUtils.contactFromMap(contactMap().apply { remove("displayName") })
        }
        // A string where a Boolean belongs gives ClassCastException.
        assertThrows(ClassCastException::class.java) {
            AppUtils.contactFromMap(contactMap().apply { put("isStarred", "yes") })
        }

        // Pictures are optional: a missing thumbnail and a photo that is not a ByteArray both
        // become null.
        val c = AppUtils.contactFromMap(contactMap().apply { remove("thumbnail"); put("photo", "not bytes") })
        assertNull(c.thumbnail)
        assertNull(c.photo)
        // The other fields still parse after the pictures fall back to null.
        assertEquals("Ada Lovelace", c.displayName)
    }
}
