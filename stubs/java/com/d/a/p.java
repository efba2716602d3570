// Stand-in for Picasso's MemoryPolicy under the obfuscated name the code uses.
package com.d.a;

public enum p {
    NO_CACHE, NO_STORE
}
