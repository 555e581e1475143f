package norterex;

public class FileDetails {
}
