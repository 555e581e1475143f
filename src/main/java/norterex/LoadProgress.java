package norterex;

/**
 * Progress of loading one side's content; the caller implements it.
 */
public interface LoadProgress {
}
