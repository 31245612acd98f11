package app.random;

import common.Preconditions;

import java.util.Random;

public final class SecureRandomSource extends RandomSource {

	public final RandomStorage storage = new RandomStorage();

	@Override
	public final Random getRandom() {
		Object random = storage.get();
		// Fails at once when storage holds nothing rather than returning null.
		Preconditions.checkNotNull(random, "implStorage.get()");

		return (Random)random;
	}
}
