/*
 * Holds one boolean flag, isZiGEZheng, which stays false unless something sets it.
 */
package com.brinetor.iloveteacher.userInfo.bean;

/**
 * 子格证Title
 */
public class VipBizTitle {
    public boolean isZiGEZheng;// 非子格证模块<br>
}
