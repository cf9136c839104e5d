/*
 * Writes a public.xml that gives each resource under res/ the id it already has in R.java. R.java
 * is read line by line; each class line sets the resource type for the int fields below it, until
 * the next class line. shippedResources is called first and gives the names to match those fields
 * against. Entries are collected keyed by id, and the file is written with the id declarations
 * first and the public entries after them.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes a public.xml that pins each resource shipped under res/ on the id that the
 * committed R.java gives it, so that aapt's table and R.java agree. Every id of R.java's id class
 * is declared too. Usage: java build/PublicXml.java R.java res/ out/values/public.xml
 */
public class PublicXml {
	public static void main(String[] args) throws IOException {
		Map<String, Set<String>> shipped = shippedResources(Path.of(args[1]));
		// A TreeMap, so the public entries come out in ascending id order; a later field with the
		// same id replaces the earlier entry.
		Map<Integer, String> lines = new TreeMap<>();
		List<String> ids = new ArrayList<>();
		String type = null;
		Pattern classLine = Pattern.compile("public static final class (\\w+)");
		Pattern field = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			Matcher c = classLine.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = field.matcher(line);
			// Fields before the first class line are skipped. So are styleable's int fields, which
			// are attribute indexes rather than resource ids.
			if (type == null || type.equals("styleable") || !f.find())
				continue;
			// The two characters "0x" are cut off before parsing. Unsigned parsing also accepts
			// ids with the top bit set, which parseInt would reject.
			int id = Integer.parseUnsignedInt(f.group(2).substring(2), 16);
			// R.java writes a dot in a resource name as an underscore, so a style named Theme.Cake
			// is the field Theme_Cake. Each shipped name is converted the same way before
			// comparing, and the first match is taken.
			String name = type.equals("id") ? f.group(1) : shipped.getOrDefault(type, Set.of()).stream()
					.filter(n -> n.replace('.', '_').equals(f.group(1))).findFirst().orElse(null);
			// Fields with no resource under res/ get no entry; ids are exempt, since their name is
			// the field name.
			if (name == null)
				continue;
			if (type.equals("id"))
				ids.add("  <item type=\"id\" name=\"" + name + "\"/>");
			lines.put(id, "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + f.group(2) + "\"/>");
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String line : ids)
			out.append(line).append('\n');
		for (String line : lines.values())
			out.append(line).append('\n');
		out.append("</resources>\n");
		Path target = Path.of(args[2]);
		Files.createDirectories(target.getParent());
		Files.writeString(target, out);
	}

	/** Resource names by type: file names in the type's folders, and names declared in values/. */
	private static Map<String, Set<String>> shippedResources(Path res) throws IOException {
		Map<String, Set<String>> shipped = new HashMap<>();
		Pattern declared = Pattern.compile("<(string|style|color|integer|attr|dimen|array|string-array|item type=\"\\w+\")\\s+name=\"([^\"]+)\"");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The qualifier is dropped from the folder name: drawable-hdpi gives drawable, and
				// values-v21 gives values.
				String folder = file.getParent().getFileName().toString().split("-")[0];
				String fileName = file.getFileName().toString();
				if (!folder.equals("values")) {
					// The name is everything before the first dot, so cake.9.png gives cake.
					shipped.computeIfAbsent(folder, k -> new HashSet<>()).add(fileName.substring(0, fileName.indexOf('.')));
					continue;
				}
				Matcher m = declared.matcher(Files.readString(file));
				while (m.find()) {
					// For an item tag, the type is taken from the quoted attribute: item
					// type="dimen" gives dimen.
					String type = m.group(1).startsWith("item") ? m.group(1).replaceAll(".*\"(\\w+)\"", "$1") : m.group(1);
					// string-array is counted as array, the class that R.java uses for both.
					shipped.computeIfAbsent(type.equals("string-array") ? "array" : type, k -> new HashSet<>()).add(m.group(2));
				}
			}
		}
		return shipped;
	}
}
