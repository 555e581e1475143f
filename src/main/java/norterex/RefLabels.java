package norterex;

public class RefLabels {
}
