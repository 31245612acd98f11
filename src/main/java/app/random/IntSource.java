/*
 * Abstract source of ints. Its DEFAULT instance forwards every nextInt call to a shared delegate,
 * which DefaultProvider.Holder supplies once when the class initializes.
 */
package app.random;

import provider.DefaultProvider;

import java.io.Serializable;

public abstract class IntSource {
	public static final DefaultIntSource DEFAULT = new DefaultIntSource();

	public static final IntSource delegate = DefaultProvider.Holder.get();

	public abstract int nextInt();

	public static final class DefaultIntSource extends IntSource implements Serializable {

		@Override
		public final int nextInt() {
			return IntSource.delegate.nextInt();
		}
	}
}
