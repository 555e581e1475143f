package norterex;

public class CompareSettings {
}
