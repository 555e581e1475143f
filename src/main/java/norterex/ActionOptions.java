/*
 * Bundles the compare settings, review options and flag options that AbstractProvider.perform
 * hands to an action's run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options an action runs with.
 */
public class ActionOptions {

	/**
	 * Set once in the constructor and never reassigned, since the class has no setters.
	 */
	private final CompareSettings compareSettings;
	private final ReviewOptions reviewOptions;
	private final FlagOptions flagOptions;

	/**
	 * The default options: no compare sessions, default review options and flags.
	 */
	public ActionOptions() {
		// Delegates to the full constructor, so field assignment happens in one place.
		this(new CompareSettings(), ReviewOptions.DEFAULT, FlagOptions.DEFAULT);
	}

	public ActionOptions(final @NotNull CompareSettings compareSettings, final @NotNull ReviewOptions reviewOptions,
			final @NotNull FlagOptions flagOptions) {
		this.compareSettings = compareSettings;
		this.reviewOptions = reviewOptions;
		this.flagOptions = flagOptions;
	}

	@NotNull
	public CompareSettings getCompareSettings() {
		return compareSettings;
	}

	@NotNull
	public ReviewOptions getReviewOptions() {
		return reviewOptions;
	}

	@NotNull
	public FlagOptions getFlagOptions() {
		return flagOptions;
	}
}
