/*
 * Declares an empty class with no fields or methods.
 */
package com.brinetor.base.classrecord;

public class ClassRecordStub {
}
