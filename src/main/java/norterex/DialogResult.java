package norterex;

public class DialogResult {
}
