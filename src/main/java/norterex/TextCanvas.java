package norterex;

public class TextCanvas {
}
