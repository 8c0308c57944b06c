/*
 * API response that carries a list of ConsumeLog entries with the inherited code and result; after
 * the no-argument constructor the list stays null until setConsumes is called.
 */
package com.elvator.cloud.api.response;

import com.elvator.cloud.bean.ConsumeLog;
import com.elvator.support.auth.ApiResponse;

import java.util.List;

public class ConsumeResponse extends ApiResponse {
	private List<ConsumeLog> consumes;

	public ConsumeResponse() {
		super();
	}

	public ConsumeResponse(int code, String result, List<ConsumeLog> consumes) {
		super();
		this.result = result;
		this.consumes = consumes;
		this.code = code;
	}

	public List<ConsumeLog> getConsumes() {
		return consumes;
	}

	public void setConsumes(List<ConsumeLog> consumes) {
		this.consumes = consumes;
	}
}
