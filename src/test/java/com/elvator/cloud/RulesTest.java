/*
 * Plain JUnit checks, without a Robolectric runner, of rules the app relies on. They cover what
 * IdCardVerifier and IdCardValidator return for ID numbers of each length, and the length and
 * digit limits of InputValidator. They also cover how Contact.merge fills a contact from another,
 * and how the server setting overrides the host in Fusion.getURL. A validator returns null for
 * accepted input and a message otherwise.
 */
package com.elvator.cloud;

import com.elvator.cloud.api.IdCardVerifier;
import com.elvator.cloud.bean.contact.Contact;
import com.elvator.cloud.bean.contact.Organization;
import com.elvator.cloud.bean.contact.Phone;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputValidator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the screens rest on: id numbers, input limits, contact merging, server URLs.
 */
public class RulesTest
{
	@Test
	public void idNumbers()
	{
		assertNull(IdCardVerifier.verify("11010519491231002X"));
		// The X check digit is accepted in lower case too.
		assertNull(IdCardVerifier.verify("11010519491231002x"));
		// A 15-digit number, which has no check digit, is accepted.
		assertNull(IdCardVerifier.verify("110105491231002"));
		// The same digits as the first case with only the last character changed, so just the
		// check digit is wrong.
		assertEquals("身份证号码校验位错误", IdCardVerifier.verify("110105194912310021"));
		assertEquals("身份证号码格式错误", IdCardVerifier.verify("11010549123100X"));
		assertEquals("身份证号码格式错误", IdCardVerifier.verify("1101051949123100X2"));
		assertEquals("身份证号码应为10位,15位或18位", IdCardVerifier.verify("1101051949123100"));
		assertEquals("身份证号码格式错误", IdCardVerifier.verify("A12345-(7)"));
		assertEquals("没有提供身份证号码", IdCardVerifier.verify(null));
		// Nine characters get the validator's length message, while its 10-character form of a
		// letter, six digits and a digit in parentheses is accepted.
		assertEquals("身份证限制为10,15或者18位", IdCardValidator.instance.isValid("110105194"));
		assertNull(IdCardValidator.instance.isValid("A123456(7)"));
		assertNull(IdCardValidator.instance.isValid("11010519491231002X"));
	}

	@Test
	public void inputLimits()
	{
		InputValidator validator = new InputValidator(6, 20, false);
		assertEquals("输入长度限制为6到20个字符", validator.isValid("12345"));
		assertEquals("输入长度限制为6到20个字符", validator.isValid("123456789012345678901"));
		// Null counts as out of range rather than throwing.
		assertEquals("输入长度限制为6到20个字符", validator.isValid(null));
		assertNull(validator.isValid("123456"));
		// A minimum of 0 accepts the empty string.
		assertNull(new InputValidator(0, 40, false).isValid(""));
		assertEquals("只能输入数字", new InputValidator(1, 5, true).isValid("12a"));
	}

	@Test
	public void mergeTakesWhatIsMissing()
	{
		Contact first = new Contact();
		first.setPhone(new ArrayList<Phone>(Arrays.asList(new Phone("1", "2"))));
		first.setOrganization(new Organization("A", "经理"));
		Contact second = new Contact();
		second.setPhone(Arrays.asList(new Phone("1", "3"), new Phone("2", "2")));
		second.setOrganization(new Organization("B", "职员"));
		Contact empty = new Contact();
		empty.merge(second);
		first.merge(second);
		// The expected list keeps ("1","2"), skips ("1","3"), whose first value is already
		// present, and adds ("2","2").
		assertEquals(Arrays.asList(new Phone("1", "2"), new Phone("2", "2")), first.getPhone());
		// An organization already set is kept; only the empty contact takes B.
		assertEquals("A", first.getOrganization().getOrganization());
		assertEquals(second.getPhone(), empty.getPhone());
		assertEquals("B", empty.getOrganization().getOrganization());
	}

	@Test
	public void serverUrls()
	{
		// The property may already be set by another test class in the same run, so it is saved
		// here and restored in finally.
		String setting = System.getProperty(Fusion.SERVER_SETTING);
		try
		{
			System.clearProperty(Fusion.SERVER_SETTING);
			assertEquals("http://cloud.example/service/api/auth/login.do", Fusion.getURL("cloud.example/service/", "api/auth/login.do"));
			System.setProperty(Fusion.SERVER_SETTING, "http://127.0.0.1:8080");
			// With the property set, its value replaces the host, and a slash is put between it
			// and the path.
			assertEquals("http://127.0.0.1:8080/api/auth/login.do", Fusion.getURL("cloud.example/service/", "api/auth/login.do"));
		}
		finally
		{
			if (setting == null)
			{
				System.clearProperty(Fusion.SERVER_SETTING);
			}
			else
			{
				System.setProperty(Fusion.SERVER_SETTING, setting);
			}
		}
	}
}
