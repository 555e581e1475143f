package norterex;

public class ContentReader {
}
