/*
 * One-method callback for asynchronous steps, used by account removal.
 */
package com.elvator.cloud.api;

public interface BooleanCallback
{
    /**
     * 异步操作成功后回调
     */
    public void onResult(boolean ret);
}
