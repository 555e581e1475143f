/*
 * Declares an experimental boolean setting, off by default and applied without restart, that makes
 * the internal diff run working tree files through clean then smudge filters.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

/**
 * CompareSide.loadContent reads this setting each time it loads a file.
 */
class ApplyCleanSmudgeFilterProperty extends @QPropDescB( key = "compare.applyCleanSmudgeFilterForWorkingTreeFile", def = false, needsRestart = false, experimental = true, desc = "" +
        "Set to `true` to apply the clean-filter, followed by the smudge-filter for the working tree file. This will only be used by NorteRex's internal diff, not by external tools.\n\n" +
        "WARNING! When modifying a file which has been filtered this way, the filtered (and modified) content will be written to disk. Depending on your filter configuration this may give unexpected results!") BooleanProperty {
}
