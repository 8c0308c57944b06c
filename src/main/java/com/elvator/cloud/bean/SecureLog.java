/*
 * Holds one security log entry for a list row whose title is the entry's formatted date, or a
 * label with its id when no date is set, and whose description is vendor and model.
 */
package com.elvator.cloud.bean;

import com.elvator.support.text.Formatter;
import com.elvator.support.ui.BeanListItem;

import java.util.Date;

/**
 * One security log entry: the device an account was used on, and where, when the position was
 * known. The row shows the date and the device.
 */
public class SecureLog extends BeanListItem
{
	private int id;
	private String vendorName;
	private String model;
	private String apiName;
	private String imei;
	private String mac;
	/**
	 * Latitude and longitude stay 0.0 when never set, and neither row text uses them.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Null until set, and getItem then falls back to the id label.
	 */
	private Date cdate;

	@Override
	protected String getItem()
	{
		// Example: with no date and id 7 the title is 操作记录7; with a date, its time in milliseconds
		// is passed to the formatter.
		return cdate == null ? "操作记录" + id : Formatter.formatDateTime(cdate.getTime());
	}

	@Override
	protected String getDescription()
	{
		// A missing vendor or model prints as the word null through string concatenation, so a
		// null model reads as "vendor/null".
		return vendorName + "/" + model;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getVendorName()
	{
		return vendorName;
	}

	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getApiName()
	{
		return apiName;
	}

	public void setApiName(String apiName)
	{
		this.apiName = apiName;
	}

	public String getImei()
	{
		return imei;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public Date getCdate()
	{
		return cdate;
	}

	public void setCdate(Date cdate)
	{
		this.cdate = cdate;
	}
}
