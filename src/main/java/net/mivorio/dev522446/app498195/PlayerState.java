package net.mivorio.dev522446.app498195;

/**
 * States of the managed player, mirroring the MediaPlayer life cycle, plus RELEASING during
 * release.
 */
public enum PlayerState {

    // НАЗВАНИЯ

    IDLE,
    ERROR, // Состояние ошибки
    INITIALIZED, // Состояние инициализации

    PREPARING, // Состояние подготовки источника
    PREPARED, // Состояние готовности к воспроизведению

    STARTED, // Состояние запуска воспроизведения
    STOPPED, // Состояние остановки
    PLAYBACK_COMPLETED, // Состояние завершения воспроизводимого трека
    PAUSED, // Состояние паузы

    RELEASING, // Состояние освобождения
    RELEASED // Плеер освобождён
}
