/*
 * Holds four lookup tables that turn an enum constant's ordinal into a small case number, for
 * branching on PlayOrder, PlaylistStatus, PlaybackState and RepeatMode values. Each table is sized
 * to its enum's value count and filled once in the static initializer. Callers index a table with
 * constant.ordinal() and branch on the number they get back.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMaps7
{
	/**
	 * Indexed by ordinal. SEQUENTIAL maps to 1 and SHUFFLE to 2. Any constant not assigned below
	 * keeps the default 0, which matches no numbered case.
	 */
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
	static final int[] $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

	static
	{
		// Each assignment sits in its own try. If a constant is absent from the enum at run time,
		// NoSuchFieldError is thrown and caught, so only that slot stays 0 and the other slots are
		// still filled.
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
