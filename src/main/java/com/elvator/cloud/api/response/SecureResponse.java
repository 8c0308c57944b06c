/*
 * API response that carries a list of SecureLog entries with the inherited code and result; after
 * the no-argument constructor the list stays null until setSecures is called.
 */
package com.elvator.cloud.api.response;

import com.elvator.cloud.bean.SecureLog;
import com.elvator.support.auth.ApiResponse;

import java.util.List;

public class SecureResponse extends ApiResponse {
	private List<SecureLog> secures;

	public SecureResponse() {
		super();
	}

	public SecureResponse(int code, String result, List<SecureLog> secures) {
		super();
		this.result = result;
		this.secures = secures;
		this.code = code;
	}

	public List<SecureLog> getSecures() {
		return secures;
	}

	public void setSecures(List<SecureLog> secures) {
		this.secures = secures;
	}
}
