package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit read through JGit.
 */
public class Commit {

  private final RevCommit commit;
  private Object item;
  private HostedRepository target;

  public Commit( @NotNull RevCommit commit ) {
    this.commit = commit;
  }

  @NotNull
  public org.eclipse.jgit.lib.ObjectId getId() {
    return commit.getId();
  }

  public ObjectId getTreeId() {
    return new ObjectId( commit.getTree() );
  }

  @NotNull
  public PersonIdent getAuthor() {
    return toPerson( commit.getAuthorIdent() );
  }

  @NotNull
  public PersonIdent getCommitter() {
    return toPerson( commit.getCommitterIdent() );
  }

  @NotNull
  public String getMessage() {
    return commit.getFullMessage();
  }

  /**
   * Where the commit is shown: the local item it belongs to and the hosted repository it is
   * published on (null while unknown). Set by the view that lists it.
   */
  public void setHosting( @Nullable Object item, @Nullable HostedRepository target ) {
    this.item = item;
    this.target = target;
  }

  @Nullable
  public Object getItem() {
    return item;
  }

  @Nullable
  public HostedRepository getTarget() {
    return target;
  }

  private static PersonIdent toPerson( org.eclipse.jgit.lib.PersonIdent ident ) {
    return new PersonIdent( ident.getName(), ident.getEmailAddress(), java.util.Date.from( ident.getWhenAsInstant() ) );
  }
}
