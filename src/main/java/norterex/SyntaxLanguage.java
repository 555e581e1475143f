package norterex;

public class SyntaxLanguage {
}
