/*
 * Holds the audio service's broadcast actions, which travel as their name() strings.
 */
package com.mivorio.dev623844.app688473;

public final class AudioService {

    /**
     * What the audio service reports in its broadcasts.
     */
    public enum Action {
        Paused
    }
}
