/*
 * An empty class that declares no fields or methods.
 */
package norterex;

public class DiffFilter {
}
