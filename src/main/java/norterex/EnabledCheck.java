/*
 * Declares a single query reporting whether something is currently enabled.
 */
package norterex;

public interface EnabledCheck {

  boolean isEnabled();

}
