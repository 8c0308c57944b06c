/*
 * Keeps one shared snapshot of this device and serializes it to JSON for the server. init must run
 * before toJSON, and each call overwrites every field from the device's current state. IMEI, MAC
 * and position are each read in their own try, so a missing service, a refused permission or a
 * null result leaves that one field null (or the position at 0,0) without stopping the others.
 */
package com.elvator.support.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.elvator.common.PackageUtil;

/**
 * What the server is told about this device: maker, model, Android version, IMEI, MAC, the app's
 * version code and the last known position. init reads them; values the device withholds stay
 * empty.
 */
public class DeviceFeature
{
	/**
	 * Created eagerly; Sync refreshes this same instance before each request.
	 */
	private static final DeviceFeature instance = new DeviceFeature();

	private String vendorName;
	private String model;
	private String apiName;
	private String imei;
	private String mac;
	private int versionCode;
	private double latitude;
	private double longitude;

	public static DeviceFeature getInstance()
	{
		return instance;
	}

	/**
	 * The lint warnings are silenced here; a refused permission surfaces as an exception that the
	 * catches below handle.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public void init(Context context)
	{
		vendorName = Build.MANUFACTURER;
		model = Build.MODEL;
		apiName = Build.VERSION.RELEASE;
		try
		{
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (Exception e)
		{
			imei = null;
		}
		try
		{
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null connection info throws inside the try, which leaves mac null.
			mac = wifi.getConnectionInfo().getMacAddress();
		}
		catch (Exception e)
		{
			mac = null;
		}
		// This is the version code of the calling app's own package.
		versionCode = PackageUtil.getVersionCode(context, context.getPackageName());
		try
		{
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// When there is no network fix the location is null and stored as 0,0, the same value
			// a failed read gives.
			latitude = location == null ? 0 : location.getLatitude();
			longitude = location == null ? 0 : location.getLongitude();
		}
		catch (Exception e)
		{
			latitude = 0;
			longitude = 0;
		}
	}

	public String toJSON()
	{
		// fastjson builds the object from the public getters, so each getter becomes a key such as
		// vendorName or latitude; renaming a getter changes what the server receives.
		return JSON.toJSONString(this);
	}

	public String getVendorName()
	{
		return vendorName;
	}

	public String getModel()
	{
		return model;
	}

	public String getApiName()
	{
		return apiName;
	}

	public String getImei()
	{
		return imei;
	}

	public String getMac()
	{
		return mac;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
