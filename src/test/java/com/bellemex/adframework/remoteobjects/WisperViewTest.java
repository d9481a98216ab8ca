/*
 * Tests how WisperView places its view: a frame given before the view has a parent, and a parent
 * set twice. Each view comes from newView. After setSuperView, the main looper is idled so posted
 * work has run before the assertions.
 */
package com.bellemex.adframework.remoteobjects;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.bellemex.wisper.controller.RemoteObjectController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WisperViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private WisperView newView() {
        WisperView wisperView = new WisperView();
        // The controller's getExtra answers the application context for every key.
        wisperView.setRemoteObjectController(new RemoteObjectController(null) {
            @Override
            public Object getExtra(String key) {
                return context;
            }
        });
        return wisperView;
    }

    @Test
    public void frameSetBeforeAttachIsApplied() {
        WisperView child = newView();
        HashMap<String, Object> frame = new HashMap<>();
        frame.put("x", 10);
        frame.put("y", 20);
        frame.put("width", 100);
        frame.put("height", 50);
        // The frame is set before setSuperView, yet the view is expected to get width 100 and
        // height 50 in its layout params and x 10 as translationX. The y value is not asserted.
        child.setFrame(frame);
        child.setSuperView(newView());
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup.LayoutParams params = child.getView().getLayoutParams();
        assertEquals(100, params.width);
        assertEquals(50, params.height);
        assertEquals(10f, child.getView().getTranslationX(), 0f);
    }

    @Test
    public void superViewSetTwiceMovesTheView() {
        WisperView child = newView();
        WisperView second = newView();
        // After a second setSuperView, the child's parent must be the second view, not the first.
        child.setSuperView(newView());
        child.setSuperView(second);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(second.getView(), child.getView().getParent());
    }
}
