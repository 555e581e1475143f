package norterex;

public class BaseDialog {
}
