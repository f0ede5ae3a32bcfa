/*
 * Plain holders for the parts of a contact. Most fields are non-null strings set once in the
 * constructor, while ContactNote and ContactGroup are filled through lateinit properties after
 * creation.
 */
package contactfields

// The fields of a contact.Contact, as built by app.util.AppUtils.contactFromMap.

class ContactName(
    val first: String,
    val last: String,
    val middle: String,
    val prefix: String,
    val suffix: String,
    val nickname: String,
    val firstPhonetic: String,
    val lastPhonetic: String,
    val middlePhonetic: String
)

/**
 * isPrimary belongs to each entry, and the tests expect it to be read separately for each phone
 * and each email.
 */
class ContactPhone(
    val number: String,
    val normalizedNumber: String,
    val label: String,
    val customLabel: String,
    val isPrimary: Boolean
)

class ContactEmail(
    val address: String,
    val label: String,
    val customLabel: String,
    val isPrimary: Boolean
)

class ContactAddress(
    val address: String,
    val label: String,
    val customLabel: String,
    val street: String,
    val pobox: String,
    val neighborhood: String,
    val city: String,
    val state: String,
    val postalCode: String,
    val country: String,
    val isoCountry: String,
    val subAdminArea: String,
    val subLocality: String
)

class ContactOrganization(
    val company: String,
    val title: String,
    val department: String,
    val jobDescription: String,
    val symbol: String,
    val phoneticName: String,
    val officeLocation: String
)

class ContactWebsite(
    val url: String,
    val label: String,
    val customLabel: String
)

/**
 * contactFromMap fills username from the map key userName, with a capital N.
 */
class ContactSocialMedia(
    val username: String,
    val label: String,
    val customLabel: String
)

/**
 * year is null when the event map has no year key, as for a date given only by month and day.
 */
class ContactEvent(
    val year: Int?,
    val month: Int,
    val day: Int,
    val label: String,
    val customLabel: String
)

/**
 * Reading note before it is assigned throws UninitializedPropertyAccessException.
 */
class ContactNote {
    lateinit var note: String
}

/**
 * contactFromMap fills id from the map key rawId.
 */
class ContactAccount(
    val id: String,
    val type: String,
    val name: String,
    val mimetypes: List<String>
)

class ContactGroup {
    lateinit var id: String
    lateinit var name: String
}
