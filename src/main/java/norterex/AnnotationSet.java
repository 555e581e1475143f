package norterex;

public class AnnotationSet {
}
