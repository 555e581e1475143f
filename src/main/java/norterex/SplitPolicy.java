package norterex;

/**
 * Whether a matched block may be split into head, core and tail, and how many equal lines keep two
 * changed ranges apart (fewer join them into one range).
 */
public enum SplitPolicy {
    NONE(false, 2), ANCHORS(true, 1);

    private final boolean splitEnabled;
    private final int matchOption;

    SplitPolicy(boolean splitEnabled, int matchOption) {
        this.splitEnabled = splitEnabled;
        this.matchOption = matchOption;
    }

    public boolean isSplitEnabled() {
        return splitEnabled;
    }

    public int getMatchOption() {
        return matchOption;
    }
}
