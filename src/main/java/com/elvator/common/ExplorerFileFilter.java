/*
 * Decides which entries a FileExplorer lists. It reads the explorer's invokeType and suffix on
 * each call, so a change to them takes effect on the next listing.
 */
package com.elvator.common;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * What a FileExplorer lists: directories, and the files its invoke type asks for (1 music, 2 books,
 * 3 the given suffix, 4 VCF contact files).
 */
public class ExplorerFileFilter implements FileFilter
{
	static final String[] MUSIC = {".mp3", ".wma", ".wav", ".ogg", ".aac", ".m4a", ".flac", ".amr", ".mid"};
	static final String[] BOOKS = {".txt", ".epub", ".umd"};

	private final FileExplorer explorer;

	public ExplorerFileFilter(FileExplorer explorer)
	{
		this.explorer = explorer;
	}

	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
		// Lowercasing with the root locale makes matching case-insensitive, so SONG.MP3 passes
		// type 1.
		String name = file.getName().toLowerCase(Locale.ROOT);
		switch (explorer.invokeType)
		{
			case 1:
				return endsWith(name, MUSIC);
			case 2:
				return endsWith(name, BOOKS);
			case 3:
				// Example: suffix ".PDF" matches report.pdf, because both sides are lowercased.
				return name.endsWith(explorer.suffix.toLowerCase(Locale.ROOT));
			case 4:
				return name.endsWith(".vcf");
			default:
				// Any other invoke type lists directories only.
				return false;
		}
	}

	static boolean endsWith(String name, String[] suffixes)
	{
		for (String suffix : suffixes)
		{
			if (name.endsWith(suffix))
			{
				return true;
			}
		}
		return false;
	}
}
