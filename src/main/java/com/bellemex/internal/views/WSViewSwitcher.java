package com.bellemex.internal.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.bellemex.internal.interfaces.NoneAnimatedAdViewSwitchListener;

/**
 * A FrameLayout that shows one child at a time and reports itself to accessibility as a
 * ViewAnimator. Switching treats the children as a pair: the view to hide is 1 when the shown
 * index is 0, otherwise 0.
 */
public class WSViewSwitcher extends FrameLayout {
    
    /** Constructor **/
    public WSViewSwitcher(Context context, Handler viewChangeHandler) {
        super(context);
        this.viewChangeHandler = viewChangeHandler;
        initViewAnimator(context, null);
    }

    /** The animation buffer interval between old view out animation and new view in animation **/
    private static final long ANIMATION_BUFFER_INTERVAL = 30;

    /** Holds the index of the currently used view. Initialize it to the first view.. **/
    private int currentChildIndex = 0;

    /** Hold the state of whether the current loaded item is the first time load of not.. **/
    private boolean isFirstTime = true;

    /** Holds an extracted settings which tells whether to measure all children.. **/
    private boolean isMeasureAllChildren = true;

    /** Animation used for the new view when transition between views.. **/
    private Animation mInAnimation;

    /** Animation used for the old view when transition between views.. **/
    private Animation mOutAnimation;

    /** Holds an extracted settings which tells whether to animate the first view or not.. **/
    private boolean isAnimateFirstTime = true;

    /** 
     * Each widget has its own thread, which is essentially a loop. We dont want to access the
     * widget thread from any other thread so we use a handler to encapsulate that access.
     */
    private Handler viewChangeHandler;

    private void initViewAnimator(Context context, AttributeSet attrs) {
        // Try to set measureAllChildren flag to the default value by
        // default.
        if (attrs == null) {
            // The constructor always passes null attrs, so setMeasureAllChildren() is never
            // reached from it.
            isMeasureAllChildren = true;
            return;
        }
        setMeasureAllChildren(isMeasureAllChildren);
    }

    public int getDisplayedChild() {
        return currentChildIndex;
    }

    public void setDisplayedChild(int whichChild) {

        // Set the currently hodled view index
        currentChildIndex = whichChild;
        
        // Fix the visible child index
        if (whichChild >= getChildCount()) {
            currentChildIndex = 0;
        } else if (whichChild < 0) {
            currentChildIndex = getChildCount() - 1;
        }

        // Check if we have focus in one of the currently holded views.
        boolean hasFocus = getFocusedChild() != null;

        // Show the view with the new child index.
        showOnly(currentChildIndex);
        // Asks for focus again only if a child held it before the switch.
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    public void showNext() {
        setDisplayedChild(currentChildIndex + 1);
    }

    public void showPrevious() {
        setDisplayedChild(currentChildIndex - 1);
    }

    public View getNextView(){
    	// Same pair rule as showOnly(): child 1 when child 0 is shown, otherwise child 0.
    	int which = (currentChildIndex == 0) ? 1 : 0;
    	return getChildAt(which);
    }
    
    /**
     * Shows only the specified child. The other displays Views exit the screen.
     * 
     * @param childIndex the index of the child to be shown
     **/
    void showOnly(int childIndex, boolean withAnimation) {
    	// Get both views
        final int animatedViewIndex = (childIndex == 0) ? 1 : 0;
        View animatedView = getChildAt(animatedViewIndex);
        final View visibleView = getChildAt(childIndex);
        
        // Check if we have previous view and out animation, start it for that view
        if (withAnimation && mOutAnimation != null && animatedView != null) {
            animatedView.startAnimation(mOutAnimation);
        }

        // Check if we have new current view and it has animation, start it.
        if (withAnimation && mInAnimation != null) {
        	// The in animation starts once the out animation has ended plus a 30 ms buffer. With a
        	// 300 ms out animation it starts at 330 ms, or at 30 ms with none. Both views keep
        	// their old visibility until then.
        	long interval = (mOutAnimation != null ? mOutAnimation.getDuration() : 0) + ANIMATION_BUFFER_INTERVAL;
            viewChangeHandler.postDelayed(new Runnable() {
                public void run() {
                    visibleView.startAnimation(mInAnimation);
                    visibleView.setVisibility(VISIBLE);
                    if (animatedView != null) {
                        animatedView.setVisibility(GONE);
                    }
                }
            }, interval);
        } else {
            // Notify the received ad has been dismissed from screen.
        	publisheAdDismissingEvent();
        	// Without animation the listener gets dismissing, dismissed, presenting and presented,
        	// in that order and synchronously; the animated path sends none of these.
        	if (animatedView != null) {
        		animatedView.setVisibility(GONE);
        	}
        	publisheAdDismissedEvent();
        	
        	// Notify the new ad fetched will be presented on screen.
        	publisheAdPresentingEvent();
        	visibleView.setVisibility(VISIBLE);
        	publisheAdPresentedEvent();
        }
    }

    /**
     * Shows only the specified child. The other displays Views exit the screen.
     * @param childIndex the index of the child to be shown
     **/
    
    void showOnly(int childIndex) {
        // Animates every switch except the first one, and the first one too when first-view
        // animation is on.
        boolean withAnimation = (!isFirstTime || isAnimateFirstTime);
        isFirstTime = false;
        showOnly(childIndex, withAnimation);
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Only the first child starts visible; later ones stay hidden until shown.
        if (getChildCount() == 1) {
            child.setVisibility(VISIBLE);
        } else {
            child.setVisibility(GONE);
        }
        // Inserting at or before the shown index moves that index up by one so the same view stays
        // on screen; appends (index -1) leave it alone.
        if (index >= 0 && currentChildIndex >= index) {
            setDisplayedChild(currentChildIndex + 1);
        }
    }

    public void removeAllViews() {
        super.removeAllViews();
        currentChildIndex = 0;
        isFirstTime = true;
    }

    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    public void removeViewAt(int index) {
        super.removeViewAt(index);

        final int childCount = getChildCount();
        // No children left means a fresh start. Otherwise the shown index is clamped to the last
        // child, or, if the shown view itself was removed, the view now at that index is shown.
        if (childCount == 0) {
            currentChildIndex = 0;
            isFirstTime = true;
        } else if (currentChildIndex >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (currentChildIndex == index) {
            setDisplayedChild(currentChildIndex);
        }
    }

    /**
     * Routed through removeView() so the shown-index bookkeeping runs.
     */
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            currentChildIndex = 0;
            isFirstTime = true;
        } else if (currentChildIndex >= getChildCount()) {
            setDisplayedChild(getChildCount() - 1);
        } else if (currentChildIndex >= start && currentChildIndex < start + count) {
            setDisplayedChild(currentChildIndex);
        }
    }

    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public View getCurrentView() {
        return getChildAt(currentChildIndex);
    }

