/*
 * API response for login and verify calls that carries the account and a token; the full
 * constructor sets the token to empty, and the login callbacks reject a response whose token is
 * empty.
 */
package com.elvator.cloud.api.response;

import com.elvator.cloud.bean.DMAccount;
import com.elvator.support.auth.ApiResponse;

public class AccountResponse extends ApiResponse {
	private String token;
	private DMAccount account;
	
	public AccountResponse() {
		super();
	}

	public AccountResponse(int code, String result, DMAccount account) {
		super();
		this.token = "";
		this.result = result;
		this.account = account;
		this.code = code;
	}

	public DMAccount getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}

	public void setAccount(DMAccount account) {
		this.account = account;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
