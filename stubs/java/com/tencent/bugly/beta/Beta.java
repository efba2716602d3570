// Stand-in for Tencent Bugly's upgrade module (no upgrade service here): a check finds no upgrade.
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
