package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the host platform: conditions evaluated in memory, left to right; a QFilter given to and()
 * is one group. On a collection a compare holds when any element matches, a negated one when none does.
 */
public class QFilter {
	private final String field;
	private final String cp;
	private final Object value;
	private final List<QFilter> next = new ArrayList<>();
	private final List<Boolean> isOr = new ArrayList<>();

	public QFilter(String field, String cp, Object value) {
		this.field = field;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(String field, String cp, Object value) { return and(new QFilter(field, cp, value)); }

	public QFilter and(QFilter filter) {
		next.add(filter);
		isOr.add(false);
		return this;
	}

	public QFilter or(String field, String cp, Object value) {
		next.add(new QFilter(field, cp, value));
		isOr.add(true);
		return this;
	}

	public QFilter[] toArray() { return new QFilter[] {this}; }

	public boolean test(DynamicObject obj) {
		boolean result = holds(obj);
		for (int i = 0; i < next.size(); i++) {
			result = isOr.get(i) ? result || next.get(i).test(obj) : result && next.get(i).test(obj);
		}
		return result;
	}

	private boolean holds(DynamicObject obj) {
		String positive = "!=".equals(cp) ? "=" : "not in".equals(cp) ? "in" : "is null".equals(cp) ? "is not null" : cp;
		List<Object> found = new ArrayList<>();
		collect(obj, field, found);
		return found.stream().anyMatch(v -> matches(v, positive)) == positive.equals(cp);
	}

	private boolean matches(Object v, String op) {
		if ("is not null".equals(op)) {
			return v != null;
		}
		if ("in".equals(op)) {
			Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
			return values.stream().anyMatch(o -> compare(v, o) == 0);
		}
		int c = compare(v, value);
		switch (op) {
			case "=": return c == 0;
			case ">": return c > 0;
			case ">=": return c >= 0;
			case "<": return c < 0;
			case "<=": return c <= 0;
			default: throw new IllegalArgumentException("unknown compare " + op);
		}
	}

	/** Numbers compare as numbers, other values by their text. */
	public static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	private static void collect(Object o, String path, List<Object> out) {
		if (o instanceof DynamicObjectCollection) {
			((DynamicObjectCollection) o).forEach(row -> collect(row, path, out));
		} else if (path == null || o == null) {
			out.add(o instanceof DynamicObject ? ((DynamicObject) o).getPkValue() : o);
		} else {
			int dot = path.indexOf('.');
			collect(((DynamicObject) o).get(dot < 0 ? path : path.substring(0, dot)), dot < 0 ? null : path.substring(dot + 1), out);
		}
	}
}
