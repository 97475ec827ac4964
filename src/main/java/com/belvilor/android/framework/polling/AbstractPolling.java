package com.belvilor.android.framework.polling;

import com.belvilor.android.framework.utils.LogUtil;

/**
 * Description: 轮询
 */
public abstract class AbstractPolling{

    private ScheduleTaskExecutor taskExecutor;
    
    private IResultHandler resultHandler;
    
    private Long interval;
    
    private String requestKey;
    
    public AbstractPolling() {
        // empty;
    }
    
    public AbstractPolling(ScheduleTaskExecutor taskExecutor, Long interval) {
        this.taskExecutor = taskExecutor;
        this.interval = interval;
    }

    /**
     * getter method
     * 
     * @see taskExecutor
     * @return the taskExecutor
     */
    public ScheduleTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * setter method
     * 
     * @see taskExecutor
     * @param taskExecutor
     *            the taskExecutor to set
     */
    public void setTaskExecutor(ScheduleTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    /**
     * getter method
     * 
     * @see resultHandler
     * @return the resultHandler
     */
    public IResultHandler getResultHandler() {
        return resultHandler;
    }

    /**
     * setter method
     * 
     * @see resultHandler
     * @param resultHandler
     *            the resultHandler to set
     */
    public void setResultHandler(IResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * getter method
     * 
     * @see interval
     * @return the interval
     */
    public Long getInterval() {
        return interval;
    }

    /**
     * setter method
     * 
     * @see interval
     * @param interval
     *            the interval to set
     */
    public void setInterval(Long interval) {
        this.interval = interval;
    }

    /**
     * getter method
     * 
     * @see requestKey
     * @return the requestKey
     */
    public String getRequestKey() {
        return requestKey;
    }

    /**
     * setter method
     * 
     * @see requestKey
     * @param requestKey
     *            the requestKey to set
     */
    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Runs checkAndInitialize before submitting, so subclass setup comes first. taskExecutor must
     * already be set by the constructor or setter, or the submit call throws NullPointerException.
     */
    public void start() {
        this.checkAndInitialize();
        this.taskExecutor.submitRunnable(interval, new Runnable() {

            @Override
            public void run() {
                Object data = null;
                // A failing doPolling is logged, not rethrown. data then stays null and the
                // handler is still called with null.
                try {
                    data = doPolling();
                }catch (Exception e) {
                    LogUtil.e(e);
                }
                // The handler is read from the field on each run, so one set after start applies
                // to later runs. With no handler, results are dropped.
                if(resultHandler != null) {
                    resultHandler.handleResult(data);
                }
            }
        });
        
    }

    protected abstract boolean checkAndInitialize();

    /**
     * Runs on the executor's thread and may return null.
     */
    protected abstract Object doPolling()throws Exception;

    public abstract Object getData(Object... params);
    
    
    
}
