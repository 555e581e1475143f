package norterex;

public class TokenSpan {
}
