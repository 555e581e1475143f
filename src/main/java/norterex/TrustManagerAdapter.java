/*
 * Wraps an X509 trust manager and sends every check to the delegate unchanged. Only a failed
 * server check adds work: it logs a warning with the owning client's string form and the
 * delegate's message, then rethrows the same exception.
 */
package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

/**
 * Passes certificate checks to the configured trust manager and logs a rejected server
 * certificate for the client that owns the connection.
 */
public class TrustManagerAdapter implements X509TrustManager
{
	private static final Logger LOG = LoggerFactory.getLogger("norterex.TrustManagerAdapter");

	private final GitHubApiClient owner;
	private final X509TrustManager delegate;

	public TrustManagerAdapter(@NotNull GitHubApiClient owner, @NotNull X509TrustManager delegate)
	{
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		try {
			delegate.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			LOG.warn("Server certificate rejected for " + owner + ": " + e.getMessage());
			// Rethrowing keeps the delegate's verdict, so the certificate is still rejected after
			// logging.
			throw e;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return delegate.getAcceptedIssuers();
	}
}
