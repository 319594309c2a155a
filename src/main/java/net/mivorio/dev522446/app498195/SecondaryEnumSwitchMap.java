/*
 * Keeps four static int tables, each sized to its enum and indexed by ordinal, giving each listed
 * constant a 1-based case number. Unlisted constants stay 0, which a switch over the table sends
 * to its default. Every assignment has its own try, so a constant absent at run time
 * (NoSuchFieldError) leaves only its own slot at 0 and the others are still set.
 */
package net.mivorio.dev522446.app498195;

final class SecondaryEnumSwitchMap
{
	SecondaryEnumSwitchMap()
	{
		super();
	}

	/**
	 * This table is built in its declaration, ahead of the static block that fills it first.
	 */
	static final int[]	$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder	= new int[PlayOrder.values().length];
	static final int[]	$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus;
	static final int[]	$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState;
	static final int[]	$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode;

	static
	{
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {}

		// The remaining tables are each allocated immediately before their entries are written.
		$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {}

		$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch(NoSuchFieldError e) {}

		$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {}

		try
		{
			// For example, RepeatMode.ALL_TRACKS yields 3 at index ALL_TRACKS.ordinal(), whatever
			// that ordinal is.
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {}
	}
}
