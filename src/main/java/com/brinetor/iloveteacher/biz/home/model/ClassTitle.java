/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.brinetor.iloveteacher.biz.home.model;

public class ClassTitle{
}
