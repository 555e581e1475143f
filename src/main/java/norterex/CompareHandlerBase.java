/*
 * Declares no methods; it serves only as a common type.
 */
package norterex;

public interface CompareHandlerBase {
}