    public Animation getInAnimation() {
        return mInAnimation;
    }

    public void setInAnimation(Animation inAnimation) {
        this.mInAnimation = inAnimation;
    }

    public Animation getOutAnimation() {
        return mOutAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.mOutAnimation = outAnimation;
    }

    public void setInAnimation(Context context, int resourceID) {
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public void setOutAnimation(Context context, int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public boolean getAnimateFirstView() {
        return isAnimateFirstTime;
    }

    public void setAnimateFirstView(boolean animate) {
        isAnimateFirstTime = animate;
    }

    public int getBaseline() {
        // Falls back to the layout's own baseline when no child sits at the shown index.
        return (getCurrentView() != null) ? getCurrentView().getBaseline() : super.getBaseline();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ViewAnimator.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewAnimator.class.getName());
    }

    
    /**
     * Uses to recycle the any of current instance importand fields to avoid memory leak.
     */
	public void recycleWsViewSwitcher() {
		
		if(mInAnimation != null){			
			mInAnimation = null;
		}
		
		if(mOutAnimation != null){
			mOutAnimation = null;
		}
		
		// Drops every pending callback on the shared handler, including delayed in-animation
		// switches, before the children go.
		viewChangeHandler.removeCallbacksAndMessages(null);
		removeAllViews();
	}
	
	/**
	 * 
	 * Callback invoked when received ads are presented/dismissed without animation
	 *
	 */
	
	private NoneAnimatedAdViewSwitchListener noneAnimatedAdViewSwitchListerner;
	public void setNoneAnimatedAdViewSwitchListerner(
			NoneAnimatedAdViewSwitchListener noneAnimatedAdViewSwitchListerner) {
		this.noneAnimatedAdViewSwitchListerner = noneAnimatedAdViewSwitchListerner;
	}
	
	
	private boolean canCallNoneAnimatedAdViewSwitchListerner(){
		return noneAnimatedAdViewSwitchListerner != null;
	}
	
	private void publisheAdPresentingEvent(){
		if(canCallNoneAnimatedAdViewSwitchListerner()){
			noneAnimatedAdViewSwitchListerner.onAdPresenting();
		}
	}

	private void publisheAdPresentedEvent(){
		if(canCallNoneAnimatedAdViewSwitchListerner()){
			noneAnimatedAdViewSwitchListerner.onAdPresented();
		}
	}

	private void publisheAdDismissingEvent(){
		if(canCallNoneAnimatedAdViewSwitchListerner()){
			noneAnimatedAdViewSwitchListerner.onAdDismissing();
		}
	}

	private void publisheAdDismissedEvent(){
		if(canCallNoneAnimatedAdViewSwitchListerner()){
			noneAnimatedAdViewSwitchListerner.onAdDismissed();
		}
	}
	
	
	
}
