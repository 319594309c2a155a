/*
 * Builds lookup tables that turn each enum constant's ordinal into a small fixed case number, so a
 * switch over PlayOrder, PlaylistStatus, PlaybackState or RepeatMode can branch on 1, 2, 3 rather
 * than on ordinals that shift when constants are reordered. The tables are filled once, in the
 * static initializer, when the class is first used, and are only read afterwards.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMaps5
{
	/**
	 * Sized by values().length so every ordinal is a valid index; slots for constants not listed
	 * stay 0, which matches no case.
	 */
	static final int $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[] = new int[PlayOrder.values().length];
	static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[];
	static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[];
	static final int $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[];
	static
	{
		// Each entry sits in its own try, so a constant missing at run time throws
		// NoSuchFieldError for that entry alone, leaving its slot 0 and the rest of the table
		// intact.
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError1)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError2)
		{
		}
		// Example: if ERROR_LOADING had ordinal 4, slot 4 would hold 2.
		$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError3)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError4)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError5)
		{
		}
		$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError6)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError7)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError8)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError localNoSuchFieldError9)
		{
		}
		$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError10)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError11)
		{
		}
		try
		{
			$SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError12)
		{
		}
	}
}
