package com.elvator.cloud.api;

/**
 * Checks a resident id number: 10 letters, digits and brackets, 15 digits, or 17 digits and a check
 * character (a digit or X) that matches the ISO 7064 MOD 11-2 sum of the first 17.
 */
public class IdCardVerifier
{
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CHARS = "10X98765432";

	/**
	 * Null when the number is valid, else the reason.
	 */
	public static String verify(String id)
	{
		if (id == null || id.length() == 0)
		{
			return "没有提供身份证号码";
		}
		if (id.length() == 10)
		{
			return id.matches("[0-9A-Za-z()]{10}") ? null : "身份证号码格式错误";
		}
		if (id.length() == 15)
		{
			return id.matches("[0-9]{15}") ? null : "身份证号码格式错误";
		}
		if (id.length() != 18)
		{
			return "身份证号码应为10位,15位或18位";
		}
		if (!id.matches("[0-9]{17}[0-9Xx]"))
		{
			return "身份证号码格式错误";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++)
		{
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? null : "身份证号码校验位错误";
	}
}
