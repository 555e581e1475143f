package norterex;

/**
 * Something that happened in a provider's view, for instance a click on a comment.
 */
public abstract class Event {
}
