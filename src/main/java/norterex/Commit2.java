package norterex;

/**
 * Another name for {@link Commit}.
 */
public class Commit2 extends Commit {
	public Commit2(org.eclipse.jgit.revwalk.RevCommit commit) {
		super(commit);
	}

	public ObjectId getTreeId() {
		return new ObjectId(getRevCommit().getTree());
	}
}
