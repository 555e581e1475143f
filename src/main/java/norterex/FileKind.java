package norterex;

public class FileKind {
}
