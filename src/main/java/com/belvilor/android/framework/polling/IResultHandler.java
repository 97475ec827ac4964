package com.belvilor.android.framework.polling;

/**
 * Description: 结果处理器
 */
public interface IResultHandler {

    /**
     * 处理结果
     * 
     * @param data
     */
    public void handleResult(Object data);
    
}
