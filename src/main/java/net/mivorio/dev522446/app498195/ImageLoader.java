package net.mivorio.dev522446.app498195;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Shows a drawable resource, such as a screen's background image, in an ImageView.
 */
public final class ImageLoader {

    public static void loadImage(ImageView imageView, Resources resources, int drawableRes) {
        // Loads the drawable on each call; an unknown id throws Resources.NotFoundException.
        imageView.setImageDrawable(resources.getDrawable(drawableRes));
    }
}
