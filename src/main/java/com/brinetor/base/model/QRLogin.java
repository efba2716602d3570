/*
 * Serializable pair of public token and uuid strings, with no logic.
 */
package com.brinetor.base.model;

import java.io.Serializable;

public class QRLogin implements Serializable {
    public String token;
    public String uuid;
}
