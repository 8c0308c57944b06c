package com.elvator.support.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole text files (UTF-8), and copies streams.
 */
public class FileUtil
{
	/**
	 * The content of the app's data file (asset) of that name, or null when there is none.
	 */
	public static String getContent(Context context, String name)
	{
		try
		{
			return read(context.getAssets().open(name));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static String getContent(File file) throws IOException
	{
		return read(new FileInputStream(file));
	}

	public static void writeContent(String path, String content)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The whole stream as UTF-8 text; the stream is closed.
	 */
	public static String read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, n);
		}
	}
}
