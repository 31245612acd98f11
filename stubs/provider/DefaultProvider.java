/*
 * Serves the bundled Kotlin Random piece app/random/IntSource: the platform source that its
 * delegate is resolved from (kotlin.internal.PlatformImplementations, not a dependency here).
 */
package provider;

import java.util.concurrent.ThreadLocalRandom;

import app.random.IntSource;

public final class DefaultProvider {

    public static final class Holder {
        public static IntSource get() {
            return new IntSource() {
                @Override
                public int nextInt() {
                    return ThreadLocalRandom.current().nextInt();
                }
            };
        }
    }
}
