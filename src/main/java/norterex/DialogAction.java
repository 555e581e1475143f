package norterex;

/**
 * An extra button of a message dialog; the update check offers none.
 */
public final class DialogAction {
}
