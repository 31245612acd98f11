/*
 * Serves the bundled Kotlin Random piece app/random/SecureRandomSource: its base class
 * (kotlin.random.AbstractPlatformRandom, not a dependency here).
 */
package app.random;

import java.util.Random;

public abstract class RandomSource {
    public abstract Random getRandom();
}
