/*
 * Receives the media player's error callback, moves the shared controller to ERROR, and hands the
 * event and both codes to the controller's error listener if set.
 */
package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener { // Перехватывает событие onError() медиаплеера и пересылает его нужному слушателю.

    // ПОЛЯ

    final PlayerController controller;

    // КОНСТРУКТОР

    ErrorForwarder(PlayerController playerController) {
        controller = playerController;
    }

    // ПЕРЕОПРЕДЕЛЕНИЕ

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int j) {

        controller.setState(PlayerState.ERROR);
        if (controller.errorListener != null) {
            return controller.errorListener.onError(mediaPlayer, i, j);
        }


        // With no listener, false means the error is unhandled, so MediaPlayer follows up with a
        // completion callback.
        return false;

    }
}
