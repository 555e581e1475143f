package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The sessions of a compare, by side index; an index without a session gives null.
 */
public class CompareSettings {

  private final Session[] sessions;

  public CompareSettings( Session... sessions ) {
    this.sessions = sessions;
  }

  @Nullable
  public Session getSession( int index ) {
    return index < sessions.length ? sessions[index] : null;
  }
}
