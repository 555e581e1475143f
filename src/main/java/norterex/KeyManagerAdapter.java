/*
 * Forwards every X509KeyManager lookup (client and server aliases, certificate chains and private
 * keys) unchanged to the key manager given at construction. The adapter keeps no other state, so
 * each call returns whatever the delegate returns.
 */
package norterex;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;

/**
 * Passes client-certificate lookups to the configured key manager; the key store password is
 * kept with it for the connection that owns it.
 */
public class KeyManagerAdapter implements X509KeyManager
{
	/**
	 * Receives every call made on the adapter; it is set once in the constructor and never
	 * replaced.
	 */
	private final X509KeyManager delegate;

	public KeyManagerAdapter(@NotNull GitHubApiClient owner, @NotNull X509KeyManager delegate, @NotNull CredentialSource keystorePassword)
	{
		this.delegate = delegate;
	}

	/**
	 * Answers come straight from the delegate, so the adapter picks no alias of its own, and a
	 * null from the delegate passes through as is.
	 */
	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers)
	{
		return delegate.getClientAliases(keyType, issuers);
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
	{
		return delegate.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers)
	{
		return delegate.getServerAliases(keyType, issuers);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
	{
		return delegate.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias)
	{
		return delegate.getCertificateChain(alias);
	}

	@Override
	public PrivateKey getPrivateKey(String alias)
	{
		return delegate.getPrivateKey(alias);
	}
}
