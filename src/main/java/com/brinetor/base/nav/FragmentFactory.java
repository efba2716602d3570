/*
 * Creates a Fragment from a class name through its no-argument constructor. Any failure, including
 * a class that is not a Fragment, becomes a RuntimeException.
 */
package com.brinetor.base.nav;

import androidx.fragment.app.Fragment;

public class FragmentFactory {

	public static Fragment createFragment(String fragmentName){
		try {
			return (Fragment)Class.forName(fragmentName).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
