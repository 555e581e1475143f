package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where Git content of a path is read: the HEAD commit, the index, or a given blob.
 */
public final class ObjectRef {

  public static final ObjectRef HEAD = new ObjectRef( null );
  public static final ObjectRef INDEX = new ObjectRef( null );

  @Nullable
  private final org.eclipse.jgit.lib.ObjectId objectId;

  private ObjectRef( @Nullable org.eclipse.jgit.lib.ObjectId objectId ) {
    this.objectId = objectId;
  }

  @NotNull
  public static ObjectRef of( @NotNull AnyObjectId objectId ) {
    return new ObjectRef( objectId.toObjectId() );
  }

  /**
   * Null for HEAD and INDEX.
   */
  @Nullable
  public org.eclipse.jgit.lib.ObjectId getObjectId() {
    return objectId;
  }
}
