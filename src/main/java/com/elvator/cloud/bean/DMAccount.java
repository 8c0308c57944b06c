/*
 * A serializable account record with plain getters and setters for profile, device, location,
 * school, diamond and token fields. It adds one validation check for registration input and a
 * toString used for logging.
 */
package com.elvator.cloud.bean;

import com.elvator.cloud.enumerate.Gender;
import com.elvator.support.Fusion;

import java.io.Serializable;
import java.util.Date;

public class DMAccount implements Serializable
{
	/**
	 * A fixed serialVersionUID lets instances serialized earlier still be read by this class after
	 * compatible field changes. Changing the value makes that older data fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4691786941143916886L;
	
	private int agent;
	private Date cdata;

	private int diamond;
	private int exper;
	private Gender gender;
	private int id;
	private String identify;
	private String imei;
	private Date ldata;
	private Location location;
	private String login;
	private String mac;
	private String name;
	private String nickname;
	private String passwd;
	private String remark;
	private School school;
	private int schoolyear;
	private String tel;
	private String utoken;
	private int vu;

	public int getAgent()
	{
		return agent;
	}

	public Date getCdata()
	{
		return cdata;
	}

	public int getDiamond()
	{
		return diamond;
	}

	public int getExper()
	{
		return exper;
	}

	public Gender getGender()
	{
		return gender;
	}

	public int getId()
	{
		return id;
	}

	public String getIdentify()
	{
		return identify;
	}

	public String getImei()
	{
		return imei;
	}

	public Date getLdata()
	{
		return ldata;
	}
	
	public Location getLocation()
	{
		return location;
	}

	public String getLogin()
	{
		return login;
	}

	public String getMac()
	{
		return mac;
	}

	public String getName()
	{
		return name;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getPasswd()
	{
		return passwd;
	}

	public String getRemark()
	{
		return remark;
	}

	public School getSchool()
	{
		return school;
	}

	public int getSchoolyear()
	{
		return schoolyear;
	}

	public String getTel()
	{
		return tel;
	}

	public String getUtoken()
	{
		return utoken;
	}

	public int getVu()
	{
		return vu;
	}

	/**
	 * Passes only when login, passwd and nickname are all non-empty, passwd has at least 6
	 * characters and nickname at least 4. For example, passwd "abc123" with nickname "abcd"
	 * passes, while nickname "abc" fails. Because of && short-circuiting, the length calls run
	 * only after all three emptiness checks have passed.
	 */
	public boolean isValidRegisterInfo()
	{
		return !Fusion.isEmpty(login) 
				&& !Fusion.isEmpty(passwd)
				&& !Fusion.isEmpty(nickname)
				&& getPasswd().length() >= 6
				&& getNickname().length() >= 4;
	}

	public void setAgent(int agent)
	{
		this.agent = agent;
	}

	public void setCdata(Date cdata)
	{
		this.cdata = cdata;
	}
	
	public void setDiamond(int diamond)
	{
		this.diamond = diamond;
	}

	public void setExper(int exper)
	{
		this.exper = exper;
	}

	public void setGender(Gender gender)
	{
		this.gender = gender;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setIdentify(String identify)
	{
		this.identify = identify;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setLdata(Date ldata)
	{
		this.ldata = ldata;
	}

	public void setLocation(Location location)
	{
		this.location = location;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setPasswd(String passwd)
	{
		this.passwd = passwd;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public void setSchool(School school)
	{
		this.school = school;
	}

	public void setSchoolyear(int schoolyear)
	{
		this.schoolyear = schoolyear;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public void setUtoken(String utoken)
	{
		this.utoken = utoken;
	}

	public void setVu(int vu)
	{
		this.vu = vu;
	}

	@Override
	public String toString()
	{
		// Prints only id, login, name, nickname, tel and utoken; passwd and the remaining fields
		// are left out.
		return "Account [id=" + id + ", login=" + login + ", name=" + name + ", nickname=" + nickname + ", tel=" + tel
				+ ", utoken=" + utoken + "]";
	}

}
