/*
 * Read access to a text and its lines, where per-line data, spans and change lists may be null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SourceText {
    @NotNull
    String getText();

    int getLineCount();

    LineInfo getLine(int line);

    String getLineContent(int line);

    @Nullable
    Object getLineData(int line);

    @Nullable
    LineSpan[] getLineSpans(int line);

    @Nullable
    List getLineChanges(int line);
}
