package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a compare: block splitting, line sequence comparison and whether inner-line matching
 * ignores whitespace.
 */
public class CompareAlgorithm {
    private final SplitPolicy splitPolicy;
    private final SequenceSettings sequenceSettings;
    private final boolean ignoreWhitespace;

    public CompareAlgorithm(@NotNull SplitPolicy splitPolicy, @NotNull SequenceSettings sequenceSettings, boolean ignoreWhitespace) {
        this.splitPolicy = splitPolicy;
        this.sequenceSettings = sequenceSettings;
        this.ignoreWhitespace = ignoreWhitespace;
    }

    public SplitPolicy getSplitPolicy() {
        return splitPolicy;
    }

    public SequenceSettings getSequenceSettings() {
        return sequenceSettings;
    }

    /**
     * Identical texts have nothing to ignore, so they always get the exact matcher.
     */
    public LineMatcher createMatcher(boolean identical) {
        return ignoreWhitespace && !identical ? new WhitespaceLineMatcher() : new LineMatcher();
    }

    @Override
    public String toString() {
        return "splitPolicy=" + splitPolicy + ";sequenceSettings=" + sequenceSettings + ";ignoreWhitespace=" + ignoreWhitespace;
    }
}
