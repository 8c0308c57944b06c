package com.elvator.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil
{
	/**
	 * The root folders of the device's storage: the primary one and, with all, every other
	 * mounted volume the app can reach.
	 */
	public static String[] getStorageRoots(Context context, boolean all)
	{
		List<String> roots = new ArrayList<String>();
		roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (all)
		{
			for (File dir : context.getExternalFilesDirs(null))
			{
				if (dir == null)
				{
					continue;
				}
				String path = dir.getAbsolutePath();
				int androidIndex = path.indexOf(File.separator + "Android" + File.separator);
				String root = androidIndex > 0 ? path.substring(0, androidIndex) : path;
				if (!roots.contains(root))
				{
					roots.add(root);
				}
			}
		}
		return roots.toArray(new String[roots.size()]);
	}
}
