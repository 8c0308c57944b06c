package com.elvator.cloud;

import android.content.Intent;

import com.elvator.cloud.authenticator.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase
{
	@Test
	public void startWithoutAccountOpensLogin()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("jumpToMain", false));
		assertTrue(main.isFinishing());
		assertTrue(spoken().contains("您需要先登录到晨星云服务."));
	}
}
