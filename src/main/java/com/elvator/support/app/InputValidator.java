package com.elvator.support.app;

/**
 * Checks typed text: its length from min to max and, with digitsOnly, digits alone. isValid
 * returns null for valid text, else the reason.
 */
public class InputValidator
{
	protected final int min;
	protected final int max;
	protected final boolean digitsOnly;

	public InputValidator(int min, int max, boolean digitsOnly)
	{
		this.min = min;
		this.max = max;
		this.digitsOnly = digitsOnly;
	}

	public String getLimitString()
	{
		return "输入长度限制为" + min + "到" + max + "个字符";
	}

	public String isValid(String text)
	{
		int length = text == null ? 0 : text.length();
		if (length < min || length > max)
		{
			return getLimitString();
		}
		if (digitsOnly && length > 0 && !text.matches("[0-9]+"))
		{
			return "只能输入数字";
		}
		return null;
	}
}
