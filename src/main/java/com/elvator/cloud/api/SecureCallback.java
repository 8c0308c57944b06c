/*
 * Receives the security-log query result, including a 404 built locally on connection failure.
 */
package com.elvator.cloud.api;

import com.elvator.cloud.api.response.SecureResponse;

public interface SecureCallback
{
    public void onSecureResult(SecureResponse secureResponse);
}
