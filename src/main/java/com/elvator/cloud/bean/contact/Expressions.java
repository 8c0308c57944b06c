package com.elvator.cloud.bean.contact;

/**
 * One common phrase of the input method, with its row id.
 */
public class Expressions
{
	private int ID;
	private String useful_expressions;

	public int getID()
	{
		return ID;
	}

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public String getUseful_expressions()
	{
		return useful_expressions;
	}

	public void setUseful_expressions(String useful_expressions)
	{
		this.useful_expressions = useful_expressions;
	}
}
