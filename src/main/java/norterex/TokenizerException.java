package norterex;

public class TokenizerException {
}
