package net.mivorio.dev522446.app498195;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Wraps a {@link MediaPlayer} and tracks its internal state and the last executed command.
 */

public final class PlayerController {

    private MediaPlayer.OnPreparedListener preparedForwarder = new PreparedForwarder(this); // Перехватывает событие onPrepared() медиаплеера и пересылает его нужному слушателю.
    private MediaPlayer.OnCompletionListener completionForwarder = new CompletionForwarder(this);
    private MediaPlayer.OnErrorListener errorForwarder = new ErrorForwarder(this);

    private StateListener stateListener;
    private TransitionListener transitionListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    boolean positionTracked; // Для удалённых источников позиция вычисляется по времени, пока плеер возвращает 0.
    long accumulatedPositionMillis;
    long playStartMillis;
    DataSourceType dataSourceType;
    String dataSource; // Для отслеживания источника, чтобы иметь возможность определить тип источника
    MediaPlayer player;
    volatile PlayerState state; // Текущее состояние управляемого плеера.
    volatile PlayerCommand command; // Последняя учтённая команда.
    ControllerRef controller; // Обёртка со ссылкой на контроллер.

    /**
     * New instances start in IDLE with no command and no source; the forwarders are attached at
     * once so prepared, completion and error events update the state.
     */
    PlayerController() {
        dataSourceType = DataSourceType.NONE;
        dataSource = "";
        player = new MediaPlayer();
        state = PlayerState.IDLE;
        command = PlayerCommand.NONE;

        // Назначаются перенаправляющие слушатели.
        player.setOnPreparedListener(preparedForwarder);
        player.setOnCompletionListener(completionForwarder);
        player.setOnErrorListener(errorForwarder);
    }

    private boolean isPreparing() {
        return (state == PlayerState.PREPARING);
    }

    // Пересоздаёт внутренний медиаплеер и переводит контроллер в состояние IDLE.
    public final void recreatePlayer() {
        // Если плеер ещё готовится, освобождение выносится в отдельный поток.
        if (isPreparing()) {
            (new Thread(new PlayerReleaser(player)))
                    .start();
        } else // Если плеер не в состоянии подготовки:
        if (player != null) {
            // Просто освобождаем ресурсы
            player.release();
        }

        // A fresh player carries no listeners, so the forwarders and any stored user listeners are
        // attached again below.
        player = new MediaPlayer();
        setState(PlayerState.IDLE);
        command = PlayerCommand.NONE;

        // Инициализация начальных значений
        accumulatedPositionMillis = 0;
        playStartMillis = 0;
        dataSourceType = DataSourceType.NONE;
        dataSource = "";
        player.setOnPreparedListener(preparedForwarder);
        player.setOnCompletionListener(completionForwarder);
        player.setOnErrorListener(errorForwarder);

        // Назначение пользовательских слушателей
        if (bufferingUpdateListener != null) { // Указание слушателя буферизации
            player.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        if (infoListener != null) { // Указание слушателя информации
            player.setOnInfoListener(infoListener);
        }
        if (seekCompleteListener != null) { // Указание слушателя завершения поиска
            player.setOnSeekCompleteListener(seekCompleteListener);
        }
        if (videoSizeChangedListener != null) { // Указание слушателя события изменения размера видео
            player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }

    }

    // Устанавливает уровень звука для каждой стороны.
    public final void setVolume(float leftVolume, float rightVolume) {
        // The command is recorded before the check, so a rejected call still becomes the last
        // command when the command is tracked.
        setCommand(PlayerCommand.SET_VOLUME);
        if (canExecute(PlayerCommand.SET_VOLUME)) {
            player.setVolume(leftVolume, rightVolume);
        } else
            throw new IllegalStateException();
    }

    // Переходит к указанной позиции.
    public final void seekTo(int msec) {
        // The command is recorded before the state check, so a rejected seek still updates the
        // last command.
        setCommand(PlayerCommand.SEEK_TO);
        if (canExecute(PlayerCommand.SEEK_TO)) {
            player.seekTo(msec);
            // With tracked position the seek target becomes the new base; the clock restarts only
            // while STARTED, otherwise playStartMillis 0 marks "not running".
            if (positionTracked) {
                accumulatedPositionMillis = msec;
                playStartMillis = (state == PlayerState.STARTED) ? System.currentTimeMillis() : 0;
            }
        } else
            throw new IllegalStateException();
    }

    // Задаёт источник данных. Допускает имя файла или URL источника. Если информация по источнику не будет получена, вызывает исключение IOException.
    public final void setDataSource(String path) throws IOException {
        setCommand(PlayerCommand.SET_DATA_SOURCE);
        // A source can be set only from IDLE; any other state throws without touching the player.
        if (state == PlayerState.IDLE) {
            try {
                player.setDataSource(path);
                dataSourceType = DataSourceType.PATH_OR_URL;
                dataSource = path;
                setState(PlayerState.INITIALIZED);
                // Tracking is decided after the state becomes INITIALIZED, because
                // isRemoteSource() requires an active state.
                positionTracked = isRemoteSource();
            } catch (IllegalArgumentException e) {
                // Each failure moves the controller to ERROR before rethrowing, so the caller sees
                // both the exception and the state.
                setState(PlayerState.ERROR);
                throw e;
            } catch (IllegalStateException e) {
                setState(PlayerState.ERROR);
                throw e;
            } catch (IOException e) {
                setState(PlayerState.ERROR);
                throw e;
            }
        } else
            throw new IllegalStateException();
    }

    // Sets an asset or file as the source; like setDataSource(String), only from IDLE.
    public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        setCommand(PlayerCommand.SET_DATA_SOURCE);
        if (state == PlayerState.IDLE) {
            try {
                player.setDataSource(fd, offset, length);
            } catch (IOException e) {
                setState(PlayerState.ERROR);
                throw e;
            }
            dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            dataSource = "";
            positionTracked = false;
            setState(PlayerState.INITIALIZED);
        } else
            throw new IllegalStateException();
    }

