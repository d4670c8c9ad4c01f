// Stand-in for the ad SDK's banner sizes (com.google.ads.AdSize): only the size MainActivity asks for.
package com.google.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
