package norterex;

public class HistoryViewer {
}
