/*
 * Immutable holder of a commit person's name, e-mail and date. Equality and the hash cover all
 * three fields, so the same name and e-mail with a different date make a different identity.
 */
package norterex;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Name, e-mail and date of a commit's author or committer.
 */
public final class PersonIdent {

  private final String name;
  private final String email;
  private final Date date;

  public PersonIdent( @NotNull String name, @NotNull String email, @NotNull Date date ) {
    this.name = name;
    this.email = email;
    this.date = date;
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }

  public Date getDate() {
    return date;
  }

  @Override
  public boolean equals( Object obj ) {
    return obj instanceof PersonIdent other && name.equals( other.name ) && email.equals( other.email ) && date.equals( other.date );
  }

  @Override
  public int hashCode() {
    return Objects.hash( name, email, date );
  }
}
