/*
 * Maps each constant of PlayOrder, PlaylistStatus, PlaybackState and RepeatMode to a small case
 * number. A switch can then branch on an int read at the constant's ordinal, for example reading
 * PlaybackState.Paused yields 4. Each array is sized by values().length, so every ordinal at run
 * time falls inside it.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMap3 {
    /**
     * The PlayOrder array is built in its initializer, which runs before the static block below;
     * the other three arrays are assigned inside that block.
     */
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[] = new int[PlayOrder.values().length];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[];
    static final int $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[];

    static  {
        // If a constant named here no longer exists at run time, NoSuchFieldError is swallowed and
        // its slot stays 0, which matches no case number. The class still initializes.
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        // Each array is created right before it is filled, so no store runs against a null array.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
        // Cases run from 1 to 4 in the order Preparing, Stopped, Playing, Paused, whatever the
        // ordinals are.
        $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
          catch(NoSuchFieldError ex) { }
        // RepeatMode gets 1 for OFF, 2 for ONE_TRACK and 3 for ALL_TRACKS; any other constant
        // keeps the default 0.
        $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
          catch(NoSuchFieldError ex) { }
        try {
            $SwitchMap$net$mivorio$dev522446$app498195$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
          catch(NoSuchFieldError ex) { }
    }
}
