/*
 * Wrapper for navigation items; the list is created empty, so it is non-null after construction.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.ArrayList;
import java.util.List;

public class NavigationPart {
    public List<NavigationItem> navigation = new ArrayList<>();
}
