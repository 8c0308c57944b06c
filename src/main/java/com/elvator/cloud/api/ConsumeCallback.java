/*
 * Receives the consumption query result, including the 404 built locally when the connection
 * fails.
 */
package com.elvator.cloud.api;

import com.elvator.cloud.api.response.ConsumeResponse;

public interface ConsumeCallback
{
    public void onConsumeResult(ConsumeResponse consumeResponse);
}
