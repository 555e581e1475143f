package norterex;

public class Cancelable {
}
