package norterex;

public class WhitespaceBlockSplitter {
}
