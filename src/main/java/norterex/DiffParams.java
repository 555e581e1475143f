/*
 * Immutable bundle of the settings for one diff computation: the lines, compare algorithm, syntax
 * language, compact flag and options, and the visible-lines flag. toString prints every setting
 * except the lines as key=value pairs separated by semicolons, which keeps it short for large
 * inputs.
 */
package norterex;

import java.util.List;

final class DiffParams {
    final List lines;
    final CompareAlgorithm compareAlgorithm;
    final SyntaxLanguage syntaxLanguage;
    final boolean compact;
    final CompactOptions compactParams;
    final boolean preserveVisibleLines;

    public DiffParams(List lines, CompareAlgorithm compareAlgorithm, SyntaxLanguage syntaxLanguage, boolean compact, CompactOptions compactParams, boolean preserveVisibleLines) {
        // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
        // show here; it throws on a null list or null elements.
        this.lines = List.copyOf(lines);
        this.compareAlgorithm = compareAlgorithm;
        this.syntaxLanguage = syntaxLanguage;
        this.compact = compact;
        this.compactParams = compactParams;
        this.preserveVisibleLines = preserveVisibleLines;
    }

    @Override
    public String toString() {
        return "compact=" + compact
                + ";compactParams=(" + compactParams
                + ");compareAlgorithm=(" + compareAlgorithm
                + ");preserveVisibleLinesOnStage=" + preserveVisibleLines
                + ";syntaxHighlightingLanguage=" + syntaxLanguage
                + ";";
    }
}
