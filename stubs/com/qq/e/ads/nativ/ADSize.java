// Stand-in for com.qq.e.ads.nativ.ADSize of the GDT ad SDK (not served by any registry): the
// requested ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
