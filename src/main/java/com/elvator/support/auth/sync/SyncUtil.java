package com.elvator.support.auth.sync;

import android.content.Context;

import com.elvator.support.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Working folders and gzip compression of the data that goes to the cloud.
 */
public class SyncUtil
{
	/**
	 * The folder sync/name under the app's files, made when missing and emptied of what an earlier
	 * backup or restore left there.
	 */
	public static File syncDir(Context context, String name)
	{
		File dir = new File(context.getFilesDir(), "sync" + File.separator + name);
		dir.mkdirs();
		for (File file : dir.listFiles())
		{
			file.delete();
		}
		return dir;
	}

	public static byte[] compressToByte(String text, String charset)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes(charset));
			gzip.close();
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static String uncompressToString(byte[] data) throws IOException
	{
		return FileUtil.read(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
