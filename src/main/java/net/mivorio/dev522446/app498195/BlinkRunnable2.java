/*
 * Toggles Audio72299.blinkView on each run: it applies the current blinkVisible value, then
 * inverts that value for the next call.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable2 implements Runnable
{

    final Audio72299 audio;

    BlinkRunnable2(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void run()
    {
        // With no view, blinkVisible keeps its value until a view exists.
        if (audio.blinkView != null)
        {
            if (audio.blinkVisible)
            {
                audio.blinkView.setVisibility(View.VISIBLE);
            } else
            {
                audio.blinkView.setVisibility(View.INVISIBLE);
            }
            boolean flag;
            if (!audio.blinkVisible)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            audio.blinkVisible = flag;
        }
    }
}
