package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

/**
 * Освобождает медиаплеер при запуске в отдельном потоке.
 */

final class PlayerReleaser implements Runnable {

    private MediaPlayer player; // медиаплеер

    /**
     * Takes a player to be released later on whatever thread runs it.
     */
    PlayerReleaser(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
    }

    @Override
    public final void run() {
        // Clearing the reference makes a second run do nothing.
        if (player != null) { // Проверка
            player.release(); // Освобождение ресурса
            player = null; // Сброс ссылки.
        }


    }
}
