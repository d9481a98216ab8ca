// Stand-in for the ad SDK's missing class com.bellemex.AdInfo: only the nested type the app names.
package com.bellemex;

public class AdInfo {

    public enum AdType {
        EXPANDABLE, SPLASH
    }
}
