/*
 * When the info dialog is cancelled, this clears infoDialogVisible so the screen no longer treats
 * that dialog as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener
{
	CancelDismissListener(final Audio72251 p_audio)
	{
		super();

		audio = p_audio;
	}

	@Override
	public final void onCancel(final DialogInterface p_dialog)
	{
		audio.infoDialogVisible = false;
	}

	final Audio72251 audio;
}
