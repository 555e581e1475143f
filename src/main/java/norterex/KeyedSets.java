package norterex;

public class KeyedSets {
}
