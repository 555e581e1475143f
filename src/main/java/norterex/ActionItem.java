package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A changed file as listed for a commit: its change kind and its label.
 */
public class ActionItem {

	private final String kind;
	private final String label;

	public ActionItem(final @NotNull String kind, final @NotNull String label) {
		this.kind = kind;
		this.label = label;
	}

	@NotNull
	public String getKind() {
		return kind;
	}

	@NotNull
	public String getLabel() {
		return label;
	}
}
