// Stand-in for com.qq.e.ads.nativ.ADSize of the GDT ad SDK (not served by any registry): the
// requested ad size in dp, which the placeholder does not use.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
