/*
 * Maps enum ordinals to case numbers starting at 1 for PlayOrder, PlaylistStatus, PlaybackState
 * and RepeatMode, so a switch can select on an int. Each array is sized by values().length, and
 * any constant not listed keeps 0. Every store is wrapped so that a constant absent at run time
 * leaves its slot 0 and the remaining stores still run.
 */
package net.mivorio.dev522446.app498195;

// Tables mapping enum constants to switch cases
final class SwitchMaps2 {

	/**
	 * This array is created at its declaration; the other three are created in the static block
	 * just before their entries are filled.
	 */
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

    static
    {
        try
        {
	        // SEQUENTIAL maps to 1 and SHUFFLE to 2; any other PlayOrder constant reads 0.
	        $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }

        // ERROR_SAVING maps to 1, ERROR_LOADING to 2 and ERROR_EXPANDING to 3; any other status
        // reads 0.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }

        // Preparing maps to 1, Stopped to 2, Playing to 3 and Paused to 4.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror) { }

        // OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3; any other mode reads 0.
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
	        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
