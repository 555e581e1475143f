package norterex;

/**
 * The language a text is tokenized in. None splits words, whitespace and single other characters;
 * Java also keeps string and character literals as one token.
 */
public enum SyntaxLanguage {
    None, Java
}
