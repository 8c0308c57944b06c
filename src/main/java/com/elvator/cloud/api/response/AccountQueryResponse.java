/*
 * API response that carries a list of remote accounts along with the code and result text
 * inherited from ApiResponse; the no-argument constructor leaves accounts null.
 */
package com.elvator.cloud.api.response;

import com.elvator.cloud.bean.DMRemoteAccount;
import com.elvator.support.auth.ApiResponse;

import java.util.List;

public class AccountQueryResponse extends ApiResponse {
	private List<DMRemoteAccount> accounts;

	public AccountQueryResponse() {
		super();
	}

	public AccountQueryResponse(int code, String result, List<DMRemoteAccount> accounts) {
		super();
		this.result = result;
		this.accounts = accounts;
		this.code = code;
	}

	public List<DMRemoteAccount> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<DMRemoteAccount> accounts) {
		this.accounts = accounts;
	}
}
