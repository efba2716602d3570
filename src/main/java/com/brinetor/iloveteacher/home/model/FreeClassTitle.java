package com.brinetor.iloveteacher.home.model;

/**
 * 类说明：公开课的标题顶
 */
public class FreeClassTitle {
}
