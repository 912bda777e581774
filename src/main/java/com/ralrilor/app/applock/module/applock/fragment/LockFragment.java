package com.ralrilor.app.applock.module.applock.fragment;

/**
 * Lock Fragment 接口
 * 定义了锁屏 Fragment 的通用方法
 */
public interface LockFragment {
    /**
     * 重置输入状态到初始状态
     */
    void resetInputState();

    /**
     * 显示暂停输入的提示
     * @param countdownSeconds 倒计时
     */
    void showTooManyAttempts(int countdownSeconds);
}
