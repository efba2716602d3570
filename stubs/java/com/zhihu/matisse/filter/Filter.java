// Stand-in for Matisse's Filter: the base of the app's filters on the images offered.
package com.zhihu.matisse.filter;

/**
 * Empty here; Matisse's Filter declares abstract methods that each filter must implement.
 */
public abstract class Filter {
}
