/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.brinetor.base.model;

public class CategoryTitle {
}
