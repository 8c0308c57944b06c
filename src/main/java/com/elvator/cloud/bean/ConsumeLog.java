/*
 * Holds one diamond transaction and renders it as a non-clickable list row. getItem names the
 * category and says whether diamonds were spent or gained, and getDescription gives the time
 * followed by the data text.
 */
package com.elvator.cloud.bean;

import com.elvator.support.text.Formatter;
import com.elvator.support.ui.BeanListItem;

import java.util.Date;

public class ConsumeLog extends BeanListItem
{
	private int aid;
	private int ammount;
	private ConsumeCategory category;
	private Date cdate;
	private String data;
	private int id;
	private int oid;

	public int getAid()
	{
		return aid;
	}

	public int getAmmount()
	{
		return ammount;
	}

	public ConsumeCategory getCategory()
	{
		return category;
	}

	public Date getCdate()
	{
		return cdate;
	}

	public String getData()
	{
		return data;
	}

	@Override
	protected String getDescription()
	{
		// cdate must be set, or cdate.getTime() throws. A null data is appended as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(Formatter.formatShortDateTime(cdate.getTime()));
		sb.append("," + data);
		return sb.toString();
	}
	
	public int getId()
	{
		return id;
	}

	@Override
	protected String getItem()
	{
		// The sign of ammount picks the verb and the absolute value is printed. So -30 reads as
		// the category name, spent, 30, diamonds, and 30 reads as gained 30; zero also counts as
		// gained. category must be non-null.
		return category.getName() + (ammount < 0 ? "消费" : "获得") + Math.abs(ammount) + "钻石";
	}

	public int getOid()
	{
		return oid;
	}
	
	@Override
	public boolean isClickable()
	{
		return false;
	}
	
	public void setAid(int aid)
	{
		this.aid = aid;
	}

	public void setAmmount(int ammount)
	{
		this.ammount = ammount;
	}

	public void setCategory(ConsumeCategory category)
	{
		this.category = category;
	}

	public void setCdate(Date cdate)
	{
		this.cdate = cdate;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setOid(int oid)
	{
		this.oid = oid;
	}

}
