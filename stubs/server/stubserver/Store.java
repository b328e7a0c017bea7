// Part of the stand-in for the property-management web service: its data, tables of rows
// (column name to text) read from stubs/server/data.txt (format at the head of that file);
// the web methods read and change them, and what they add stays for later calls.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    static Store load(File file) throws IOException {
        Store store = new Store();
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                rows = new ArrayList<>();
                store.tables.put(line.substring(1, line.indexOf(']')), rows);
                columns = null;
            } else if (columns == null) {
                columns = line.split("\\|", -1);
            } else {
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i].trim(), i < values.length ? values[i].trim() : "");
                }
                rows.add(row);
            }
        }
        return store;
    }

    /** The rows of a table whose columns hold the given values (pairs: column, value, ...). */
    public synchronized List<Map<String, String>> rows(String table, String... where) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : tables.getOrDefault(table, new ArrayList<>())) {
            boolean match = true;
            for (int i = 0; i < where.length; i += 2) {
                match &= Objects.equals(row.get(where[i]), where[i + 1]);
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first such row, or null. */
    public synchronized Map<String, String> first(String table, String... where) {
        List<Map<String, String>> found = rows(table, where);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row (pairs: column, value, ...) and returns it. */
    public synchronized Map<String, String> add(String table, String... values) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            row.put(values[i], values[i + 1]);
        }
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    /** Drops the rows of a table whose columns hold the given values (pairs: column, value, ...). */
    public synchronized void remove(String table, String... where) {
        tables.getOrDefault(table, new ArrayList<>()).removeAll(rows(table, where));
    }

    /** One more than the largest number in a column (1 for an empty table). */
    public synchronized int nextId(String table, String column) {
        int max = 0;
        for (Map<String, String> row : rows(table)) {
            max = Math.max(max, StubServer.num(row.get(column)));
        }
        return max + 1;
    }
}
