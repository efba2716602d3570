// Stand-in for Matisse's Glide image engine under the obfuscated name the code uses.
package com.zhihu.matisse.d.b;

public class b_2 {
}
