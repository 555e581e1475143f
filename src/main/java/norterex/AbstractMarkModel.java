package norterex;

public class AbstractMarkModel {
}
