package net.mivorio.dev522446.app498195;

/** Why a playlist moves on: the user asked (MANUAL) or the track ended (AUTOMATIC). */
public enum AdvanceMode {
    /**
     * MANUAL is declared first, so ordinal and compareTo put it before AUTOMATIC.
     */
    MANUAL, AUTOMATIC
}
