package com.brinetor.question.vip.config;

/**
 * 训练|浏览模式
 */
public enum Mode {
    /**
     * 练习模式
     */
    PRACTICE,
    /**
     * 浏览模式
     */
    BROWSE;
}
