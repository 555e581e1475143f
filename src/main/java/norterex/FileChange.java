package norterex;

public class FileChange {
}
