package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A provider kind with its icon. The icon is a blank image made in code, created on first use.
 */
public class Icons implements Kind {

	public static final Icons DEFAULT = new Icons("github");

	private final String id;
	private Image image;

	protected Icons(final @NotNull String id) {
		this.id = id;
	}

	@Override
	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public synchronized Image getImage() {
		if (image == null || image.isDisposed()) {
			image = new Image(Display.getDefault(), 16, 16);
		}
		return image;
	}
}
