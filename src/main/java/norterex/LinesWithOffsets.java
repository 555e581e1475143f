package norterex;

public class LinesWithOffsets {
}
