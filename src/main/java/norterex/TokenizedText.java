package norterex;

public class TokenizedText {
}
