package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Receives text values; null is written as the empty text.
 */
public abstract class LabelSinkBase {

    protected abstract void setTextValue(String text);

    public void write(@Nullable String text) {
        setTextValue(text == null ? "" : text);
    }
}
