package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for swapping views in place within a layout.
 */
public final class AdViewUtils
{
    /*
    Replaces a view inside its parent with a newly inflated layout at the same position.
    Returns the new view, or null if the old view has no parent or no inflater is available.
    */
    public static View replaceView(View oldView, int newLayoutResId)
    {
    	View result = null;
    	
    	if (oldView != null)
        {
    		LayoutInflater layoutInflater = (LayoutInflater)oldView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		if (layoutInflater != null)
    		{
    			ViewGroup parent = (ViewGroup)oldView.getParent();
    			if (parent != null)
    			{
        			// The index is read before removal so the new view takes the old one's slot.
        			int index = parent.indexOfChild(oldView);
        			parent.removeView(oldView);
        			
        			// attachToRoot is false so addView can place it at the index; the parent still
        			// supplies layout params.
        			result = layoutInflater.inflate(newLayoutResId, parent, false);
        			parent.addView(result, index);
    			}
    		}
        }
    	// Null also when oldView itself is null.
    	return result;
    }

    /*
    Finds the view under root (root included) that holds a network's ads: its id is the network's
    priority. Returns null if root is null or holds no such view.
    */
    public static View findAdContainer(View root, int id)
    {
    	return root != null ? root.findViewById(id) : null;
    }
}
