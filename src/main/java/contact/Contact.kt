package contact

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

/**
 * A contact with its fields, as built by [app.util.AppUtils.contactFromMap].
 */
class Contact(
    val id: String,
    val displayName: String,
    val thumbnail: ByteArray?,
    val photo: ByteArray?,
    val isStarred: Boolean,
    val name: ContactName,
    val phones: List<ContactPhone>,
    val emails: List<ContactEmail>,
    val addresses: List<ContactAddress>,
    val organizations: List<ContactOrganization>,
    val websites: List<ContactWebsite>,
    val socialMedias: List<ContactSocialMedia>,
    val events: List<ContactEvent>,
    val notes: List<ContactNote>,
    val accounts: List<ContactAccount>,
    val groups: List<ContactGroup>
)
