/*
 * Packs files into a flat zip archive and writes an archive's entries back out below a folder,
 * streaming each file's bytes through FileUtil.copy.
 */
package com.elvator.support;

import com.elvator.support.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips files into one archive and unzips an archive into a folder.
 */
public class Zip
{
	public static void zipFiles(File[] files, File zipFile) throws IOException
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			for (File file : files)
			{
				// Only the bare file name is stored, so the archive has no folders, and
				// ZipOutputStream throws a ZipException if two files share a name.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				FileUtil.copy(in, out);
				in.close();
				out.closeEntry();
			}
		}
		finally
		{
			// Closing writes the archive's central directory; without it the zip cannot be read
			// back.
			out.close();
		}
	}

	public static void unzipFile(File zipFile, String folderPath) throws IOException
	{
		File folder = new File(folderPath);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try
		{
			ZipEntry entry;
			// getNextEntry returns null after the last entry, and each copy reads only up to the
			// end of the current entry.
			while ((entry = in.getNextEntry()) != null)
			{
				// A name such as a/b.txt lands in a subfolder, which mkdirs creates first.
				File target = new File(folder, entry.getName());
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				FileUtil.copy(in, out);
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
