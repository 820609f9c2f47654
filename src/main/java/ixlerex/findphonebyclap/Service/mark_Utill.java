package ixlerex.findphonebyclap.Service;

/**
 * Shared-preferences keys, with their defaults, that the screens and mark_SensorService read and
 * write.
 */
public class mark_Utill {
    /** Whether the clap listener is on; off by default. */
    public static final String screen = "screen";
    public static final boolean screenflag = false;
    /** Index of the chosen tone in the ringtone list; -1 when none is chosen. */
    public static final String ringTone = "ringTone";
    /** Whether a clap rings; on by default. */
    public static final String Audio = "Audio";
    public static final boolean audioFlag = true;
    /** Whether a clap lights the flash; on by default. */
    public static final String Flash = "Flash";
    public static final boolean flashFlag = true;
    /** Ringing volume, the settings' seek bar value. */
    public static final String VOLUME = "VOLUME";
}
