package norterex;

public class LabelSinkBase {
}
