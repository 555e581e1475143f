package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies a password when it is needed, for instance to open a key store.
 */
public interface CredentialSource
{
	@Nullable
	char[] getPassword();
}
