/*
 * Declares a boolean option that defaults to false and needs no restart; it decides whether
 * 'Ignore Whitespace' resets, for example when the file selection changes.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class IgnoreWhitespaceResetOption extends com.syntevo.q.core.prop.@QPropDescB(
        key = "changes.autoResetIgnoreWhitespace",
        def = false,
        needsRestart = false,
        desc = "If set to `true`, 'Ignore Whitespace' will be reset under certain conditions (e.g., when the file selection changes); if set to `false` 'Ignore Whitespace' is remembered."
) BooleanProperty {
}
