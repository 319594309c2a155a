/*
 * Builds lookup tables from the ordinal of each of four enums to small case numbers starting at 1.
 * Each array is sized to its enum's values().length, so any constant not listed keeps the default
 * 0. Every entry is set inside its own try/catch for NoSuchFieldError, so the class still loads if
 * a listed constant is absent from the enum at runtime. Example: PlaybackState.Playing maps to 3
 * and RepeatMode.OFF maps to 1.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMaps9
{
	/**
	 * Allocated in the field initializer, which runs before the static block below, so the array
	 * exists before it is filled.
	 */
	static final int[] PLAYLIST_MODE_ENUM_MAP = new int[PlayOrder.values().length];
	static final int[] PLAYLIST_STATUS_ENUM_MAP;
	static final int[] PLAYBACK_STATE_ENUM_MAP;
	static final int[] REPEAT_MODE_ENUM_MAP;

	static {
	    // A missing constant only leaves its slot at 0; the other entries are still filled.
	    try { PLAYLIST_MODE_ENUM_MAP[PlayOrder.SEQUENTIAL.ordinal()] = 1; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYLIST_MODE_ENUM_MAP[PlayOrder.SHUFFLE.ordinal()] = 2; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }

	    // The remaining arrays are allocated inside the block, each just before it is filled.
	    PLAYLIST_STATUS_ENUM_MAP = new int[PlaylistStatus.values().length];
	    try { PLAYLIST_STATUS_ENUM_MAP[PlaylistStatus.ERROR_SAVING.ordinal()] = 1; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYLIST_STATUS_ENUM_MAP[PlaylistStatus.ERROR_LOADING.ordinal()] = 2; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYLIST_STATUS_ENUM_MAP[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }

	    PLAYBACK_STATE_ENUM_MAP = new int[PlaybackState.values().length];
	    // PlaybackState values Preparing, Stopped, Playing and Paused map to 1 through 4; any
	    // other state reads as 0.
	    try { PLAYBACK_STATE_ENUM_MAP[PlaybackState.Preparing.ordinal()] = 1; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYBACK_STATE_ENUM_MAP[PlaybackState.Stopped.ordinal()] = 2; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYBACK_STATE_ENUM_MAP[PlaybackState.Playing.ordinal()] = 3; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { PLAYBACK_STATE_ENUM_MAP[PlaybackState.Paused.ordinal()] = 4; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }

	    // RepeatMode OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
	    REPEAT_MODE_ENUM_MAP = new int[RepeatMode.values().length];
	    try { REPEAT_MODE_ENUM_MAP[RepeatMode.OFF.ordinal()] = 1; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { REPEAT_MODE_ENUM_MAP[RepeatMode.ONE_TRACK.ordinal()] = 2; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	    try { REPEAT_MODE_ENUM_MAP[RepeatMode.ALL_TRACKS.ordinal()] = 3; }
	    catch (NoSuchFieldError localNoSuchFieldError) { }
	}
}
