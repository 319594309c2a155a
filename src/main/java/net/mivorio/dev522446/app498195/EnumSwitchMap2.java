/*
 * Holds four static lookup tables, one per enum, each sized to that enum's constant count and
 * indexed by ordinal. Each listed constant gets a small 1-based number. Constants not listed keep
 * 0, so a switch on the table value falls to its default for them. Each assignment sits in its own
 * try, so a constant missing at run time (NoSuchFieldError) leaves only that slot at 0 while the
 * rest still fill.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMap2
{
	EnumSwitchMap2()
	{
		super();
	}

	/**
	 * This table is created in its declaration, before the static block, because its entries are
	 * the first ones set.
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

		// Each of the other three tables is created just before its entries are filled.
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
			// For example, PlaybackState.Paused maps to 4, so a lookup by Paused.ordinal() returns
			// 4 whatever that ordinal is.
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
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {}
	}
}
