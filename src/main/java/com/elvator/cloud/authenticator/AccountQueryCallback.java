/*
 * Receives the parsed account lookup reply, or a code 1000 failure, from AccountQueryListener.
 */
package com.elvator.cloud.authenticator;

import com.elvator.cloud.api.response.AccountQueryResponse;

/**
 * 账户查询回调接口
 *
 */
public interface AccountQueryCallback {
    public void onAccountQueryResponse(AccountQueryResponse response);
}
