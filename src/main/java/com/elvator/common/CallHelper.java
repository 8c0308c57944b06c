package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Dials or calls a phone number through the phone app.
 */
public class CallHelper
{
	/**
	 * Opens the dialer with the number, for the user to place the call.
	 */
	public static void dial(Context context, String number)
	{
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * Places the call; simSlot picks a SIM card, -1 the default one.
	 */
	public static void call(Context activity, Context context, String number, int simSlot)
	{
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		if (simSlot >= 0)
		{
			intent.putExtra("simSlot", simSlot);
		}
		activity.startActivity(intent);
	}
}
