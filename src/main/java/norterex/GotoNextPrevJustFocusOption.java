/*
 * Declares a boolean option that defaults to false, needs no restart and is also read under an
 * alternate key; it decides whether Go To Next/Prev only focuses the Changes view.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class GotoNextPrevJustFocusOption extends com.syntevo.q.core.prop.@QPropDescB(
        key = "changes.gotoNextPrev.justFocus",
        def = false,
        needsRestart = false,
        alternates = {"changesView.gotoNextPrev.justFocus"},
        desc = "If the Changes view does not have the focus and Go To Next/Prev is invoked, the Changes view will be focused. In that case, this option determines whether a next change is selected (`false`) or just focused (`true`)."
) BooleanProperty {
}
