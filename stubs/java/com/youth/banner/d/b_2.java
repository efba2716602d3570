// Stand-in for the banner's click listener under the obfuscated name the code uses (a = a page
// was clicked, by its position in the images).
package com.youth.banner.d;

public interface b_2 {

    void a(int position);
}
