package norterex;

public class TextChange {
}
