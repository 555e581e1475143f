package norterex;

/**
 * Counts of one merge: merge entries created, directory nodes copied from the prior index and
 * directory nodes created new.
 */
public class IndexCounters {
	int entriesCreated;
	int existingDirNodes;
	int newDirNodes;

	public int getEntriesCreated() {
		return entriesCreated;
	}

	public int getExistingDirNodes() {
		return existingDirNodes;
	}

	public int getNewDirNodes() {
		return newDirNodes;
	}
}
