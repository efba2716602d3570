/*
 * Maps between an option's position, its stored letter and the enum constant.
 */
package com.brinetor.question.vip.config;

/**
 * The options of a choice question. The index is the option's position (A is 0) and the value is
 * the letter stored as the answer; Default stands for "nothing picked" and carries the
 * "default" answer marker.
 */
public enum Option {
    A(0, "A"),
    B(1, "B"),
    C(2, "C"),
    D(3, "D"),
    E(4, "E"),
    F(5, "F"),
    /**
     * Index -1 matches no list position, so Default never stands for a real option.
     */
    Default(-1, "default");

    private int index;
    private String value;

    Option(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    /**
     * The option whose letter is the given answer, or null when no option A to F has it.
     */
    public static Option getRightOption(String answer) {
        for (Option option : values()) {
            // Default is skipped, so "default" gives null. A null answer also gives null, and "C"
            // gives C with index 2.
            if (option != Default && option.value.equals(answer)) {
                return option;
            }
        }
        return null;
    }
}
