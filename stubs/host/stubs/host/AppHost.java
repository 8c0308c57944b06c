// Stand-in for the phone that hosts the app: a Robolectric launch of the manifest's launcher activity.
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvator.common.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that hosts the app: Robolectric starts the activity of the manifest's
 * launcher intent, against the server named by -Delvator.server, and prints what the first screen
 * shows and speaks (following the activity it hands over to, such as the login screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost
{
	static int printed = 0;

	@Test
	public void launch() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		String name = found.get(0).activityInfo.name;
		System.out.println("server: " + System.getProperty("elvator.server"));
		Activity activity = show(Class.forName(name).asSubclass(Activity.class), launcher);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null)
		{
			System.out.println("hands over to " + next.getComponent().getClassName());
			show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	static Activity show(Class<? extends Activity> type, Intent intent) throws InterruptedException
	{
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		ListView list = activity.findViewById(android.R.id.list);
		ListAdapter rows = list == null ? null : list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++)
		{
			System.out.println("  row: " + ((ListItem) rows.getItem(i)).getText());
		}
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		List<String> spoken = tts == null ? List.of() : shadowOf(tts).getSpokenTextList();
		for (; printed < spoken.size(); printed++)
		{
			System.out.println("  spoken: " + spoken.get(printed));
		}
		return activity;
	}
}
