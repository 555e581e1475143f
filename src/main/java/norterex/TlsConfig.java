package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TLS settings for an API connection: an optional PKCS#12 client certificate and an optional trust
 * store (PKCS#12) used instead of the JDK's default trusted certificates.
 */
public class TlsConfig
{
	@Nullable
	private final Path clientCertificate;
	@Nullable
	private final Path trustStore;

	public TlsConfig(@Nullable Path clientCertificate, @Nullable Path trustStore)
	{
		this.clientCertificate = clientCertificate;
		this.trustStore = trustStore;
	}

	/**
	 * The key manager of the client certificate, or null when none is configured or it cannot be
	 * opened with the password.
	 */
	public @Nullable KeyManager getKeyManager(@NotNull String apiUrl, @NotNull CredentialSource password)
	{
		if (clientCertificate == null) {
			return null;
		}
		try {
			final char[] chars = password.getPassword();
			final KeyStore keyStore = load(clientCertificate, chars);
			final KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, chars);
			return factory.getKeyManagers()[0];
		} catch (IOException | GeneralSecurityException e) {
			return null;
		}
	}

	/**
	 * The trust manager of the configured trust store, or the JDK's default one.
	 */
	public @Nullable TrustManager getTrustManager(@NotNull String apiUrl, @NotNull CredentialSource password)
	{
		try {
			final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(trustStore != null ? load(trustStore, password.getPassword()) : null);
			return factory.getTrustManagers()[0];
		} catch (IOException | GeneralSecurityException e) {
			return null;
		}
	}

	public @NotNull HostnameVerifier getHostnameVerifier(@NotNull String apiUrl)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	private static KeyStore load(@NotNull Path file, @Nullable char[] password) throws IOException, GeneralSecurityException
	{
		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			keyStore.load(in, password);
		}
		return keyStore;
	}
}