    public final void setAudioStreamType(int streamType) {
        setCommand(PlayerCommand.SET_AUDIO_STREAM_TYPE);
        if (canExecute(PlayerCommand.SET_AUDIO_STREAM_TYPE)) {
            player.setAudioStreamType(streamType);
        } else
            throw new IllegalStateException();
    }

    // Prepares the source in the background; the prepared forwarder then moves the state to PREPARED.
    public final void prepareAsync() {
        setCommand(PlayerCommand.PREPARE_ASYNC);
        if (canExecute(PlayerCommand.PREPARE_ASYNC)) {
            setState(PlayerState.PREPARING);
            player.prepareAsync();
        } else
            throw new IllegalStateException();
    }

    public final void start() {
        setCommand(PlayerCommand.START);
        if (canExecute(PlayerCommand.START)) {
            player.start();
            if (positionTracked) {
                playStartMillis = System.currentTimeMillis();
            }
            setState(PlayerState.STARTED);
        } else
            throw new IllegalStateException();
    }

    // Length of the source in milliseconds, or 0 before it is prepared.
    public final int getDuration() {
        setCommand(PlayerCommand.GET_DURATION);
        return canExecute(PlayerCommand.GET_DURATION) ? player.getDuration() : 0;
    }

    // Запоминает команду как текущую, если она учитывается.
    final void setCommand(PlayerCommand playerCommand) {
        // Untracked commands leave the last recorded command unchanged.
        if (playerCommand.isTracked()) {
            command = playerCommand;
        }
    }

    // Задаёт новое состояние для поля состояния, если оно отличается от текущего.
    final void setState(PlayerState playerState) {
        // Setting the same state twice is a no-op.
        if (playerState != state) {
            state = playerState;
        }
    }

    // Устанавливает режим повтора (зацикливания).
    public final void setLooping(boolean looping) {
        setCommand(PlayerCommand.SET_LOOPING);
        if (canExecute(PlayerCommand.SET_LOOPING)) {
            player.setLooping(looping);
        } else
            throw new IllegalStateException();
    }

