package norterex;

/**
 * One stored entry of a tree or an index stage: its object id and its kind.
 */
public interface TreeEntry {
	ObjectId getObjectId();

	Tree getTree();
}
