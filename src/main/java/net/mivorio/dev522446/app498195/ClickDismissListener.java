/*
 * A click on the dialog's button clears infoDialogVisible, the same flag the cancel listener
 * clears.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener
{
	ClickDismissListener(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onClick(final DialogInterface p_dialog, final int p_button)
	{
		audio.infoDialogVisible = false;
	}

	final Audio72251 audio;
}
