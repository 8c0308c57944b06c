/*
 * A list item bean holding a title, a summary and a detail, plus a separate content string. The
 * overridden getItem hands back that content string, not the title.
 */
package com.elvator.cloud.syncadapter;

import com.elvator.support.ui.BeanListItem;

public class CloudSyncItem extends BeanListItem {
	private String title;
	private String summary;
	private String detail;

	private String content;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}


	/**
	 * Returns content, which stays null until setContent is called, whatever the title, summary or
	 * detail hold.
	 */
	@Override
	protected String getItem() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}

}
