package norterex;

public class RevisionRef {
}
