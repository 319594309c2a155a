package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener { // Перехватывает событие onPrepared() медиаплеера и пересылает его нужному слушателю.

    // ПОЛЯ

    final PlayerController controller;

    // КОНСТРУКТОР

    PreparedForwarder(PlayerController playerController) {
        controller = playerController;
    }

    // ПЕРЕОПРЕДЕЛЕНИЕ

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {

        // The state becomes PREPARED before the user listener runs, so the listener already sees
        // the new state.
        controller.setState(PlayerState.PREPARED); // Перевод в состояние готовности к воспроизведению и перенаправление.
        if (controller.preparedListener != null) {
            controller.preparedListener.onPrepared(mediaPlayer); // Пересылка события подготовки другому слушателю, если таковой имеется.
        }

    }
}
