package com.elvator.common;

import java.io.File;

/**
 * A row of a file list: a directory or a file.
 */
public class FileItem extends ListItem
{
	public final File file;

	public FileItem(File file)
	{
		this.file = file;
	}

	@Override
	protected String getItem()
	{
		return file.getName().length() == 0 ? file.getPath() : file.getName();
	}

	@Override
	protected String getDescription()
	{
		return file.isDirectory() ? "目录" : null;
	}
}
