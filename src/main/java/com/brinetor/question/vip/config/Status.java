/*
 * Two data-state constants, NEW and DOWN, with no other behaviour.
 */
package com.brinetor.question.vip.config;

/**
 * 数据状态
 */
public enum Status {
    NEW,
    DOWN;
}
