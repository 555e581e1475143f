package norterex;

/**
 * What comments are made on: one commit of a hosted conversation.
 */
public abstract class Target {
}
