/*
 * Splits every line of a text into tokens once, up front, so lines can be compared token by token.
 * Tokens of a line cover all its characters without gaps, in column order, and each carries its
 * character class. subRange gives lines from a range that share the per-line token lists, and
 * getTokens returns one line's list by index. Tokenizing can throw for Java text with an open
 * literal.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lines split into tokens: runs of word characters, runs of spaces and tabs, one line break, single
 * other characters, and for Java whole string and character literals.
 */
public class TokenizedText {
  public final TextLines lines;
  private final List<List<Token>> tokens;

  /**
   * Columns [start, end) of one token on its line.
   */
  public record Token(int start, int end, String text, CharClass kind) {
  }

  private TokenizedText(TextLines lines, List<List<Token>> tokens) {
    this.lines = lines;
    this.tokens = tokens;
  }

  @NotNull
  public static TokenizedText create(@NotNull TextLines lines, @NotNull SyntaxLanguage syntax) throws TokenizerException {
    List<List<Token>> tokens = new ArrayList<>();
    for (int i = 0; i < lines.getLineCount(); i++) {
      tokens.add(tokenize(lines.getLine(i), i, syntax));
    }
    return new TokenizedText(lines, tokens);
  }

  /**
   * Lines [from, to), numbered from 0 again.
   */
  @NotNull
  public TokenizedText subRange(int from, int to) {
    // subList is a view of this object's list, so the range shares the per-line token lists, and
    // columns stay relative to each line.
    return new TokenizedText(lines.subLines(from, to), tokens.subList(from, to));
  }

  @NotNull
  public List<Token> getTokens(int line) {
    return tokens.get(line);
  }

  private static List<Token> tokenize(String s, int lineIndex, SyntaxLanguage syntax) {
    List<Token> list = new ArrayList<>();
    int i = 0;
    while (i < s.length()) {
      char c = s.charAt(i);
      CharClass kind = CharClass.of(c);
      int end = i + 1;
      // In Java mode a quote opens a literal that runs to the same quote on that line, and a
      // backslash skips the next character, so an escaped quote does not close it.
      if (syntax == SyntaxLanguage.Java && (c == '"' || c == '\'')) {
        while (end < s.length() && s.charAt(end) != c && CharClass.of(s.charAt(end)) != CharClass.LINE_BREAK) {
          end += s.charAt(end) == '\\' ? 2 : 1;
        }
        // Stopping at the line end, at a line break, or past the end after a trailing backslash
        // means the literal is open; the message gives 1-based line and column.
        if (end >= s.length() || s.charAt(end) != c) {
          throw new TokenizerException("Unterminated literal in line " + (lineIndex + 1) + " at column " + (i + 1));
        }
        // Takes the closing quote into the token.
        end++;
      } else if (kind == CharClass.LINE_BREAK) {
        // CR followed by LF forms one two-character token; a lone CR or LF is one character.
        if (c == '\r' && end < s.length() && s.charAt(end) == '\n') {
          end++;
        }
      } else if (kind != CharClass.OTHER) {
        while (end < s.length() && CharClass.of(s.charAt(end)) == kind) {
          end++;
        }
      }
      list.add(new Token(i, end, s.substring(i, end), kind));
      i = end;
    }
    return list;
  }
}
