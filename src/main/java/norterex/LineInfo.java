/*
 * An empty class with no members, carrying no state or behaviour.
 */
package norterex;

public class LineInfo {
}
