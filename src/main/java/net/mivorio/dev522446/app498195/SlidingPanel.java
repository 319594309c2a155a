/*
 * A LinearLayout that, when inflated from XML, reads a duration from the SlidingPanel styleable
 * and loads the fade animation, attaching a PanelAnimationListener built around this panel.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	private boolean open = false;
	private Animation animation = null;
    
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);
			
    public SlidingPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
            
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
	        // Index 0 is the first attribute of the styleable, and 300 applies when the layout
	        // leaves it out.
	        duration = a.getInt(0, 300);
	        a.recycle();
	        
	        animation = AnimationUtils.loadAnimation(context, R.anim.fade);
	        animation.setAnimationListener(animationListener);
	        
    }
}
