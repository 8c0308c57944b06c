/*
 * Robolectric tests for the shared screens, built on a few helpers. The helpers start an activity
 * from an intent, send full key presses and synthetic touch strokes to the dialog root, and check
 * the finish state, the result code and the last spoken line. The explorer tests first build a
 * small Music tree under external storage (folders empty and sub; files a.mp3, b.txt and
 * sub/c.mp3) and point the explorer at it. The form test subclasses InputTouchFormActivity with
 * two edit fields. The about tests push AboutListLevel screens onto a CommonListActivity.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvator.cloud.AppTestBase;
import com.elvator.support.ui.AboutListLevel;
import com.elvator.support.ui.CommonListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared screens: confirm dialog, file explorer, input form base and about screen. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest extends AppTestBase
{
	static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		// setClass changes the caller's intent and returns that same intent, so the extras set by
		// the caller travel with it. setup() brings the activity up to resumed before get() hands
		// it back.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/**
	 * A null type or prompt is passed on as is. The left-fling test shows that a null prompt makes
	 * the dialog speak its default delete question.
	 */
	static DialogActivity dialog(String type, String prompt)
	{
		return start(DialogActivity.class, new Intent().setType(type).putExtra("PromptString", prompt));
	}

	static void key(Activity activity, int code)
	{
		// Each call sends a whole press, down then up, through the activity's own key dispatch.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Touches the dialog's root view at x for each step, 10 ms apart: down, moves, up. */
	static void touch(Activity activity, long start, float... xs)
	{
		View root = activity.findViewById(com.elvator.support.R.id.dialogRoot);
		for (int i = 0; i < xs.length; i++)
		{
			// The first step is DOWN, the last is UP and any between are MOVE. With a single x
			// there is only a DOWN and never an UP. Example: touch(a, t, 200, 200) sends DOWN at t
			// and UP at t + 10 at the same spot, which is one tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events of one stroke share the down time start, and y is fixed at 300. Only the
			// event time advances, 10 ms per step.
			root.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xs[i], 300, 0));
		}
	}

	static void fling(Activity activity, float dx)
	{
		// The stroke's time base is 1000 ms past the current uptime. Example: dx = 300 moves
		// through x = 200, 350, 500 at +0, +10 and +20 ms, so the whole swipe takes 20 ms. The
		// sign of dx sets the direction.
		touch(activity, SystemClock.uptimeMillis() + 1000, 200, 200 + dx / 2, 200 + dx);
	}

	static void assertResult(Activity activity, int code, String speech)
	{
		assertTrue(activity.isFinishing());
		assertEquals(code, shadowOf(activity).getResultCode());
		// Only the newest spoken line is compared, and this throws if nothing has been spoken yet.
		assertEquals(speech, spoken().get(spoken().size() - 1));
	}

	// 27

	@Test
	public void dialogSpeaksPromptAndConfirmsOnRightFling()
	{
		DialogActivity dialog = dialog(null, "删除短信?");
		String prompt = "[n1]删除短信?右划确定,左划取消！";
		assertEquals(Arrays.asList(prompt), spoken());
		// The two taps start 100 ms apart, and each lasts 10 ms. The next assertion requires
		// exactly one extra copy of the prompt, so the double tap must repeat it once and nothing
		// else.
		long t = SystemClock.uptimeMillis(); // a double tap repeats the prompt
		touch(dialog, t, 200, 200);
		touch(dialog, t + 100, 200, 200);
		assertEquals(Arrays.asList(prompt, prompt), spoken());
		fling(dialog, 300);
		assertResult(dialog, Activity.RESULT_OK, "确定");
	}

	@Test
	public void dialogCancelsOnLeftFlingAndBackKey()
	{
		// Passing both type and prompt as null checks the defaults: the default question is
		// spoken, with the swipe hint appended.
		DialogActivity flung = dialog(null, null);
		assertEquals("[n1]确定要删除吗?右划确定,左划取消！", spoken().get(0));
		fling(flung, -300);
		assertResult(flung, Activity.RESULT_CANCELED, "取消,返回");
		DialogActivity backed = dialog("Delete", "删除?");
		key(backed, KeyEvent.KEYCODE_BACK);
		assertResult(backed, Activity.RESULT_CANCELED, "取消,返回");
	}

	@Test
	public void callDialogSpeaksItsOwnPromptAndCallsOnCenterKey()
	{
		DialogActivity call = start(DialogActivity.class, new Intent().setType("Call").putExtra("PromptString", "呼叫张三")
				.putExtra("PromptStringForSpeak", "要呼叫张三吗").putExtra("PhoneNumber", "10086"));
		// For the Call type the shown text is PromptString followed by a call hint. The speech
		// instead starts from PromptStringForSpeak.
		assertEquals("呼叫张三右划呼叫,左划取消！", ((TextView) call.findViewById(ViewIdRes.promptText)).getText().toString());
		assertTrue(spoken().get(0).startsWith("[n1]要呼叫张三吗"));
		key(call, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		assertTrue(call.isFinishing());
		// The center key dials and finishes, and the generic confirmation word is never spoken.
		assertFalse(spoken().contains("确定"));
	}

	@Test
	public void alarmAndWeiboDialogsWordTheirPromptAndConfirmOnEnter()
	{
		DialogActivity alarm = start(DialogActivity.class, new Intent().setType("Alarm").putExtra("PromptString", "起床")
				.putExtra("TextSize", 30));
		int flags = alarm.getWindow().getAttributes().flags;
		// Each flag is masked out separately, so the alarm window must both show over the lock
		// screen and turn the screen on.
		assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		assertEquals(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		TextView text = alarm.findViewById(ViewIdRes.promptText);
		assertEquals("起床", text.getText().toString());
		assertEquals(30f, text.getTextSize(), 0.01f);
		key(alarm, KeyEvent.KEYCODE_ENTER);
		assertResult(alarm, Activity.RESULT_OK, "确定");
		// the other types get the swipe hint after the prompt
		dialog("Weiboregister", "注册微博?");
		// The Weiboregister dialog is started after the alarm one, so its prompt is the newest
		// spoken line.
		assertEquals("[n1]注册微博?右划确定,左划取消！", spoken().get(spoken().size() - 1));
	}

	// 28

	static File music()
	{
		// Each call recreates the same tree. mkdirs and createNewFile leave existing entries
		// alone, so the repeated call in the pick test still yields the same path. sub is made
		// before sub/c.mp3 because createNewFile needs its parent folder to exist.
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		new File(music, "sub").mkdirs();
		new File(music, "empty").mkdirs();
		try
		{
			for (String name : new String[] {"a.mp3", "b.txt", "sub/c.mp3"})
			{
				new File(music, name).createNewFile();
			}
		}
		catch (java.io.IOException e)
		{
			throw new AssertionError(e);
		}
		return music;
	}

	static FileExplorer explorer(int type, String suffix)
	{
		// InvokeType selects how the explorer filters or cancels, Suffix is the wanted file
		// ending, and TargetPath is the folder it opens in.
		return start(FileExplorer.class, new Intent().putExtra("InvokeType", type).putExtra("Suffix", suffix)
				.putExtra("TargetPath", music().getAbsolutePath()));
	}

	/**
	 * These are the expected rows for InvokeType 1 with no suffix: the two folders carry the
	 * folder tag and come first, followed by a.mp3 only, because b.txt is not listed.
	 */
	static final List<String> MUSIC_ROWS = Arrays.asList("empty,目录", "sub,目录", "a.mp3");

	@Test
	public void explorerListsEntersAndPicksAFile()
	{
		FileExplorer explorer = explorer(1, null);
		assertEquals(MUSIC_ROWS, rows(explorer));
		click(explorer, "sub");
		assertEquals(Arrays.asList("c.mp3"), rows(explorer));
		assertTrue(spoken().contains("进入"));
		click(explorer, "c.mp3");
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(music(), "sub/c.mp3").getAbsolutePath(),
				shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
	}

	@Test
	public void explorerBackWalksUpToTheTopAndThenCancels()
	{
		FileExplorer explorer = explorer(1, null);
		// Entering the empty folder only speaks a notice, and the list stays on Music.
		click(explorer, "empty");
		assertEquals("此目录下没有文件", spoken().get(spoken().size() - 1));
		assertEquals(MUSIC_ROWS, rows(explorer));
		click(explorer, "sub");
		// Back climbs one folder per press: sub to Music, then Music to its parent, where Music is
		// listed as a folder.
		explorer.onBackPressed();
		assertEquals(MUSIC_ROWS, rows(explorer));
		explorer.onBackPressed();
		assertTrue(rows(explorer).contains("Music,目录"));
		explorer.onBackPressed(); // the top level: "/"
		assertFalse(explorer.isFinishing());
		// The press after the top level is the one that finishes the explorer with a cancel
		// result.
		explorer.onBackPressed();
		assertResult(explorer, Activity.RESULT_CANCELED, "返回");
	}

	@Test
	public void explorerByTypeFiltersOrCancelsAtOnce()
	{
		// With InvokeType 3 and ".TXT", b.txt is listed and a.mp3 is not. This shows that the
		// suffix is matched without regard to case.
		assertEquals(Arrays.asList("empty,目录", "sub,目录", "b.txt"), rows(explorer(3, ".TXT")));
		// InvokeType 0, and InvokeType 3 without a suffix, both finish at once with a cancel
		// result.
		for (FileExplorer cancelled : new FileExplorer[] {explorer(0, null), explorer(3, null)})
		{
			assertTrue(cancelled.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		}
	}

	// 29

	public static class Form extends InputTouchFormActivity
	{
		EditText first, last;
		boolean confirmed;

		@Override
		protected void onCreate(Bundle state)
		{
			super.onCreate(state);
			LinearLayout form = new LinearLayout(this);
			form.setOrientation(LinearLayout.VERTICAL);
			form.addView(first = new EditText(this));
			form.addView(last = new EditText(this));
			form.addView(new Button(this));
			setContentView(form);
		}

		@Override
		protected void onConfirm()
		{
			confirmed = true;
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			return false;
		}
	}

	@Test
	public void inputFormButtonFollowsFocusAndSoftKeys()
	{
		Form form = Robolectric.buildActivity(Form.class).setup().get();
		// The confirm button's label follows focus: it reads as next-item on the first field and
		// as done on the last field.
		assertEquals("下一项", form.confirmButton.getText().toString());
		form.last.requestFocus();
		assertEquals("完成", form.confirmButton.getText().toString());
		form.first.requestFocus();
		assertEquals("下一项", form.confirmButton.getText().toString());
		// The right soft key runs onConfirm and leaves the form open. Only the left soft key
		// finishes it.
		key(form, KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(form.confirmed);
		assertFalse(form.isFinishing());
		key(form, KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(form.isFinishing());
	}

	// 30

	static final List<String> FAQ_ROWS = Arrays.asList("如何登录云服务?", "忘记密码怎么办?", "一个手机号码有多个云账户怎么办?");

	@Test
	public void aboutShowsVersionAndOpensFaq()
	{
		CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		activity.enter(new AboutListLevel(activity, "com.elvator.cloud"));
		// The version row takes its value from the app's own package.
		assertEquals(Arrays.asList("版本,1.0", "常见问题", "更新历史"), rows(activity));
		click(activity, "更新历史");
		assertEquals(Arrays.asList("1.0"), rows(activity));
		// back() returns from the history list to the about rows, so the FAQ row can be clicked
		// next.
		activity.back();
		click(activity, "常见问题");
		assertEquals(FAQ_ROWS, rows(activity));
		click(activity, FAQ_ROWS.get(0));
		assertEquals("在登录界面输入您注册时使用的手机号码和密码, 然后点击登录。", spoken().get(spoken().size() - 1));
	}

	@Test
	public void aboutWithoutVersionOrPackage()
	{
		// This installed package has no versionName, so the version row shows the
		// cannot-get-version text instead.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.nonLocalizedLabel = "其他";
		CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		shadowOf(activity.getPackageManager()).installPackage(other);
		activity.enter(new AboutListLevel(activity, "com.other.app"));
		List<String> about = Arrays.asList("版本,无法获取版本信息", "常见问题", "更新历史");
		assertEquals(about, rows(activity));
		// When the package is unknown, a failure notice is spoken and the previous about rows stay
		// on screen, with the activity still open.
		activity.enter(new AboutListLevel(activity, "com.no.such.app"));
		assertEquals("获取关于信息失败", spoken().get(spoken().size() - 1));
		assertEquals(about, rows(activity));
		assertFalse(activity.isFinishing());
	}
}
