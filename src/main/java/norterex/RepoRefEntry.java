package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * A ref entry as listed for a repository, with the provider it came from and its icon.
 */
public class RepoRefEntry {

	private final RefEntry entry;
	private final Provider source;
	private final Icons icons;

	public RepoRefEntry(final @NotNull RefEntry entry, final @NotNull Provider source, final @NotNull Icons icons) {
		this.entry = entry;
		this.source = source;
		this.icons = icons;
	}

	@NotNull
	public ObjectId getTarget() {
		return entry.getKey();
	}

	@NotNull
	public Ref getRef() {
		return entry.getValue();
	}

	@NotNull
	public Provider getSource() {
		return source;
	}

	@NotNull
	public Image getImage() {
		return icons.getImage();
	}
}
