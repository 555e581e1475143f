package norterex;

public class TemporaryTitle {
}
