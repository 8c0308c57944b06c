/*
 * Receives the AccountResponse from account query, update and password-change requests.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountResponse;

/**
 * 账户信息回调接口
 */
public interface AccountCallback {
	public void onAccountResponse(AccountResponse accountResponse);
}
