package com.elvator.support.auth.sync;

/**
 * The kinds of data kept on the cloud. The server is sent the ordinal, so the order is fixed.
 */
public enum SyncType
{
	SYNC_CONTACT("联系人"),
	SYNC_NOTE("记事"),
	SYNC_SENTENCE("常用短语"),
	SYNC_ACCOUNT("记账"),
	ICON("桌面图标"),
	FAVOURITE("浏览器收藏"),
	INPUT_WORD("输入法词库"),
	SETTINGS("设置");

	private final String name;

	SyncType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
