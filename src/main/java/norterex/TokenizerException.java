package norterex;

/**
 * A text could not be split into tokens for its syntax language.
 */
public class TokenizerException extends RuntimeException {
    public TokenizerException(String message) {
        super(message);
    }
}
