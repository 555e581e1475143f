/*
 * Accumulates appended text parts in order; append returns the canvas for chaining, and getText
 * returns everything appended so far.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the text a renderer writes.
 */
public class TextCanvas {

	private final StringBuilder text = new StringBuilder();

	@NotNull
	public TextCanvas append(final @NotNull String part) {
		text.append(part);
		return this;
	}

	@NotNull
	public String getText() {
		return text.toString();
	}
}
