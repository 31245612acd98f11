/*
 * Serves the bundled Kotlin Random piece app/random/SecureRandomSource: its per-thread Random
 * (the implStorage ThreadLocal of kotlin.random.FallbackThreadLocalRandom).
 */
package app.random;

import java.util.Random;

public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
