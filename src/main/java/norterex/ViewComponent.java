/*
 * Declares no methods, so implementing it only adds the type.
 */
package norterex;

public interface ViewComponent {
}
