package com.elvator.cloud.syncadapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.elvator.cloud.AppTestBase;
import com.elvator.cloud.MainActivity;
import com.elvator.cloud.bean.contact.Contact;
import com.elvator.support.Zip;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.sync.Sync;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.auth.sync.SyncUtil;
import com.elvator.support.text.Formatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import stubs.providers.ContactsProvider;
import stubs.providers.NoteProvider;
import stubs.providers.PhraseProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase
{
	static final Uri PHRASES = Uri.parse("content://com.elvator.inputmethod/commonphrases");
	static final Uri NOTES = Uri.parse("content://com.elvator.notepad/notes");
	/**
	 * Counts registrations across tests so each login differs: the first user is 1370000 plus
	 * 0001, giving 13700000001.
	 */
	static int users;
	ContentResolver resolver;
	String token;

	@Before
	public void setUp()
	{
		// Contact and phrase stubs are installed afresh before every test. Notes are installed
		// only where a test needs them, so their absence can also be checked.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhraseProvider.class, PhraseProvider.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		token = registerOnServer(String.format("1370000%04d", ++users), "123456", "").getString("token");
	}

	@After
	public void unlock()
	{
		// A test that sets the restore lock must not leave it set for the next test.
		ContactCloudSync.restoring = false;
	}

	/** MainActivity with the token, opened at uri (null: the main list), its backup list loaded. */
	MainActivity open(String uri)
	{
		// Counting the lines before starting means a list message from an earlier screen cannot
		// end the wait.
		int before = spoken().size();
		MainActivity main = startMain(token, uri == null ? null : Uri.parse(uri));
		// The main list (null uri) loads no backups, so there is nothing to wait for.
		if (uri != null)
		{
			waitForList(before);
		}
		return main;
	}

	/** Waits for the backup list asked for after the first before lines were spoken. */
	static void waitForList(int before)
	{
		// The list is ready once a later line either starts with 您有 (a backup count) or says there
		// are no backups.
		waitFor(() -> spoken().subList(before, spoken().size()).stream().anyMatch(s -> s.startsWith("您有") || s.equals("您还没有备份")));
	}

	/** Runs the action and waits until text is spoken after it. */
	static void expect(String text, Runnable action)
	{
		int before = spoken().size();
		action.run();
		// Only lines spoken after the action count, so the same message spoken earlier does not
		// match.
		waitFor(() -> spoken().subList(before, spoken().size()).contains(text));
	}

	static void wifi(Activity activity, boolean on)
	{
		// on sets a connected wifi network and off removes the active network. With wifi on,
		// backups skip the size question that contactBackupOnMobileAsksFirstThenUploadsTheContacts
		// answers.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	long addContact(String name, String... numbers)
	{
		// The raw contact is inserted empty and its id is parsed from the returned uri. The name
		// and each number are then added as separate data rows linked by that id.
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, "" + id, Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		for (String number : numbers)
		{
			insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, "" + id, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
		}
		return id;
	}

	/** A contacts provider whose batches always fail, so restores take the fallback path. */
	public static class NoBatchProvider extends ContactsProvider
	{
		@Override
		public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
		{
			throw new OperationApplicationException("no batches");
		}
	}

	void insert(Uri uri, String... pairs)
	{
		ContentValues values = new ContentValues();
		// pairs alternates column names and values, so it must have an even length.
		for (int i = 0; i < pairs.length; i += 2)
		{
			values.put(pairs[i], pairs[i + 1]);
		}
		resolver.insert(uri, values);
	}

	/** Device contacts as "name[numbers]", sorted. */
	static List<String> contacts(Activity activity)
	{
		List<String> list = new ArrayList<String>();
		// Numbers go into a TreeSet so that order and duplicates do not affect comparisons. The
		// set's bracketed form follows the name, e.g. 张三[13800000001, 13800000002]; a contact with
		// no phones gives 张三[].
		for (Contact c : new ContactRestorer(activity).loadContacts())
		{
			TreeSet<String> numbers = new TreeSet<String>();
			for (int i = 0; c.getPhone() != null && i < c.getPhone().size(); i++)
			{
				numbers.add(c.getPhone().get(i).getNumber());
			}
			list.add(c.getDisplayName() + numbers);
		}
		// sort(null) orders the strings naturally, so results compare regardless of provider
		// order.
		list.sort(null);
		return list;
	}

	/** The rows of a table as the given columns joined by ":", sorted. */
	List<String> table(Uri uri, String... columns)
	{
		List<String> rows = new ArrayList<String>();
		// Only the requested columns are fetched, so cursor column i is columns[i].
		Cursor cursor = resolver.query(uri, columns, null, null, null);
		while (cursor.moveToNext())
		{
			String row = cursor.getString(0);
			for (int i = 1; i < columns.length; i++)
			{
				row += ":" + cursor.getString(i);
			}
			rows.add(row);
		}
		cursor.close();
		rows.sort(null);
		return rows;
	}

	/** Backs up over wifi from the screen at uri and returns a fresh screen listing the backups. */
	MainActivity backUp(String uri, String command)
	{
		MainActivity main = open(uri);
		// Wifi is on before the click, so the backup uploads without stopping to ask.
		wifi(main, true);
		expect("备份成功", () -> click(main, command));
		// A newly opened screen loads the backup list from the server, which now includes the
		// upload.
		MainActivity fresh = open(uri);
		wifi(fresh, true);
		return fresh;
	}

	/** The phrase screen, reached from the main list, its backups loaded. */
	MainActivity phraseScreen()
	{
		MainActivity main = open(null);
		wifi(main, true);
		int before = spoken().size();
		// The phrase screen is reached by a click from the main list rather than by a uri.
		click(main, "常用短语云同步");
		waitForList(before);
		return main;
	}

	@Test
	public void backupScreenListsTheBackupsOfItsTypeAndRunsTheHandlers()
	{
		// With no backups, only the backup command row shows.
		assertEquals(Arrays.asList("备份联系人到云端"), rows(open("elvatorcloud://synccontact")));
		assertTrue(spoken().contains("您还没有备份"));
		addContact("张三", "13800000001");
		MainActivity main = backUp("elvatorcloud://synccontact", "备份联系人到云端");
		// The expected size text comes from the contact.zip that the backup leaves in the files
		// directory.
		String size = Formatter.formatSize(new File(main.getFilesDir(), "contact.zip").length());
		List<String> rows = rows(main);
		assertEquals(2, rows.size());
		// The row holds the date as year, month, day and HH:mm, then the formatted size, which is
		// quoted because it may contain regex characters such as dots.
		assertTrue(rows.get(1), rows.get(1).matches("联系人备份,备份日期:\\d{4}年\\d+月\\d+日 \\d\\d:\\d\\d,备份大小:" + java.util.regex.Pattern.quote(size)));
		assertTrue(spoken().contains("您有1个备份"));
		// the screen of another type does not list it
		assertEquals(Arrays.asList("备份记事到云端"), rows(open("elvatorcloud://syncnote")));
		// Clicking a backup row restores that backup.
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
	}

	@Test
	public void contactBackupOnMobileAsksFirstThenUploadsTheContacts() throws Exception
	{
		addContact("张三", "13800000001");
		addContact("李四", "13800000002");
		MainActivity main = open("elvatorcloud://synccontact");
		String ask = "本次同步备份大概需要";
		click(main, "备份联系人到云端");
		// Without wifi the backup first asks a question starting with ask. Answering no uploads
		// nothing, so only the command row is listed.
		waitFor(() -> spoken().stream().anyMatch(s -> s.startsWith(ask)));
		answer(false);
		assertEquals(1, rows(open("elvatorcloud://synccontact")).size());

		click(main, "备份联系人到云端");
		// Waiting for a second question means the first one, spoken earlier, cannot satisfy this
		// wait.
		waitFor(() -> spoken().stream().filter(s -> s.startsWith(ask)).count() == 2);
		expect("备份成功", () -> answer(true));
		assertEquals(2, rows(open("elvatorcloud://synccontact")).size());
		// The uploaded data is kept in contact.zip, and decompressing it gives JSON holding both
		// names and both numbers.
		String json = SyncUtil.uncompressToString(Files.readAllBytes(new File(main.getFilesDir(), "contact.zip").toPath()));
		assertTrue(json, json.contains("张三") && json.contains("13800000001") && json.contains("李四") && json.contains("13800000002"));
	}

	@Test
	public void contactBackupSpeaksWhyNothingWasUploaded()
	{
		MainActivity main = open("elvatorcloud://synccontact");
		wifi(main, true);
		// With no contacts there is nothing to upload.
		expect("没有需要同步的数据", () -> click(main, "备份联系人到云端"));
		addContact("张三", "13800000001");
		DAuth.getInstance().setAuthToken("expired");
		expect("登录已失效,请重新登录", () -> click(main, "备份联系人到云端"));
		DAuth.getInstance().setAuthToken(token);
		wifi(main, false);
		expect("当前没有可用的网络连接", () -> click(main, "备份联系人到云端"));
		// over 3 MB compressed (random names hardly compress)
		Random random = new Random(7);
		for (int i = 0; i < 40; i++)
		{
			char[] name = new char[50000];
			for (int j = 0; j < name.length; j++)
			{
				name[j] = (char) (0x4e00 + random.nextInt(20000));
			}
			addContact(new String(name));
		}
		wifi(main, true);
		// The size limit is spoken, answering yes confirms the cancellation, and no backup is
		// listed afterwards.
		expect("无法备份超过3兆的联系人数据", () -> click(main, "备份联系人到云端"));
		expect("取消备份,无法备份超过3兆的联系人数据", () -> answer(true));
		assertEquals(1, rows(open("elvatorcloud://synccontact")).size());
	}

	@Test
	public void contactRestoreMergesDuplicateNamesIntoOneContact()
	{
		addContact("张三", "13800000001");
		// Two raw contacts named 张三 are restored as one contact holding both numbers.
		addContact("张三", "13800000002");
		addContact("李四", "13800000003");
		MainActivity main = backUp("elvatorcloud://synccontact", "备份联系人到云端");
		// Deleting every raw contact empties the device before the restore.
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
		assertEquals(Arrays.asList("张三[13800000001, 13800000002]", "李四[13800000003]"), contacts(main));
	}

	@Test
	public void contactRestoreFillsInTheMatchedOrNewContact()
	{
		long id = addContact("张三", "13800000001");
		// An IM row with protocol 4 checks that the IM type comes back from the backup.
		insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, "" + id, Data.MIMETYPE, Im.CONTENT_ITEM_TYPE, Im.DATA, "10001", Im.PROTOCOL, "4");
		MainActivity main = backUp("elvatorcloud://synccontact", "备份联系人到云端");
		List<String> restored = Arrays.asList("张三[13800000001]");
		// a new contact, then a matched one that has no phone or IM
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
		assertEquals(restored, contacts(main));
		assertEquals("4", new ContactRestorer(main).loadImAddresses().values().iterator().next().get(0).getType());
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		// A 张三 with no phone now exists, so the restore fills it in and the result is still a
		// single contact.
		addContact("张三");
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
		assertEquals(restored, contacts(main));
		assertEquals("4", new ContactRestorer(main).loadImAddresses().values().iterator().next().get(0).getType());
		// the fallback writes into the matched contact, whose id is not the backup's
		Robolectric.setupContentProvider(NoBatchProvider.class, ContactsContract.AUTHORITY);
		addContact("李四");
		addContact("张三");
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
		// 李四 is not in the backup and keeps no numbers; 张三's number lands in the existing 张三.
		assertEquals(Arrays.asList("张三[13800000001]", "李四[]"), contacts(main));
	}

	@Test
	public void contactRestoreRunsOneAtATimeAndAFailureReleasesIt()
	{
		addContact("张三", "13800000001");
		MainActivity main = backUp("elvatorcloud://synccontact", "备份联系人到云端");
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		// Setting the flag makes this restore act as if another were running: it refuses, and the
		// contacts stay empty.
		ContactCloudSync.restoring = true;
		expect("无法恢复联系人, 联系人正在被其他应用同步", () -> click(main, "联系人备份"));
		assertEquals(0, contacts(main).size());
		ContactCloudSync.restoring = false;
		// with an expired token the server has nothing to give: the failure is spoken and frees the next restore
		DAuth.getInstance().setAuthToken("expired");
		expect("恢复联系人失败,没有可以恢复的数据,或者无法连接服务器", () -> click(main, "联系人备份"));
		// The failure path clears the flag; otherwise the next restore would be refused.
		assertFalse(ContactCloudSync.restoring);
		DAuth.getInstance().setAuthToken(token);
		expect("恢复联系人成功", () -> click(main, "联系人备份"));
		assertEquals(Arrays.asList("张三[13800000001]"), contacts(main));
	}

	@Test
	public void phraseBackupAndRestoreRewriteThePhraseTable() throws Exception
	{
		insert(PHRASES, "phrase", "早上好");
		insert(PHRASES, "phrase", "我在开会");
		MainActivity main = phraseScreen();
		expect("备份成功", () -> click(main, "备份常用短语到云端"));
		// Clearing the table and then adding a phrase outside the backup shows that a restore
		// replaces the table rather than merging into it.
		resolver.delete(PHRASES, null, null);
		insert(PHRASES, "phrase", "不在备份里");
		MainActivity fresh = phraseScreen();
		expect("恢复数据成功", () -> click(fresh, "常用短语备份"));
		// The list is sorted, so insertion order does not matter.
		assertEquals(Arrays.asList("我在开会", "早上好"), table(PHRASES, "phrase"));
		// a phrase deleted before the next backup does not come back with it
		resolver.delete(PHRASES, "phrase=?", new String[] {"早上好"});
		MainActivity again = phraseScreen();
		expect("备份成功", () -> click(again, "备份常用短语到云端"));
		MainActivity last = phraseScreen();
		expect("恢复数据成功", () -> click(last, "常用短语备份"));
		assertEquals(Arrays.asList("我在开会"), table(PHRASES, "phrase"));
		// a backup without a phrase in it leaves the table as it is
		File blank = new File(last.getFilesDir(), "1.txt");
		// An empty 1.txt zipped on its own gives a backup with no phrases in it.
		Files.write(blank.toPath(), new byte[0]);
		File zip = new File(last.getFilesDir(), "blank.zip");
		Zip.zipFiles(new File[] {blank}, zip);
		// Sync.upload sends the zip as SYNC_SENTENCE directly, bypassing the screen.
		expect("备份成功", () -> Sync.upload(last, token, SyncType.SYNC_SENTENCE, zip));
		MainActivity none = phraseScreen();
		expect("没有需要恢复的数据", () -> click(none, "常用短语备份"));
		assertEquals(Arrays.asList("我在开会"), table(PHRASES, "phrase"));
	}

	@Test
	public void noteBackupAndRestoreRewriteTheNotes()
	{
		MainActivity none = open("elvatorcloud://syncnote");
		wifi(none, true);
		// Before NoteProvider is installed, the note backup reports that the notepad is missing.
		expect("您还没有安装记事本,请从市场上免费下载安装后再试", () -> click(none, "备份记事到云端"));
		Robolectric.setupContentProvider(NoteProvider.class, NoteProvider.AUTHORITY);
		insert(NOTES, "title", "购物", "content", "牛奶");
		insert(NOTES, "title", "电话", "content", "周五回电");
		MainActivity main = backUp("elvatorcloud://syncnote", "备份记事到云端");
		resolver.delete(NOTES, null, null);
		// This note is not in the backup, so the restore removes it.
		insert(NOTES, "title", "不在备份里", "content", "");
		expect("恢复数据成功", () -> click(main, "记事备份"));
		// Rows compare as title:content, sorted.
		assertEquals(Arrays.asList("电话:周五回电", "购物:牛奶"), table(NOTES, "title", "content"));
	}

	@Test
	public void syncServiceBindsTheSyncAdapter()
	{
		// Binding the service returns a non-null binder.
		assertTrue(Robolectric.setupService(SyncService.class).onBind(new Intent()) != null);
	}
}
