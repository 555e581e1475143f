package norterex;

public class TextLines {
}
