/*
 * Turns the consumption query reply into a ConsumeResponse for a ConsumeCallback. handleResponse
 * parses the body and onSuccess forwards it. onFail sends a 404 response with a fixed message and
 * no records.
 */
package com.elvator.cloud.api;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.api.response.ConsumeResponse;
import com.elvator.support.net.NetworkRequestDefaultListener;

final class ConsumeQueryListener extends NetworkRequestDefaultListener
{
    final ConsumeCallback listener;
    
    ConsumeQueryListener(ConsumeCallback listener)
    {
        this.listener = listener;
    }
    
    /**
     * Filled by handleResponse and handed unchanged to the callback in onSuccess.
     */
    ConsumeResponse response = null;
    @Override
    public boolean handleResponse(String entity)
    {
        response = JSON.parseObject(entity, ConsumeResponse.class);
        return response != null;
    }
    
    @Override
    public boolean onFail()
    {
        if (listener != null)
        {
            listener.onConsumeResult(
                    new ConsumeResponse(404, "获取消费记录失败,无法连接服务器", null));
        }
        return true;
    }

    @Override
    public boolean onSuccess()
    {
        if (listener != null)
        {
            listener.onConsumeResult(response);
        }
        return true;
    }
    
}
