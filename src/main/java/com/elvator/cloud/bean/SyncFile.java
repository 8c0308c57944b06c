/*
 * Holds one backup record (id, account, size, date and sync type) and shows it as a list item,
 * with the sync type as the title and a date-and-size line as the description.
 */
package com.elvator.cloud.bean;

import com.elvator.support.text.Formatter;
import com.elvator.support.ui.BeanListItem;

import java.util.Date;

public class SyncFile extends BeanListItem {
	private int accountid;
	private long filesize;
	private int id;
	private Date ldate;
	private String syncType;

	public int getAccountid() {
		return this.accountid;
	}

	@Override
	protected String getDescription() {
		// Builds the Chinese "backup date, backup size" line through Formatter; ldate must be set
		// before this is called or getTime throws NullPointerException.
		return new StringBuffer("备份日期:" + Formatter.formatDateTime(this.ldate.getTime())).append(",备份大小:" + Formatter.formatSize(this.filesize)).toString();
	}

	public long getFilesize() {
		return this.filesize;
	}

	public int getId() {
		return this.id;
	}

	@Override
	protected String getItem() {
		// The title is the raw sync type, so an unset type gives a null title.
		return getSyncType();
	}

	public Date getLdate() {
		return this.ldate;
	}

	public String getSyncType() {
		return this.syncType;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLdate(Date ldate) {
		this.ldate = ldate;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}
}
