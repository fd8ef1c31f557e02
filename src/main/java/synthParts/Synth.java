package synthParts;

import core.PFMixerTrack;

import effects.PFPeekable;

import events.Playable;

/**
 * A synthesizer is a mixer track that effects can read and that commands can play.
 */
public interface Synth extends PFMixerTrack, PFPeekable, Playable {
}
