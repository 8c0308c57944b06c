// Stand-in for the push service client.
package com.elvator.push;

import android.content.Context;

import com.elvator.support.Log;

/**
 * Stand-in for the push service client: the app starts it at launch; there is no push server
 * here, so it only notes the start.
 */
public class PushTask
{
	public static void start(Context context)
	{
		Log.d("push service stand-in started for " + context.getPackageName());
	}
}
