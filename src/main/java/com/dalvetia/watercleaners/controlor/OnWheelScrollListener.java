package com.dalvetia.watercleaners.controlor;

public interface OnWheelScrollListener {
	/** 
     * 回调滚动开始 
     * @param wheel the wheel view whose state has changed 
     */  
    void onScrollingStarted(WheelView wheel);  
    /** 
     * 回调滚动完成 
     * @param wheel the wheel view whose state has changed 
     */  
    void onScrollingFinished(WheelView wheel);  
}
