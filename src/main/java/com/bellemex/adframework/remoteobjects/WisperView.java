/*
 * Backs a remote "wisp.ui.View" with an Android ViewGroup and mirrors the remote frame, superview
 * and subview settings onto it. setRemoteObjectController must run first because it supplies the
 * context and the default FrameLayout that all other methods use. Every change to the native view
 * hierarchy is posted to the main looper through runOnMainLooper, so it runs later and in the
 * order it was posted. After re-parenting, setSuperView and refreshViewSubViews re-apply any
 * stored frame, because the layout params that setFrame creates depend on the new parent's type.
 */
package com.bellemex.adframework.remoteobjects;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bellemex.wisper.base.Wisper;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassProperty;
import com.bellemex.wisper.classrepresentation.RPCClassPropertyMode;
import com.bellemex.wisper.classrepresentation.RPCMethodParameterType;
import com.bellemex.wisper.controller.RemoteObjectController;

import java.util.ArrayList;
import java.util.HashMap;

public class WisperView implements Wisper {

  protected RemoteObjectController remoteObjectController;
  private WisperView superView;
  /**
   * Holds the views resolved from subViewReferences, in the same order as those references.
   */
  protected ArrayList<WisperView> subViews;
  protected Object[] subViewReferences;
  protected Context context;
  protected ViewGroup view;
  /**
   * Stores the frame as a Rect with left and top equal to x and y and right and bottom equal to
   * x+width and y+height. For example, x=10, y=20, width=100, height=50 becomes
   * Rect(10,20,110,70).
   */
  private Rect viewFrame;

  private boolean allowsSubViews;
  private boolean userInteractionEnabled;
  private boolean opacity;

  @Override
  public void destruct() {
  }

  /**
   * Each property maps a remote property name to the setter that is called with the given
   * parameter type.
   */
  public static RPCClass registerRpcClass() {
    RPCClass rpcc = new RPCClass(WisperView.class, "wisp.ui.View");

    // Properties
    rpcc.addProperty(new RPCClassProperty("frame", RPCClassPropertyMode.READ_WRITE, "setFrame",
        RPCMethodParameterType.HASHMAP));
    rpcc.addProperty(new RPCClassProperty("superview", RPCClassPropertyMode.READ_WRITE, "setSuperView",
        RPCMethodParameterType.INSTANCE));
    rpcc.addProperty(new RPCClassProperty("subviews", RPCClassPropertyMode.READ_WRITE,
        "setSubViewReferences", RPCMethodParameterType.ARRAY));

    rpcc.addProperty(new RPCClassProperty("opacity", RPCClassPropertyMode.READ_WRITE,
        "setOpacity", RPCMethodParameterType.NUMBER));
    rpcc.addProperty(new RPCClassProperty("userInteractionEnabled",
        RPCClassPropertyMode.READ_WRITE, "setUserInteractionEnabled",
        RPCMethodParameterType.BOOLEAN));
    rpcc.addProperty(new RPCClassProperty("allowsSubviews", RPCClassPropertyMode.READ_ONLY,
        "setAllowsSubviews", RPCMethodParameterType.BOOLEAN));

    return rpcc;
  }

