/*
 * Receives the media player's completion callback, marks the shared controller PLAYBACK_COMPLETED,
 * then passes the event to the controller's completion listener when one is set.
 */
package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener { // Перехватывает событие onCompletion() медиаплеера и пересылает его нужному слушателю.

    // ПОЛЯ

    final PlayerController controller;

    // КОНСТРУКТОР

    CompletionForwarder(PlayerController playerController) {
        controller = playerController;
    }

    // ПЕРЕОПРЕДЕЛЕНИЕ

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        // The state is updated first, so the forwarded listener already reads PLAYBACK_COMPLETED.
        controller.setState(PlayerState.PLAYBACK_COMPLETED);
        if (controller.completionListener != null) {
            controller.completionListener.onCompletion(mediaPlayer);
        }

    }
}
