/*
 * Validates ID card input: the inherited length check runs first, and only if it passes is
 * IdCardVerifier asked. A null result means valid; otherwise the returned message explains the
 * failure.
 */
package com.elvator.cloud;

import com.elvator.cloud.api.IdCardVerifier;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputValidator;

public class IdCardValidator extends InputValidator 
{	
	public static final IdCardValidator instance = new IdCardValidator();
	
	private IdCardValidator()
	{
		super(10, 18, false);
	}
	
	@Override
	public String getLimitString()
	{
		return "身份证限制为10,15或者18位";
	}
	
	@Override
	public String isValid(String text)
	{
		String result = super.isValid(text);
		
		if (Fusion.isEmpty(result)){
			result = IdCardVerifier.verify(text);
			if (Fusion.isEmpty(result)){
				result = null;
			}
		}
		
		return result;
	}

}
