// Stand-in backend (see StandInServer): the tiny JSON writer of the server that stands in for the
// car-hire backend. It runs outside Android too, so it does not use org.json.
package cn.welleren.server;

import java.util.Collection;
import java.util.Map;

/**
 * JSON 输出: Map, Collection, String, Number, Boolean 和 null.
 */
final class Json {

	private Json() {
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		append(sb, value);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map<?, ?> m) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				sb.append(sep);
				append(sb, String.valueOf(e.getKey()));
				sb.append(':');
				append(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof Collection<?> c) {
			sb.append('[');
			String sep = "";
			for (Object o : c) {
				sb.append(sep);
				append(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char ch : v.toString().toCharArray()) {
				switch (ch) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\r' -> sb.append("\\r");
				case '\t' -> sb.append("\\t");
				default -> {
					if (ch < 0x20)
						sb.append(String.format("\\u%04x", (int) ch));
					else
						sb.append(ch);
				}
				}
			}
			sb.append('"');
		}
	}
}
