/*
 * Declares an empty class with no fields or methods.
 */
package com.brinetor.iloveteacher.home.model;

public class ClassTitle {
}
