package norterex;

public class SequenceSettings {
}
