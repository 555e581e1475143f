/*
 * Exposes one PostChangeBehavior to whoever holds the source.
 */
package norterex;

public interface BehaviorSource {
  PostChangeBehavior getPostChangeBehavior();
}
