/*
 * Stand-in for a sound card, for machines that have none (see README). It is not part of the
 * game: it sits on the classpath of the tests and of the README's start commands only.
 */
package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one StubMixer. Asked for the default mixer (null), it answers with it.
 */
public class StubMixerProvider extends MixerProvider {
	private static final StubMixer MIXER = new StubMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) return MIXER;
		throw new IllegalArgumentException("not this provider's mixer: " + info);
	}
}
