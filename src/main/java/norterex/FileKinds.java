package norterex;

public class FileKinds {
}
