/*
 * A single static slot, so a second hand-off before the first is read overwrites it.
 */
package com.brinetor.base.utils;

/**
 * Holds an object handed from one screen to the next; the receiving screen clears it.
 */
public class ReferenceHolder {
    public static Object reference;
}
