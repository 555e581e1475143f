package norterex;

public class TextSpan {
}
