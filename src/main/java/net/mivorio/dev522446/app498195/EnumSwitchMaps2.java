/*
 * Builds four static lookup tables, one per enum, each turning a constant's ordinal into a fixed
 * small case number so a switch can use the number rather than the ordinal. Each array is sized to
 * its enum's values() length and filled once in the static initializer. Listed constants get 1, 2,
 * 3 and so on in the order written, and unlisted constants keep 0.
 */
package net.mivorio.dev522446.app498195;

final class EnumSwitchMaps2 {

   static final int[] playOrderSwitchMap;
   static final int[] playlistStatusSwitchMap;
   static final int[] playbackStateSwitchMap;
   static final int[] repeatModeSwitchMap;

   static {
      // Example: if SHUFFLE has ordinal 1, then playOrderSwitchMap[1] becomes 2, whatever order
      // the enum declares its constants in.
      playOrderSwitchMap = new int[PlayOrder.values().length];
      try {
         // If the enum has no constant by this name at run time, NoSuchFieldError is swallowed and
         // the slot keeps 0, so class initialisation still completes.
         playOrderSwitchMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playOrderSwitchMap[PlayOrder.SHUFFLE.ordinal()] = 2;
      } catch (final NoSuchFieldError e) {

      }

      playlistStatusSwitchMap = new int[PlaylistStatus.values().length];
      try {
         playlistStatusSwitchMap[PlaylistStatus.ERROR_SAVING.ordinal()] =
                  1;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playlistStatusSwitchMap[PlaylistStatus.ERROR_LOADING.ordinal()] =
                  2;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playlistStatusSwitchMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] =
                  3;
      } catch (final NoSuchFieldError e) {

      }

      playbackStateSwitchMap = new int[PlaybackState.values().length];
      try {
         playbackStateSwitchMap[PlaybackState.Preparing.ordinal()] =
                  1;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playbackStateSwitchMap[PlaybackState.Stopped.ordinal()] =
                  2;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playbackStateSwitchMap[PlaybackState.Playing.ordinal()] =
                  3;
      } catch (final NoSuchFieldError e) {

      }
      try {
         playbackStateSwitchMap[PlaybackState.Paused.ordinal()] =
                  4;
      } catch (final NoSuchFieldError e) {

      }

      repeatModeSwitchMap = new int[RepeatMode.values().length];
      try {
         repeatModeSwitchMap[RepeatMode.OFF.ordinal()] = 1;
      } catch (final NoSuchFieldError e) {

      }
      try {
         repeatModeSwitchMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (final NoSuchFieldError e) {

      }
      try {
         repeatModeSwitchMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (final NoSuchFieldError e) {

      }
   }
}
