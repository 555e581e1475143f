package norterex;

import java.util.List;

/**
 * The lines of one side of a {@link DiffDocument}.
 */
public class DocumentLines extends TextLines {
    DocumentLines(List<String> lines) {
        super(List.copyOf(lines));
    }

    public String getLineText(int line) {
        return get(line);
    }
}
