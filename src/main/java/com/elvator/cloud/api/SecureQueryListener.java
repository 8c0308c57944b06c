/*
 * Turns the security-log reply into a SecureResponse for a SecureCallback. handleResponse parses
 * the body and onSuccess forwards it. onFail sends a 404 response with a fixed message and a null
 * log list.
 */
package com.elvator.cloud.api;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.SecureResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class SecureQueryListener extends NetworkRequestDefaultListener
{
    final SecureCallback listener;
    
    SecureQueryListener(SecureCallback listener)
    {
        this.listener = listener;
    }
    
    /**
     * Written by handleResponse before onSuccess reads it. onSuccess and onFail both return true.
     */
    SecureResponse response = null;
    @Override
    public boolean handleResponse(String entity)
    {
        response = JSON.parseObject(entity, SecureResponse.class);
        return response != null;
    }
    
    @Override
    public boolean onFail()
    {
        if (listener != null)
        {
            listener.onSecureResult(
                    new SecureResponse(404, "获取用户日志失败,无法连接服务器", null));
        }
        return true;
    }

    @Override
    public boolean onSuccess()
    {
        if (listener != null)
        {
            listener.onSecureResult(response);
        }
        return true;
    }
    
}
