package norterex;

public class FileRevision {
}
