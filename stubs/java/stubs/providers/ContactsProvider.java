// Stand-in for the system contacts provider (authority com.android.contacts), registered in
// Robolectric by runs and tests. Serves only what the app's contact restore code uses: every raw
// contact is its own aggregate contact (contact_id = raw contact _id). In-memory SQLite per instance.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactsProvider extends ContentProvider
{
	private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4, EMAILS = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		MATCHER.addURI(ContactsContract.AUTHORITY, path(Contacts.CONTENT_URI), CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, path(RawContacts.CONTENT_URI), RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, path(Data.CONTENT_URI), DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, path(Phone.CONTENT_URI), PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, path(Email.CONTENT_URI), EMAILS);
	}

	private static String path(Uri uri)
	{
		return uri.getPath().substring(1);
	}

	private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
			+ " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT";

	/** One row per raw contact. Its two ? take the StructuredName and Phone mime types, before any selection args. */
	private static final String CONTACTS_SUBQUERY = "(SELECT *, display_name AS sort_key FROM (SELECT r._id AS _id,"
			+ " (SELECT d.data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = ? ORDER BY d._id LIMIT 1) AS display_name,"
			+ " 'L' || r._id AS lookup,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = ?) THEN '1' ELSE '0' END AS has_phone_number"
			+ " FROM raw_contacts r))";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		// The helper is given a null database name, so each provider instance keeps its rows in
		// memory only, and they are gone with the instance. The system contacts provider stores
		// them in a file.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync1 TEXT, deleted INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, " + DATA_COLUMNS + ")");
				db.execSQL("CREATE VIEW view_raw_contacts AS SELECT _id, _id AS contact_id, sync1, deleted FROM raw_contacts");
				db.execSQL("CREATE VIEW view_data AS SELECT _id, raw_contact_id, raw_contact_id AS contact_id, mimetype, data1, data2, data3, data4, data5,"
						+ " data6, data7, data8, data9, data10, data11, data12, data13, data14, data15 FROM data");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	private static int match(Uri uri)
	{
		int code = MATCHER.match(uri);
		if (code == UriMatcher.NO_MATCH)
		{
			// Only the directory URIs are registered, so an item URI such as raw_contacts/5 throws
			// here. The system provider accepts item URIs.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	/** Prepends fixed parameters to the caller's selection args. */
	private static String[] args(String[] selectionArgs, String... first)
	{
		if (selectionArgs == null)
		{
			return first;
		}
		String[] all = Arrays.copyOf(first, first.length + selectionArgs.length);
		System.arraycopy(selectionArgs, 0, all, first.length, selectionArgs.length);
		return all;
	}

	private static String and(String fixed, String selection)
	{
		return selection == null || selection.isEmpty() ? fixed : fixed + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (match(uri))
		{
		case CONTACTS:
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(CONTACTS_SUBQUERY);
			return qb.query(db, projection, selection, args(selectionArgs, StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE), null, null, sortOrder);
		case RAW_CONTACTS:
			return db.query("view_raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case DATA:
			return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONES:
			return db.query("view_data", projection, and("mimetype = ?", selection), args(selectionArgs, Phone.CONTENT_ITEM_TYPE), null, null, sortOrder);
		default: // EMAILS
			return db.query("view_data", projection, and("mimetype = ?", selection), args(selectionArgs, Email.CONTENT_ITEM_TYPE), null, null, sortOrder);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		switch (match(uri))
		{
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insertOrThrow("raw_contacts", "sync1", values));
		case DATA:
			return ContentUris.withAppendedId(Data.CONTENT_URI, db.insertOrThrow("data", "raw_contact_id", values));
		default:
			throw new UnsupportedOperationException("insert not supported for " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		switch (match(uri))
		{
		case RAW_CONTACTS:
			return db.update("raw_contacts", values, selection, selectionArgs);
		case DATA:
			return db.update("data", values, selection, selectionArgs);
		default:
			throw new UnsupportedOperationException("update not supported for " + uri);
		}
	}

	/**
	 * Contacts and RawContacts: deletes the matching raw contacts (selection over raw_contacts
	 * columns; a contact's _id is its raw contact's _id) and their data rows; null deletes everything.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		switch (match(uri))
		{
		case CONTACTS:
		case RAW_CONTACTS:
			// Raw contacts and their data rows are removed outright. The system provider, for
			// callers that are not sync adapters, only sets deleted to 1 on the raw contact.
			db.beginTransaction();
			try
			{
				String where = selection == null || selection.isEmpty() ? "" : " WHERE " + selection;
				db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + where + ")", selectionArgs);
				int count = db.delete("raw_contacts", selection, selectionArgs);
				db.setTransactionSuccessful();
				return count;
			}
			finally
			{
				db.endTransaction();
			}
		case DATA:
			return db.delete("data", selection, selectionArgs);
		default:
			throw new UnsupportedOperationException("delete not supported for " + uri);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			int count = super.bulkInsert(uri, values);
			db.setTransactionSuccessful();
			return count;
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri)
	{
		// This stub always answers null, whereas the system provider returns the MIME type of the
		// directory or item.
		return null;
	}
}
