/*
 * Serves the bundled Kotlin Random piece app/random/SecureRandomSource: the null check it makes
 * (kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue, not a dependency here).
 */
package common;

public final class Preconditions {
    public static void checkNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
