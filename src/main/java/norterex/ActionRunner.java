/*
 * A callback with no arguments and no result, usable as a lambda.
 */
package norterex;

@FunctionalInterface
public interface ActionRunner {
    void run();
}
