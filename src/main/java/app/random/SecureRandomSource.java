/*
 * Kotlin platform random whose java.util.Random comes from this instance's RandomStorage. getImpl
 * reads it on each call and throws if the storage yields null.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

import java.util.Random;

public final class SecureRandomSource extends AbstractPlatformRandom {

	public final RandomStorage storage = new RandomStorage();

	@Override
	public final Random getImpl() {
		Random random = storage.get();
		Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");

		return random;
	}
}
