package norterex;

public class MergeStage {
}
