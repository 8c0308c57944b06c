/*
 * Restores backed-up Contact beans into the Android contacts provider. restoreContacts first reads
 * the device's contacts through loadContacts, which fills each Contact from per-kind maps keyed by
 * aggregate contact id. It then pairs every backup entry with a device contact by lookup key or
 * trimmed name. restoreWithOperations tries one applyBatch call: additive updates for a matched
 * contact, or a new raw contact with its data rows. If that call throws, restoreWithContentValues
 * falls back to bulkInsert, using rows from toUpdateValues (which first deletes the old rows) or
 * toInsertValues (which first creates the raw contact).
 */
package com.elvator.cloud.syncadapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.elvator.cloud.bean.contact.Address;
import com.elvator.cloud.bean.contact.Contact;
import com.elvator.cloud.bean.contact.Email;
import com.elvator.cloud.bean.contact.IM;
import com.elvator.cloud.bean.contact.Organization;
import com.elvator.cloud.bean.contact.Phone;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncDownloadDialog;
import com.elvator.support.text.Formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactRestorer {
	private final Context context;
	/**
	 * Fetched once in the constructor and used by every query, insert and delete except the
	 * applyBatch call.
	 */
	private final ContentResolver resolver;
	
	public ContactRestorer(Context context) {
		this.context=context;
		resolver = this.context.getContentResolver();
	}
	
	/**
	 * Returns the first listed contact whose lookup key equals the backup's, or whose display name
	 * matches after trimming both sides. A null result makes the caller insert a new contact. For
	 * example, a backup named " Ann " matches a device contact named "Ann". The backup must have a
	 * non-null lookup and, whenever a listed name is non-null, a non-null name.
	 */
	private Contact findMatchingContact(final List<Contact> list, final Contact that) {
		for (final Contact c : list) {
			// && binds tighter than ||, so the null check guards only the name comparison, and a
			// lookup match wins even when the listed contact has no name.
			if (that.getLookup().equals(c.getLookup()) || c.getDisplayName() != null && c.getDisplayName().trim().equals(that.getDisplayName().trim())) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * Appends one raw-contact insert followed by data rows for name, phones, emails, IMs,
	 * organization and addresses, all tied to that raw contact.
	 */
	private void buildInsertOperations(final ArrayList<ContentProviderOperation> operations, final Contact contact) {
		// Taken before the raw-contact insert is added, this is that insert's position in the
		// batch. It stays correct even if the list already holds operations. Each back reference
		// tells the provider to put the id it assigns to that insert into RAW_CONTACT_ID.
		final int rawContactInsertIndex = operations.size();
		// Yield allowed marks this operation as a point where the provider may yield during a long
		// batch, so each new contact starts at such a point.
		operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withYieldAllowed(true).build());
		if (!Fusion.isEmpty(contact.getDisplayName())) {
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, contact.getDisplayName()).build());
		}
		if (!Fusion.isEmpty(contact.getPhone())) {
			for (final Phone phone : contact.getPhone()) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType()).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNumber()).build());
			}
		}
		if (!Fusion.isEmpty(contact.getEmail())) {
			for (final Email email : contact.getEmail()) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType()).withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getAddress()).build());
			}
		}
		if (!Fusion.isEmpty(contact.getImAddresses())) {
			for (final IM im : contact.getImAddresses()) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
						.withValue(Im.PROTOCOL, im.getType()).withValue(Im.DATA, im.getName()).build());
			}
		}
		// The organization row is written whenever the object exists, even if its title and
		// company are both null.
		if (contact.getOrganization() != null) {
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOrganization().getTitle()).withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganization().getOrganization()).build());
		}
		if (!Fusion.isEmpty(contact.getAddresses())) {
			for (final Address address : contact.getAddresses()) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex).withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(StructuredPostal.TYPE, address.getType()).withValue(StructuredPostal.FORMATTED_ADDRESS, address.getAddress()).build());
			}
		}
	}
	
	/**
	 * Only adds to the existing raw contact. Phones, emails, IMs and addresses already present are
	 * left alone, missing ones are inserted, and nothing is deleted.
	 */
	private void buildUpdateOperations(final ArrayList<ContentProviderOperation> operations, final Contact oldContact, final Contact contact) {
		// oldContact's id is the raw contact id found by loadContacts. Stamping SYNC1 with the
		// formatted current time puts at least one operation in every update batch, even when
		// nothing else is missing.
		operations.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection(RawContacts._ID + "=?", new String[] { oldContact.getId() })
				.withValue(RawContacts.SYNC1, Formatter.formatDateTime(System.currentTimeMillis())).build());
		
		// A differing name replaces the existing StructuredName row. A missing one is inserted
		// with the raw id written directly, since no back reference is needed for a raw contact
		// that already exists. Equal names add nothing.
		if (!Fusion.isEmpty(oldContact.getDisplayName())) {
			if (!oldContact.getDisplayName().equals(contact.getDisplayName())) {
				operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { oldContact.getId(), StructuredName.CONTENT_ITEM_TYPE })
						.withValue(StructuredName.DISPLAY_NAME, contact.getDisplayName()).build());
			}
		} else {
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId())
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, contact.getDisplayName()).build());
		}
		
		if (!Fusion.isEmpty(contact.getPhone())) {
			for (final Phone phone : contact.getPhone()) {
				// Only numbers missing from the old list are inserted. When the old contact has no
				// phone list at all, every phone is inserted.
				if (oldContact.getPhone() == null || !oldContact.getPhone().contains(phone)) {
					Log.d("DMDT", contact.getDisplayName() + "更新电话 " + phone.getNumber());
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId()).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType()).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNumber()).build());
				}
			}
		}
		// Emails, IMs and addresses follow the same rule as phones: an entry is inserted only if
		// the old list is null or does not contain it, so matching depends on each bean's equals.
		if (!Fusion.isEmpty(contact.getEmail())) {
			for (final Email email : contact.getEmail()) {
				if (oldContact.getEmail() == null || !oldContact.getEmail().contains(email)) {
					Log.d("DMDT", contact.getDisplayName() + "更新Email " + email.getAddress());
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId()).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.getType()).withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getAddress()).build());
				}
			}
		}
		if (!Fusion.isEmpty(contact.getImAddresses())) {
			for (final IM im : contact.getImAddresses()) {
				if (oldContact.getImAddresses() == null || !oldContact.getImAddresses().contains(im)) {
					Log.d("DMDT", contact.getDisplayName() + "更新IM " + im.getName());
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId()).withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
							.withValue(Im.PROTOCOL, im.getType()).withValue(Im.DATA, im.getName()).build());
				}
			}
		}
		// loadContacts keeps one organization per contact, so an existing one is rewritten in
		// place by raw id and mime type, and otherwise a single row is inserted.
		if (contact.getOrganization() != null) {
			if (oldContact.getOrganization() != null) {
				operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { oldContact.getId(), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE })
						.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOrganization().getTitle()).withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganization().getOrganization()).build());
			} else {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId()).withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOrganization().getTitle()).withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganization().getOrganization()).build());
			}
		}
		if (!Fusion.isEmpty(contact.getAddresses())) {
			for (final Address address : contact.getAddresses()) {
				if (oldContact.getAddresses() == null || !oldContact.getAddresses().contains(address)) {
					operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, oldContact.getId()).withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
							.withValue(StructuredPostal.TYPE, address.getType()).withValue(StructuredPostal.FORMATTED_ADDRESS, address.getAddress()).build());
				}
			}
		}
	}
	
	/**
	 * Builds either the update batch for a matched contact or the insert batch for a new one, then
	 * applies it in one applyBatch call. It returns true only if applyBatch returns normally. Any
	 * exception is printed and gives false, which sends restoreContacts to the content-values
	 * path.
	 */
	private boolean restoreWithOperations(final Contact oldContact, final Contact contact) {
		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		if (oldContact != null) {
			buildUpdateOperations(operations, oldContact, contact);
		} else {
			buildInsertOperations(operations, contact);
		}
		Log.d("OP恢复联系人" + contact.getDisplayName());
		if (!Fusion.isEmpty(operations)) {
			try {
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				return true;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Fallback path that writes Data rows with bulkInsert. The rows' RAW_CONTACT_ID comes from the
	 * matched contact or from the raw contact that toInsertValues creates.
	 */
	private boolean restoreWithContentValues(final Contact oldContact, final Contact contact) {
		final List<ContentValues> values = new ArrayList<ContentValues>();
		if (oldContact != null) {
			// The rows go to the matched raw contact, not to the id the backup was made with.
			contact.setId(oldContact.getId());
			// toUpdateValues deletes the contact's old name, phone, email, IM and organization
			// rows straight away, before bulkInsert writes the new ones. The two steps are
			// separate calls, not one transaction.
			values.addAll(toUpdateValues(contact));
			if (!Fusion.isEmpty(values)) {
				resolver.bulkInsert(Data.CONTENT_URI, values.toArray(new ContentValues[values.size()]));
			}
		} else {
			// toInsertValues inserts an empty raw contact at once and sets the backup's id to it,
			// so that raw contact exists before any data row is written.
			values.addAll(toInsertValues(contact));
			if (!Fusion.isEmpty(values)) {
				resolver.bulkInsert(Data.CONTENT_URI, values.toArray(new ContentValues[values.size()]));
			}
		}
		Log.d("CV恢复联系人" + contact.getDisplayName());
		return true;
	}
	
	/**
	 * Reads every aggregate contact, sorted by SORT_KEY_PRIMARY, into Contact beans. It returns an
	 * empty list when the cursor is null or has no rows. Each bean gets the aggregate's display
	 * name and lookup key, the id of the first raw contact the per-contact query returns, and the
	 * data lists found under the aggregate id.
	 */
	public List<Contact> loadContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, Contacts.SORT_KEY_PRIMARY);
		
		if (cursor != null && cursor.getCount() > 0) {
			// Each map comes from one query over the whole table, so the loop only adds one
			// raw-contact query per contact plus map lookups. The maps are built only when at
			// least one contact exists.
			final HashMap<String, ArrayList<Phone>> phonesMap = loadPhones();
			final HashMap<String, ArrayList<Email>> emailsMap = loadEmails();
			final HashMap<String, ArrayList<IM>> imsMap = loadImAddresses();
			final HashMap<String, Organization> organizationsMap = loadOrganizations();
			final HashMap<String, ArrayList<Address>> addressesMap = loadAddresses();
			
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				// This is the aggregate contact id, the key of every map. The bean's own id, set
				// below, is a raw contact id instead.
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor rawContactCursor = resolver.query(
						ContactsContract.RawContacts.CONTENT_URI, null,
						ContactsContract.RawContacts.CONTACT_ID + " = ?",
						new String[] { id }, null);
				// A contact whose raw-contact query returns a null cursor is left out of the list.
				// If the query returns no rows, the contact is still added, but without a raw id.
				if (rawContactCursor != null) {
					if (rawContactCursor.moveToFirst()) {
						contact.setId(rawContactCursor.getString(rawContactCursor
								.getColumnIndex(ContactsContract.RawContacts._ID)));
					}
					rawContactCursor.close();
					
					contact.setDisplayName(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
					contact.setLookup(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
					
					// HAS_PHONE_NUMBER is read as a string and parsed, and phones are attached
					// only when it is above zero.
					if (Integer
							.parseInt(cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						contact.setPhone(phonesMap.get(id));
					}
					
					// HashMap.get gives null for a contact with no rows of that kind, so these
					// lists stay null rather than empty; the null checks in buildUpdateOperations
					// depend on that.
					contact.setEmail(emailsMap.get(id));
					
					contact.setImAddresses(imsMap.get(id));
					
					contact.setOrganization(organizationsMap.get(id));
					
					contact.setAddresses(addressesMap.get(id));
					
					contactList.add(contact);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return contactList;
	}
	
	/**
	 * Besides building rows, this has a side effect: it inserts an empty raw contact at once and
	 * writes its id into backupContact. For example, a returned URI ending in /42 gives
	 * rawContactId 42 and sets the id to "42". It returns rows for name, phones, emails, IMs and
	 * organization, but none for addresses.
	 */
	public List<ContentValues> toInsertValues(Contact backupContact) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();
		ContentValues values = new ContentValues();
		Uri rawContactUri = resolver.insert(
				ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		backupContact.setId(String.valueOf(rawContactId));
		
		Log.d("即将添加联系人" + backupContact);
		
		// 往data表入姓名数据
		if (backupContact.getDisplayName() != null
				&& backupContact.getDisplayName().length() > 0) {
			values = new ContentValues();
			values.put(
					ContactsContract.Data.RAW_CONTACT_ID,
					rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(
					ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
					backupContact.getDisplayName());
			valueList.add(values);
		}
		
		// 往data表入电话数据
		if (backupContact.getPhone() != null && !backupContact.getPhone().isEmpty()) {
			for (Phone phone : backupContact.getPhone()) {
				values = new ContentValues();
				values.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						rawContactId);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
						phone.getNumber());
				// 类型固定写入手机
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				valueList.add(values);
			}
		}
		
		// 往data表入email数据
		if (backupContact.getEmail() != null && !backupContact.getEmail().isEmpty()) {
			for (Email email : backupContact.getEmail()) {
				values = new ContentValues();
				values.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						rawContactId);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Email.DATA,
						email.getAddress());
				// 类型固定写入2
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, 2);
				valueList.add(values);
			}
		}
		
		// 往data表入IM数据
		if (backupContact.getImAddresses() != null
				&& !backupContact.getImAddresses().isEmpty()) {
			for (IM im : backupContact.getImAddresses()) {
				values = new ContentValues();
				// IM and organization rows use backupContact.getId(), the string form of the same
				// rawContactId set above, so all rows point at one raw contact.
				values.put(ContactsContract.Data.RAW_CONTACT_ID,
						backupContact.getId());
				values.put(
						Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Im.DATA,
						im.getName());
				values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
						im.getType());
				valueList.add(values);
			}
		}
		
		// 往data表入组织数据
		if (backupContact.getOrganization() != null) {
			values = new ContentValues();
			values.put(
					ContactsContract.Data.RAW_CONTACT_ID,
					backupContact.getId());
			values.put(
					Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(
					ContactsContract.CommonDataKinds.Organization.COMPANY,
					backupContact.getOrganization().getOrganization());
			values.put(
					ContactsContract.CommonDataKinds.Organization.TITLE,
					backupContact.getOrganization().getTitle());
			valueList.add(values);
		}
		return valueList;
	}
	
	/**
	 * Restores each backup contact in order and reports progress and the current name to the
	 * dialog, which must be non-null. Entries that are null or have no display name are skipped
	 * and do not advance the percentage. The return value is true whatever the individual
	 * outcomes.
	 */
	@SuppressWarnings("unused")
	public boolean restoreContacts(AsyncDownloadDialog percentListener, final List<Contact> contacts) {
		// The device contacts are loaded once before the loop, so contacts created during this run
		// are not matched. Two backup entries with the same name and no device match therefore
		// both become new contacts.
		final List<Contact> contactList = loadContacts();
		int total = contacts.size();
		int done = 0;
		int failedCount = 0;
		for (final Contact contact : contacts) {
			if (contact != null && contact.getDisplayName() != null) {
				final Contact oldContact = findMatchingContact(contactList, contact);
				// The batch path runs first; the content-values path runs only when it reports
				// failure.
				boolean isSuccess = restoreWithOperations(oldContact, contact);
				if (!isSuccess) {
					isSuccess = restoreWithContentValues(oldContact, contact);
				}
				if (!isSuccess) {
					failedCount++;
				}
				// Integer progress over all contacts; for example, the 3rd of 8 gives 300 / 8 =
				// 37. total is never zero here, because the loop body only runs when the list has
				// elements.
				percentListener.setPercent(++done * 100 / total);
				percentListener.setContent("恢复联系人"+contact.getDisplayName());
			}
		}
		return true;
	}
	
	/**
	 * Groups every phone row by its aggregate CONTACT_ID, so phones from several raw contacts of
	 * one contact end up in one list. The type is kept as the column's string value. The cursor is
	 * expected to be non-null.
	 */
	public HashMap<String, ArrayList<Phone>> loadPhones() {
		final HashMap<String, ArrayList<Phone>> result = new HashMap<String, ArrayList<Phone>>();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			final String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			final String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			ArrayList<Phone> phones = result.get(id);
			if (phones == null) {
				phones = new ArrayList<Phone>();
				result.put(id, phones);
			}
			phones.add(new Phone(number, type));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Runs a delete at once: the raw contact's name, phone, email, IM and organization rows are
	 * removed, while address rows stay. It then returns replacement rows for the caller to insert.
	 * The six selection arguments fill the six placeholders in order: the raw id, then the five
	 * mime types.
	 */
	public List<ContentValues> toUpdateValues(final Contact contact) {
		Log.e("即将更新联系人"+contact.toString());
		final String[] selectionArgs = new String[] { contact.getId(), StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
		resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND (" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? ) ", selectionArgs);
		final List<ContentValues> values = new ArrayList<ContentValues>();
		final String displayName = contact.getDisplayName();
		ContentValues value = new ContentValues();
		value.put(StructuredName.DISPLAY_NAME, displayName);
		value.put(Data.RAW_CONTACT_ID, contact.getId());
		value.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// The name row is always added, even when the display name is null.
		values.add(value);
		
		final List<Phone> phones = contact.getPhone();
		if (!Fusion.isEmpty(phones)) {
			for (final Phone phone : phones) {
				// Phones without a number are skipped; emails and IMs below are added without such
				// a check.
				if (!Fusion.isEmpty(phone.getNumber())) {
					value = new ContentValues();
					value.put(Data.RAW_CONTACT_ID, contact.getId());
					value.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getNumber());
					value.put(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getType());
					
					values.add(value);
				}
			}
		}
		final List<Email> emails = contact.getEmail();
		if (!Fusion.isEmpty(emails)) {
			for (final Email email : emails) {
				value = new ContentValues();
				value.put(Data.RAW_CONTACT_ID, contact.getId());
				value.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				// Email.DATA is the same column that Email.ADDRESS names, so loadEmails reads
				// these values back as addresses.
				value.put(ContactsContract.CommonDataKinds.Email.DATA, email.getAddress());
				value.put(ContactsContract.CommonDataKinds.Email.TYPE, email.getType());
				
				values.add(value);
			}
		}
		final List<IM> ims = contact.getImAddresses();
		if (!Fusion.isEmpty(ims)) {
			for (final IM im : ims) {
				value = new ContentValues();
				value.put(Data.RAW_CONTACT_ID, contact.getId());
				value.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
				value.put(Im.DATA, im.getName());
				value.put(Im.PROTOCOL, im.getType());
				
				values.add(value);
			}
		}
		if (contact.getOrganization() != null) {
			value = new ContentValues();
			value.put(Data.RAW_CONTACT_ID, contact.getId());
			value.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			value.put(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganization().getOrganization());
			value.put(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOrganization().getTitle());
			
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Same grouping as loadPhones, applied to email rows: address and type strings collected per
	 * aggregate contact id.
	 */
	public HashMap<String, ArrayList<Email>> loadEmails() {
		final HashMap<String, ArrayList<Email>> result = new HashMap<String, ArrayList<Email>>();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
			final String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
			final String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
			ArrayList<Email> emails = result.get(id);
			if (emails == null) {
				emails = new ArrayList<Email>();
				result.put(id, emails);
			}
			emails.add(new Email(address, type));
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Selects IM rows from the Data table by mime type and groups each row's DATA handle and
	 * PROTOCOL string by aggregate contact id.
	 */
	public HashMap<String, ArrayList<IM>> loadImAddresses() {
		final HashMap<String, ArrayList<IM>> result = new HashMap<String, ArrayList<IM>>();
		Cursor imCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Im.MIMETYPE + " = ?", new String[] { ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE }, null);
		while (imCursor.moveToNext()) {
			final String id = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.CONTACT_ID));
			final String address = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
			final String type = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
			
			ArrayList<IM> ims = result.get(id);
			if (ims == null) {
				ims = new ArrayList<IM>();
				result.put(id, ims);
			}
			ims.add(new IM(address, type));
		}
		imCursor.close();
		return result;
	}
	
	/**
	 * Keeps one organization per aggregate contact. put replaces the earlier entry, so when a
	 * contact has several organization rows, the last one the cursor returns wins.
	 */
	public HashMap<String, Organization> loadOrganizations() {
		final HashMap<String, Organization> result = new HashMap<String, Organization>();
		Cursor organizationCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?", new String[] { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }, null);
		while (organizationCursor.moveToNext()) {
			final String id = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.CONTACT_ID));
			final String company = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
			final String title = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

			result.put(id, new Organization(company, title));
		}
		organizationCursor.close();
		return result;
	}
	
	/**
	 * Collects each postal row's formatted address and type per aggregate contact id; other
	 * address fields are not read.
	 */
	public HashMap<String, ArrayList<Address>> loadAddresses() {
		final HashMap<String, ArrayList<Address>> result = new HashMap<String, ArrayList<Address>>();
		Cursor addressCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + " = ?", new String[] { ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }, null);
		while (addressCursor.moveToNext()) {
			final String id = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			final String address = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
			final String type = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
			
			ArrayList<Address> addresses = result.get(id);
			if (addresses == null) {
				addresses = new ArrayList<Address>();
				result.put(id, addresses);
			}
			addresses.add(new Address(address, type));
		}
		addressCursor.close();
		return result;
	}
}
