package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository on a hosting service, known by its web address.
 */
public abstract class HostedRepository {

	private final Url webUrl;

	protected HostedRepository(final @NotNull Url webUrl) {
		this.webUrl = webUrl;
	}

	@NotNull
	public Url getWebUrl() {
		return webUrl;
	}
}