    public final boolean isActive() {
        // Every state between source set and release counts as active, except IDLE, ERROR, STOPPED
        // and STARTED when isPlaying() is false.
        return isPlaying() || isPaused() || state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
                || state == PlayerState.PREPARED || state == PlayerState.PLAYBACK_COMPLETED;
    }

    // Проверяет возможность выполнения команды в текущем состоянии плеера.
    public final boolean canExecute(PlayerCommand playerCommand) {
        return playerCommand.isAllowedIn(state);
    }

    // Возвращает признак, указывающий на то, является ли источник плеера удалённым.
    public final boolean isRemoteSource() {
        // The prefix checks match case-insensitively; each length test keeps substring in range,
        // e.g. "http:" needs at least 5 characters.
        return isActive() && dataSourceType == DataSourceType.PATH_OR_URL &&
                (dataSource != null && ((dataSource.length() > 4 && "http:".equalsIgnoreCase(dataSource.substring(0, 5))) || (dataSource.length() > 5
                        && "https:".equalsIgnoreCase(dataSource.substring(0, 6))) || (dataSource.length() > 4 && "rtsp:".equalsIgnoreCase(dataSource.substring(0, 5)))));
    }

    // Управление    ////////////////////////////////////////////////////////////////////////////

    // Возвращает признак того, что в текущий момент осуществляется воспроизведение.
    public final boolean isPlaying() {
        setCommand(PlayerCommand.IS_PLAYING);
        // Outside allowed states this returns false instead of throwing.
        if (canExecute(PlayerCommand.IS_PLAYING)) {
            return player.isPlaying();
        }
        return false;
    }

    public final boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    // Приостанавливает воспроизведение.
    public final void pause() {
        setCommand(PlayerCommand.PAUSE);
        if (canExecute(PlayerCommand.PAUSE)) {
            player.pause();

            // Adds the elapsed play time, e.g. start at 10000 ms and pause at 13500 ms adds 3500,
            // then stops the clock.
            if (positionTracked && playStartMillis > 0) {
                accumulatedPositionMillis += System.currentTimeMillis() - playStartMillis;
                playStartMillis = 0;
            }

            setState(PlayerState.PAUSED);

        } else
            throw new IllegalStateException();
    }

    public final void reset() {
        setCommand(PlayerCommand.RESET);
        // Reset runs in any state, with no canExecute check.
        player.reset();
        if (positionTracked) {
            playStartMillis = 0;
            accumulatedPositionMillis = 0;
        }
        setState(PlayerState.IDLE);
    }

    public final synchronized void release() {
        // The preparing flag is read before the state changes to RELEASING, since it decides
        // whether release runs off this thread.
        boolean preparing = isPreparing(); // Получили инфо о подготовке к воспр.
        setCommand(PlayerCommand.RELEASE);
        setState(PlayerState.RELEASING);
        if (preparing) {
            (new Thread(new PlayerReleaser(player))).start(); // Освобождаем плеер в отдельном потоке.
        } else {
            player.release();
        }
        setState(PlayerState.RELEASED);
        // After this call player is null, so later calls that reach the player throw
        // NullPointerException.
        player = null;
    }

    public final int getCurrentPosition() {
        setCommand(PlayerCommand.GET_CURRENT_POSITION);
        int position = 0;
        if (canExecute(PlayerCommand.GET_CURRENT_POSITION)) {
            position = (positionTracked) ? player.getCurrentPosition() : player.getCurrentPosition();
            if (positionTracked) {
                // While the player reports 0, position is estimated: 2000 accumulated plus 1500
                // since start gives 3500.
                if (position == 0) {
                    if (accumulatedPositionMillis > 0 || playStartMillis > 0) {
                        position = (int) ((playStartMillis > 0 ? accumulatedPositionMillis + System.currentTimeMillis() - playStartMillis : accumulatedPositionMillis));
                    }
                } else {
                    // The first nonzero value from the player switches tracking off for good, and
                    // later calls return the player's own value.
                    accumulatedPositionMillis = playStartMillis = 0;
                    positionTracked = false;
                }
            }
        }
        return position;
    }
}
