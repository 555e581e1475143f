package norterex;

/**
 * Checked by a running compare between steps; throws to stop it.
 */
@FunctionalInterface
public interface DiffOptions {
    DiffOptions DEFAULT = () -> {
    };

    void checkCancelled() throws DiffException;
}
