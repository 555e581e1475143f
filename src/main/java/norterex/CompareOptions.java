/*
 * Holds no fields or methods, so instances carry no settings.
 */
package norterex;

public class CompareOptions {
}
