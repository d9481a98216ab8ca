package com.bellemex.internal.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bellemex.internal.interfaces.NoneAnimatedAdViewSwitchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad view switcher: switches with a single child, removals before the shown child, and
 * the first-view animation setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WSViewSwitcherTest {

    private WSViewSwitcher switcher;
    private View first;
    private View second;

    @Before
    public void setUp() {
        switcher = new WSViewSwitcher(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        first = new View(RuntimeEnvironment.getApplication());
        second = new View(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstChildInsertedAtTheTopIsShown() {
        switcher.addView(first, 0);

        assertSame(first, switcher.getCurrentView());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void removingTheShownOfTwoChildrenShowsTheOther() {
        switcher.addView(first);
        switcher.addView(second);

        switcher.removeView(first);

        assertSame(second, switcher.getCurrentView());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void removingTheChildBeforeTheShownOneKeepsItShown() {
        switcher.addView(first);
        switcher.addView(second);
        switcher.showNext();

        switcher.removeViews(0, 1);

        assertEquals(0, switcher.getDisplayedChild());
        assertSame(second, switcher.getCurrentView());
    }

    @Test
    public void onlyTheFirstSwitchIsLeftUnanimatedWhenFirstViewAnimationIsOff() {
        final int[] presented = {0};
        switcher.setNoneAnimatedAdViewSwitchListerner(new NoneAnimatedAdViewSwitchListener() {
            public void onAdPresenting() {
            }

            public void onAdPresented() {
                presented[0]++;
            }

            public void onAdDismissing() {
            }

            public void onAdDismissed() {
            }
        });
        switcher.setAnimateFirstView(false);
        switcher.setInAnimation(new AlphaAnimation(0f, 1f));
        switcher.addView(first);
        switcher.addView(second);

        switcher.showNext();
        assertEquals(1, presented[0]);
        assertEquals(View.VISIBLE, second.getVisibility());

        // The second switch is animated: the listener hears nothing and the view comes in later.
        switcher.showNext();
        assertEquals(1, presented[0]);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }
}
