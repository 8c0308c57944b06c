/*
 * Receives the AccountResponse from login, verify, register and password-reset requests.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountResponse;

/**
 * 验证回调接口
 */
public interface AuthResponseCallback {
	public void onAuthResponse(AccountResponse accountResponse);
}
