/*
 * Builds a TLS context from the given key and trust managers, while DEFAULT_SETTINGS separately
 * lists TLSv1.3 and TLSv1.2 as the protocols a connection offers.
 */
package norterex;

import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the TLS context of an API connection.
 */
public class SslContexts
{
	/**
	 * The protocols an API connection offers.
	 */
	public static final SSLParameters DEFAULT_SETTINGS = new SSLParameters(null, new String[]{"TLSv1.3", "TLSv1.2"});

	public static @NotNull SSLContext createSslContext(@NotNull KeyManager[] keyManagers, @NotNull TrustManager[] trustManagers)
	{
		try {
			final SSLContext context = SSLContext.getInstance("TLS");
			// A null random source makes the context use the platform's default SecureRandom.
			context.init(keyManagers, trustManagers, null);
			return context;
		} catch (GeneralSecurityException e) {
			// A missing TLS algorithm or a failed init becomes an unchecked exception, so callers
			// handle no checked security exceptions.
			throw new IllegalStateException(e);
		}
	}
}
