/*
 * One cloud account returned by the server, shown as a row in an account list. getItem gives a
 * label based on its position, and getDescription summarizes the registration date and which
 * services are open, with their last logins. The index field is set by whatever builds the list
 * and only affects the label. The other members are plain accessors.
 */
package com.elvator.cloud.bean;

import com.elvator.support.text.Formatter;
import com.elvator.support.ui.BeanListItem;

import java.util.Date;

public class DMRemoteAccount extends BeanListItem
{
	/**
	 * preInfoId and validUser are Integer and may be null, unlike the primitive fields, which
	 * default to 0 or false.
	 */
	private Integer preInfoId;
	/**
	 * userInfoId is what AccountLoginFragment.loginWithAccount sends, as a string, to identify the
	 * account during verification.
	 */
	int userInfoId;
	String userName;
	String mobile;
	String password;
	String identify;
	private int gameCoin;
	private boolean game; // 是否开通点明游戏
	private boolean group; // 是否开通点明圈
	private Date groupLastLogin;
	private Date gameLastLogin;
	private Date cloudLastLogin;
	private Date registerTime;
	private Date registerImeiTime;
	Integer validUser;
	private String groupNickname; // 朋友圈昵称
	private int index; // 帐号列表中位置，用来显示第几个云帐户

	/**
	 * Values above 10000 are shown in units of ten thousand using integer division, so 25999
	 * becomes 2 followed by the unit character. Exactly 10000 is not above the limit and prints as
	 * 10000.
	 */
	private String getLeftCoinString(int leftCoin)
	{		
		return leftCoin > 10000 ? leftCoin / 10000 + "万" : String.valueOf(leftCoin);
	}
	
	public Date getCloudLastLogin()
	{
		return cloudLastLogin;
	}

	@Override
	protected String getDescription()
	{
		// Each section after the date starts with a comma, so the text begins with a comma when
		// registerTime is null. The group section always ends with a semicolon. The game section
		// gets one only when coins are positive. The cloud section appears only when
		// cloudLastLogin is set.
		StringBuffer sb = new StringBuffer();
		if (registerTime != null)
		{
			sb.append("注册日期:" + Formatter.formatDate(registerTime.getTime()));
		}
		if (isGroup())
		{
			sb.append(",已开通点明圈");
			if (getGroupLastLogin() != null)
				sb.append(",上次登录:" + Formatter.formatDate(getGroupLastLogin().getTime()));
			if (getGroupNickname() != null)
				sb.append(",昵称:" + getGroupNickname());
			sb.append(";");
		}

		if (isGame())
		{
			sb.append(",已开通点明游戏");
			if (getGameLastLogin() != null)
				sb.append(",上次登录:" + Formatter.formatDate(getGameLastLogin().getTime()));
			if (getGameCoin() > 0)
				sb.append(",剩余金币:" + getLeftCoinString(getGameCoin()) + ";");
		}

		if (getCloudLastLogin() != null)
		{
			sb.append(",已开通云服务");
			sb.append(",上次登录:" + Formatter.formatDate(getCloudLastLogin().getTime()));
			sb.append(";");
		}
		return sb.toString();
	}

	public int getGameCoin()
	{
		return gameCoin;
	}
	
	public Date getGameLastLogin()
	{
		return gameLastLogin;
	}

	public Date getGroupLastLogin()
	{
		return groupLastLogin;
	}

	public String getGroupNickname()
	{
		return groupNickname;
	}

	public String getIdentify()
	{
		return identify;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	protected String getItem()
	{
		// index is zero-based, so the account at index 0 is labelled with 1.
		return "云账户" + (index + 1);
	}

	public String getMobile()
	{
		return mobile;
	}

	public String getPassword()
	{
		return password;
	}

	public Integer getPreInfoId()
	{
		return preInfoId;
	}

	public Date getRegisterImeiTime()
	{
		return registerImeiTime;
	}

	public Date getRegisterTime()
	{
		return registerTime;
	}

	public int getUserInfoId()
	{
		return userInfoId;
	}

	public String getUserName()
	{
		return userName;
	}

	public Integer getValidUser()
	{
		return validUser;
	}

	public boolean isGame()
	{
		return game;
	}

	public boolean isGroup()
	{
		return group;
	}
	
	public void setCloudLastLogin(Date cloudLastLogin)
	{
		this.cloudLastLogin = cloudLastLogin;
	}

	public void setGame(boolean game)
	{
		this.game = game;
	}

	public void setGameCoin(int gameCoin)
	{
		this.gameCoin = gameCoin;
	}

	public void setGameLastLogin(Date gameLastLogin)
	{
		this.gameLastLogin = gameLastLogin;
	}

	public void setGroup(boolean group)
	{
		this.group = group;
	}
	
	public void setGroupLastLogin(Date groupLastLogin)
	{
		this.groupLastLogin = groupLastLogin;
	}

	public void setGroupNickname(String groupNickname)
	{
		this.groupNickname = groupNickname;
	}

	public void setIdentify(String identify)
	{
		this.identify = identify;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPreInfoId(Integer preInfoId)
	{
		this.preInfoId = preInfoId;
	}

	public void setRegisterImeiTime(Date registerImeiTime)
	{
		this.registerImeiTime = registerImeiTime;
	}

	public void setRegisterTime(Date registerTime)
	{
		this.registerTime = registerTime;
	}

	public void setUserInfoId(int userInfoId)
	{
		this.userInfoId = userInfoId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setValidUser(Integer validUser)
	{
		this.validUser = validUser;
	}

	@Override
	public String toString()
	{
		return "DMRemoteAccount [ " + " userInfoId=" + userInfoId + ", userName=" + userName + ", mobile=" + mobile
				+ ", password=" + password + ", identify=" + identify + "]";
	}

}
