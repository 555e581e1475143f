package norterex;

public class FileHashes {
}
