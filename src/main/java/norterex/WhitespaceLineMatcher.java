package norterex;

/**
 * Matches tokens with whitespace and line breaks left out.
 */
public class WhitespaceLineMatcher extends LineMatcher {

  @Override
  protected boolean isSignificant(TokenizedText.Token token) {
    return token.kind() != CharClass.WHITESPACE && token.kind() != CharClass.LINE_BREAK;
  }
}
