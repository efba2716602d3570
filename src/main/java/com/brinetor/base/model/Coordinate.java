/*
 * Value object for an item's three-level position, with setters and value equality so it can act
 * as a key in hash maps and sets; toString joins the three parts with commas.
 */
package com.brinetor.base.model;

/**
 * Position of an item in a three-level list (chapter, section, file).
 */
public class Coordinate {
    private int x;
    private int y;
    private int z;

    public Coordinate() {
    }

    public Coordinate(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (!(obj instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) obj;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        // Folds x, y and z with the factor 31, so equal coordinates always hash alike: (1, 2, 3)
        // gives (1*31+2)*31+3 = 1026.
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
