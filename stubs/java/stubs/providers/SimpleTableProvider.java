// Stand-in: small shared base for the single-table stand-in providers (PhraseProvider, NoteProvider),
// registered in Robolectric by runs and tests. One in-memory SQLite table per provider instance.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class SimpleTableProvider extends ContentProvider
{
	private final String table;
	private final String columnsSql;
	private SQLiteOpenHelper helper;

	/** table is also the URI path (content://authority/table); columnsSql is the column list of CREATE TABLE. */
	protected SimpleTableProvider(String table, String columnsSql)
	{
		this.table = table;
		this.columnsSql = columnsSql;
	}

	@Override
	public boolean onCreate()
	{
		// The helper gets no file name, so SQLite keeps the table in memory. Rows last only as
		// long as this provider instance, unlike a real notes or phrase store, which keeps them on
		// disk.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + table + " (" + columnsSql + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	private SQLiteDatabase db(Uri uri)
	{
		if (uri.getPathSegments().size() != 1 || !table.equals(uri.getPathSegments().get(0)))
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return db(uri).query(table, projection, selection, selectionArgs, null, null, sortOrder != null ? sortOrder : "_id");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		long id = db(uri).insert(table, "_id", values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return db(uri).update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db(uri).delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
