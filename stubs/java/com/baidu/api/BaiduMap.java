// Stand-in for the reverse geocoder (no map service here).
package com.baidu.api;

import android.app.Activity;

import java.util.Locale;

/**
 * Stand-in for the reverse geocoder. There is no map service here, so the address it answers is
 * made from the coordinates it is given; the reply reaches the handler on the main thread.
 */
public class BaiduMap
{
	public interface QueryLocationHandler
	{
		void onQuery(MapInfo result);
	}

	public static void queryLocation(Activity activity, final double longitude, final double latitude,
			final QueryLocationHandler handler)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MapInfo.Result result = new MapInfo.Result();
				result.setFormatted_address(String.format(Locale.CHINA, "%s%.4f度,%s%.4f度附近",
						latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude), longitude >= 0 ? "东经" : "西经", Math.abs(longitude)));
				MapInfo info = new MapInfo();
				info.setStatus(0);
				info.setResult(result);
				handler.onQuery(info);
			}
		});
	}
}
