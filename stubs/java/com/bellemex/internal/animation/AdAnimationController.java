// Stand-in for the ad SDK's missing class AdAnimationController: plain, does nothing (makes no animation).
package com.bellemex.internal.animation;

import android.view.animation.Animation;

import java.util.Map;

public class AdAnimationController {

    public Animation getAnimation(String name, Map attributes) {
        return null;
    }
}
