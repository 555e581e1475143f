package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of an inner-line change in a {@link DiffDocument}: its spans in line order and the
 * change on the other side it corresponds to.
 */
public class LineChange implements TextChange {
    private final List<TextSpan> spans = new ArrayList<>();
    private LineChange counterpart;

    void addSpan(TextSpan span) {
        spans.add(span);
    }

    void setCounterpart(LineChange counterpart) {
        this.counterpart = counterpart;
    }

    public TextSpan getFirstSpan() {
        return spans.getFirst();
    }

    public TextSpan getLastSpan() {
        return spans.getLast();
    }

    public LineChange getCounterpart() {
        return counterpart;
    }
}
