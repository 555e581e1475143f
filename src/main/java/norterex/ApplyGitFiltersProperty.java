/*
 * Declares a boolean setting, on by default and applied without restart, that CompareSide reads to
 * decide whether Git filters run for the internal compare.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

class ApplyGitFiltersProperty extends @QPropDescB( key = "compare.applyGitFilters", def = true, needsRestart = false, desc = "" +
        "Set to `false` to skip Git filters (like LFS or git-crypt) for NorteRex's internal compare\\/diff. " +
        "Note that skipping filters makes only sense for performance reasons. For external diff tools, filters will always be applied.") BooleanProperty {
}
