/*
 * Serializable wrapper pairing an integer code with a ShareParams result.
 */
package com.brinetor.base.model;

import java.io.Serializable;

public class Share_Bean implements Serializable {

    public ShareParams result;
    public int code;
}