  public void setFrame(final HashMap frame) {
    runOnMainLooper(new Runnable() {
      @Override
      public void run() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int screenWidth = size.x;
        final int screenHeight = size.y;
        System.out.println("Display : " + screenWidth + " , " + screenHeight);

        // Each value must arrive as an Integer. Another Number type throws ClassCastException, and
        // a missing key throws NullPointerException on unboxing.
        final int width = (Integer) frame.get("width");

        final int height = (Integer) frame.get("height");
        final int x = (Integer) frame.get("x");
        final int y = (Integer) frame.get("y");
        viewFrame = new Rect(x, y, x + width, y + height);

        synchronized (this) {
          // Without a parent only viewFrame is recorded; the frame is applied later, when
          // setSuperView or the parent's refreshViewSubViews calls setFrame(getFrame()) again.
          if(view.getParent() == null) {
            return;
          }

          // Position comes from translation, not from margins. A parent that is neither a
          // FrameLayout nor a RelativeLayout gets no layout change.
          if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            view.setTranslationX(x);
            view.setTranslationY(y);
          } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            view.setTranslationX(x);
            view.setTranslationY(y);
          }
        }
      }
    });
  }

  /**
   * viewFrame is assigned inside the posted runnable, so calling this right after setFrame may
   * still return null or the previous frame. For the Rect(10,20,110,70) example it returns x 10, y
   * 20, width 100 and height 50.
   */
  public HashMap getFrame() {
    if (viewFrame == null) {
      return null;
    }
    HashMap frameMap = new HashMap();
    frameMap.put("x", viewFrame.left);
    frameMap.put("y", viewFrame.top);
    frameMap.put("width", viewFrame.width());
    frameMap.put("height", viewFrame.height());
    return frameMap;
  }

  public void setSuperView(final WisperView superWisperView) {

    // The reference changes at once on the calling thread, while the native re-parenting happens
    // later on the main thread.
    superView = superWisperView;

    runOnMainLooper(new Runnable() {

      @Override
      public void run() {
        // The view is detached first because Android's addView throws if the child already has a
        // parent.
        if (view.getParent() != null) {
          ((ViewGroup) view.getParent()).removeView(view);
        }
        superWisperView.getView().addView(view);
        if (viewFrame != null) {
          // setFrame posts another runnable, so the frame is applied in a later pass, after the
          // view is attached.
          setFrame(getFrame());
        }
      }
    });
  }

  public WisperView getSuperView() {

    return superView;
  }

  /**
   * Each reference is an instance identifier string that is resolved through
   * remoteObjectController.
   */
  public void setSubViewReferences(Object[] references) {

    // Fetch the sub views from remoteObjectController and add them
    this.subViewReferences = references;
    ArrayList<WisperView> subViews = fetchSubViewInstances(references);
    setSubViews(subViews);
  }

  public Object[] getSubViewReferences() {

    return subViewReferences;
  }

  protected void setSubViews(ArrayList<WisperView> finalWisperViews) {
    subViews = finalWisperViews;
    refreshViewSubViews(finalWisperViews);
  }

  protected ArrayList<WisperView> getSubViews() {

    return subViews;
  }

  private void refreshViewSubViews(final ArrayList<WisperView> finalWisperViews) {
    runOnMainLooper(new Runnable() {
      @Override
      public void run() {
        // The new list replaces all existing children, so an empty array leaves the view with no
        // children.
        view.removeAllViews();
        for (WisperView wisperView: finalWisperViews) {
          ViewGroup wView = wisperView.getView();
          if (wView.getParent() != null) {
            ((ViewGroup) wView.getParent()).removeView(wView);
          }
          view.addView(wView);
          if (wisperView.viewFrame != null) {
            wisperView.setFrame(wisperView.getFrame());
          }
        }
      }

    });
  }

  private ArrayList<WisperView> fetchSubViewInstances(Object[] references) {
    ArrayList<WisperView> subViewsInstanceList = new ArrayList<WisperView>();
    // A null array, or an element that is not a String, throws before anything is stored in
    // subViews.
    for (Object reference : references) {
      WisperView wisperView =
          (WisperView) remoteObjectController.getWisperClassInstance((String) reference).getInstance();
      subViewsInstanceList.add(wisperView);
    }

    return subViewsInstanceList;
  }

  public ViewGroup getView() {
    return view;
  }

  public void setView(ViewGroup aView) {
    this.view = aView;
  }

  protected void setOpacity(Number opacity) {
  }

  @Override
  public void setRemoteObjectController(RemoteObjectController aRemoteObjectController) {
    this.remoteObjectController = aRemoteObjectController;

    context =
        (Context) aRemoteObjectController.getExtra("context");

    // A view set earlier through setView is kept; only otherwise is a FrameLayout created.
    if (null == view) {
      view = new FrameLayout(context);
    }
  }

  protected void runOnMainLooper(Runnable runnable) {
    // The runnable is always posted, even when called on the main thread, so it runs after the
    // current work. context must already be set by setRemoteObjectController.
    new Handler(context.getMainLooper()).post(runnable);

  }

}
