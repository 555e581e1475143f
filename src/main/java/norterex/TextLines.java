package norterex;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable lines of a text, each with its line break. A text ending with a break has a last empty
 * line, so "a\nb\n" gives "a\n", "b\n" and "".
 */
public class TextLines extends AbstractList<String> {
    private final List<String> lines;

    protected TextLines(List<String> lines) {
        this.lines = lines;
    }

    @NotNull
    public static TextLines of(@NotNull List<String> lines) {
        return new TextLines(List.copyOf(lines));
    }

    /**
     * Splits after each CRLF, CR or LF.
     */
    @NotNull
    public static TextLines fromText(@NotNull String text) {
        List<String> lines = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                lines.add(text.substring(start, i + 1));
                start = i + 1;
            }
        }
        lines.add(text.substring(start));
        return new TextLines(List.copyOf(lines));
    }

    @Override
    public String get(int index) {
        return lines.get(index);
    }

    @Override
    public int size() {
        return lines.size();
    }

    public String getLine(int index) {
        return lines.get(index);
    }

    public int getLineCount() {
        return lines.size();
    }

    /**
     * Lines [from, to).
     */
    @NotNull
    public TextLines slice(int from, int to) {
        return new TextLines(lines.subList(from, to));
    }

    @NotNull
    public TextLines subLines(int from, int to) {
        return slice(from, to);
    }

    @NotNull
    public String getText() {
        return String.join("", lines);
    }
}
