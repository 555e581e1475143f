package norterex;

import java.util.Comparator;

/**
 * Git index order: paths compared by code point, which is the byte order of their UTF-8 form.
 */
public final class PathComparator implements Comparator<SortableItem> {
	private static final PathComparator INSTANCE = new PathComparator();

	public static PathComparator instance() {
		return INSTANCE;
	}

	@Override
	public int compare(SortableItem a, SortableItem b) {
		String p1 = a.getPath().toString();
		String p2 = b.getPath().toString();
		int i = 0;
		int j = 0;
		while (i < p1.length() && j < p2.length()) {
			int c1 = p1.codePointAt(i);
			int c2 = p2.codePointAt(j);
			if (c1 != c2) {
				return Integer.compare(c1, c2);
			}
			i += Character.charCount(c1);
			j += Character.charCount(c2);
		}
		return Integer.compare(p1.length() - i, p2.length() - j);
	}
}
