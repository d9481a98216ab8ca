// Stand-in for the ad SDK's missing class AdAnimationController: the video controls' animations
// by name ("verticalSlide" with fromYDelta/toYDelta, "fadeIn", "fadeOut").
package com.bellemex.internal.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Map;

public class AdAnimationController {

    private static final long DURATION_MS = 300;

    public Animation getAnimation(String name, Map attributes) {
        Animation animation;
        if ("verticalSlide".equals(name)) {
            float from = Float.parseFloat(String.valueOf(attributes.get("fromYDelta")));
            float to = Float.parseFloat(String.valueOf(attributes.get("toYDelta")));
            animation = new TranslateAnimation(0, 0, from, to);
            animation.setFillAfter(true);
        } else if ("fadeIn".equals(name)) {
            animation = new AlphaAnimation(0f, 1f);
        } else {
            animation = new AlphaAnimation(1f, 0f);
        }
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
