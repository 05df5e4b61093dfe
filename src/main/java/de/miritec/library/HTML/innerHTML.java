package de.miritec.library.HTML;

/** Inneres HTML der Tabelle #mainTable aus getrennten Textzeilen */
public class innerHTML {

    /**
     * Zeile firstDataRow - 1 ist die Spaltenüberschrift, ab firstDataRow folgen die Daten.
     * maxRows: höchstens so viele Datenzeilen, -1 alle. Leere und "END LIST"-Zeilen entfallen;
     * der Text wird nicht kodiert.
     */
    public static String getHTMLTableInnerMais(int firstDataRow, int maxRows, String[] lines, String separator) {
        StringBuilder html = new StringBuilder("<thead><tr>");
        int columns = 0;
        if (firstDataRow >= 1 && firstDataRow - 1 < lines.length) {
            String[] head = lines[firstDataRow - 1].split(separator);
            columns = head.length;
            for (String field : head) html.append("<th>").append(field.trim()).append("</th>");
        }
        html.append("</tr></thead><tbody>");
        int rows = 0;
        for (int i = Math.max(firstDataRow, 0); i < lines.length && (maxRows < 0 || rows < maxRows); i++) {
            String rest = lines[i].replaceAll(separator, "").trim();
            if (rest.length() == 0 || rest.startsWith("END LIST")) continue;
            String[] fields = lines[i].trim().split(separator);
            html.append("<tr>");
            for (int j = 0; j < Math.max(columns, fields.length); j++) {
                html.append("<td>").append(j < fields.length ? fields[j].trim() : "").append("</td>");
            }
            html.append("</tr>");
            rows++;
        }
        return html.append("</tbody>").toString();
    }
}
