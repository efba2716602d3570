package com.brinetor.base.model;

//分类题目提交
public class CategorySubmit {
}
