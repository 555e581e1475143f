package norterex;

public class TextPair {
}
