package wwsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.miritec.library.common.Crypter_mais;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Ersetzt den WWS-Server fuer Entwicklung und Tests: beantwortet GET /Scripts/WWSApp.exe bzw. WWSApp2.exe
 * ?ART?L=Crypter_mais.crypt(Anfrage) aus den Tabellen in stubs/server/data; Aenderungen bleiben im Speicher.
 */
public class WwsServer {

    static final String MANDL_HEAD = "IDBetrieb|IDStammsitz|betriebstaetten|Betriebsname|Vorname|namzusatz|Ort|statusstring|"
            + "Sortierung_Schwein|Kundennummer|Telefon1|Telefon2|Telefon3|MAIL|Geo_x|Geo_y|Tierarzt1|Tierarzt2|Berater1|Berater2|"
            + "Art|Unterart|Auftritt|PLZ|Adresse|Land";
    // Arten ohne Betrieb (M=) in der Anfrage
    static final List<String> NO_M = Arrays.asList("MANDL", "ANSPR", "STATU", "TGLIS", "PREIS", "VERZC");

    private final HttpServer http;
    private final Map<String, List<String[]>> tab = new HashMap<>();
    private final Map<String, String[]> geo = new HashMap<>();

    /** Port 0 = freier Port. Daten aus -Dwwsserver.data oder stubs/server/data. */
    public static WwsServer start(int port) throws IOException {
        return new WwsServer(port, new File(System.getProperty("wwsserver.data", "stubs/server/data")));
    }

    public static void main(String[] args) throws Exception {
        WwsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    WwsServer(int port, File data) throws IOException {
        for (File f : data.listFiles((d, n) -> n.endsWith(".txt"))) {
            List<String[]> rows = new ArrayList<>();
            for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                if (!l.isEmpty() && !l.startsWith("#")) rows.add(l.split("\\|", -1));
            tab.put(f.getName().replace(".txt", ""), rows);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Scripts/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Basis, an die die App "WWSApp.exe?ART?L=..." haengt */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/Scripts/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        String q = x.getRequestURI().getRawQuery();
        int i = q == null ? -1 : q.indexOf("?L=");
        Object a;
        int code = 200;
        try {
            if (i < 0 || !x.getRequestURI().getPath().matches("/Scripts/WWSApp2?\\.exe")) throw new Refused(404);
            synchronized (this) {
                a = answer(q.substring(0, i), decode(Crypter_mais.decrypt(q.substring(i + 3))));
            }
        } catch (Refused r) {
            code = r.code;
            a = "NIL";
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            a = "NIL";
        }
        byte[] b = a instanceof byte[] ? (byte[]) a : ((String) a).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", a instanceof byte[] ? "application/pdf" : "text/plain; charset=UTF-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    // "L=u?P=p?I=g?R=r?M=..." -> Schluessel/Wert; NOTIZ= steht immer am Ende, ein '?' ohne '=' gehoert zum Wert davor
    static Map<String, String> decode(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        int n = s.indexOf("?NOTIZ=");
        if (n >= 0) {
            p.put("NOTIZ", s.substring(n + 7));
            s = s.substring(0, n);
        }
        String key = null;
        for (String f : s.split("\\?")) {
            int e = f.indexOf('=');
            if (e > 0) p.put(key = f.substring(0, e), f.substring(e + 1));
            else if (key != null) p.put(key, p.get(key) + "?" + f);
        }
        return p;
    }

    Object answer(String kind, Map<String, String> p) {
        String[] u = row("users", 0, p.get("L"));
        String dev = p.getOrDefault("I", "");
        boolean ok = u != null && u[1].equals(p.get("P")) && (u[4].equals("*") || u[4].equals(p.get("R")));
        if (kind.equals("Ident")) {
            if (!ok) return "0_Benutzer oder Passwort falsch";
            if (u[3].equals("0")) return "0_Zugang gesperrt";
            if (!u[2].isEmpty() && !u[2].equals(dev)) return "0_Zugang ist an ein anderes Geraet gebunden";
            u[2] = dev;
            return ident(u);
        }
        if (kind.equals("freee")) {
            if (!ok || u[2].isEmpty() || !u[2].equals(dev)) return "0";
            u[2] = "";
            return "1";
        }
        if (!ok || u[3].equals("0") || dev.isEmpty() || !u[2].equals(dev)) throw new Refused(403);
        String user = u[0], m = p.getOrDefault("M", ""), w = p.getOrDefault("W", ""), today = now("dd.MM.yyyy");
        String[] c = customer(user, m), r;
        if (c == null && !NO_M.contains(kind)) return "NIL";
        List<String> l = new ArrayList<>();
        switch (kind) {
            case "MANDL":
                l.add(MANDL_HEAD);
                for (String[] k : tab.get("customers")) {
                    if (customer(user, k[1]) == null) continue;
                    String[] o = Arrays.copyOfRange(k, 1, k.length), g = geo.get(o[0]);
                    if (g != null) {
                        o[14] = g[0];
                        o[15] = g[1];
                    }
                    l.add(String.join("|", o));
                }
                l.replaceAll(Crypter_mais::crypt);
                l.add(String.valueOf(l.size() - 1));
                return lines(l);
            case "ANSPR":
                l.add("IDBetrieb|Name|Funktion|Telefon1|Telefon2|Telefon3|MAIL");
                for (String[] k : tab.get("contacts"))
                    if (customer(user, k[0]) != null) l.add(k[0] + "|" + ent(join(k, 1)));
                l.add(String.valueOf(l.size() - 1));
                l.replaceAll(Crypter_mais::crypt);
                return lines(l);
            case "STATU":
                return join(u, 13);
            case "TGLIS":
                for (String[] k : tab.get("groups")) l.add(join(k, 0));
                return lines(l);
            case "PREIS": {
                String d = "";
                for (String[] k : region(tab.get("prices"), 0, p)) if (ymd(k[1]).compareTo(ymd(d)) > 0) d = k[1];
                l.add("Preise vom " + d);
                for (String[] k : region(tab.get("prices"), 0, p)) if (k[1].equals(d)) l.add(k[2] + ": " + k[3] + " " + k[4]);
                return d.isEmpty() ? "NIL" : lines(l);
            }
            case "VERZC":
                for (String[] k : region(tab.get("checklists"), 3, p)) l.add(k[0] + "|" + k[2] + "|" + k[1] + "|" + k[3]);
                l.add(String.valueOf(l.size()));
                return lines(l);
            case "SALMS":
            case "SALMR":
                for (String[] k : tab.get("salmo"))
                    if (k[0].equals(m) && k[1].equals(kind.substring(4)))
                        return lines(Arrays.asList(kind + "|" + m + "|" + c[4], "Salmonellen-Kategorie|" + k[2],
                                "Letzte Probe|" + k[3], "Proben|" + k[4] + "|davon positiv|" + k[5], "END LIST"));
                return "NIL";
            case "ID_LS":
            case "ID_LR":
            case "NEXTS":
            case "NEXTR":
            case "PREVS":
            case "PREVR": {
                List<String[]> ch = reports(m, kind.substring(4));
                int i = 0, n = kind.startsWith("ID") ? 2 : 3, step = kind.startsWith("PREV") ? -1 : 1;
                if (!w.isEmpty()) for (i = ch.size() - 1; i >= 0 && !ch.get(i)[0].equals(w); i--) ;
                if (ch.isEmpty() || i < 0) return "NIL";
                StringBuilder b = new StringBuilder(p.get("R") + "_" + m + "_" + kind.substring(4));
                for (int j = i; n-- > 0 && j >= 0 && j < ch.size(); j += step) b.append('_').append(ch.get(j)[0]);
                return b.toString();
            }
            case "INFID": {
                if ((r = report(w, m)) == null) return "NIL";
                List<String> v = new ArrayList<>();
                for (String[] k : tab.get("values")) if (k[0].equals(w)) v.add(join(k, 1));
                String[] h = r.clone();
                if (r[2].equals("R")) h[6] = String.valueOf(v.size() - 1);
                l.add(r[3] + "|" + c[4]);
                l.add(join(h, 4));
                l.addAll(v);
                if (r[2].equals("S")) l.add("END LIST");
                return lines(l);
            }
            case "DownLoad_S":
                for (String[] k : tab.get("reports"))
                    if (k[1].equals(m) && k[10].equals(w) && !w.isEmpty())
                        return pdf(k[3] + " vom " + k[4], c[4] + " (" + m + ")", k[5], k[6], k[7], k[8], k[9]);
                if ((r = row("invoices", 0, w)) != null && r[1].equals(m))
                    return pdf(r[2] + " " + r[5] + " vom " + r[4], c[4] + " (" + m + ")", r[3]);
                if ((r = row("documents", 0, w)) != null && r[1].equals(m))
                    return pdf(r[8], c[4] + " (" + m + ")", r[3] + " vom " + r[5], r[6]);
                return "NIL";
            case "DownLoad_B":
            case "DownLoad_K":
                if ((r = row("commissions", 0, w)) == null || !r[1].equals(m)
                        || Integer.parseInt(r[9]) < (kind.endsWith("B") ? 1 : 2)) return "NIL";
                return pdf("Auftrag " + w + (kind.endsWith("B") ? " - Bericht" : " - Kurzbericht"), c[4] + " (" + m + ")",
                        r[3] + " vom " + r[2] + ", " + r[6], checklist(r[8])[2]);
            case "DISPO": {
                int n = 0, sum = 0;
                l.add("Nr.|Datum|Tiergruppe|Anzahl|Bemerkung");
                List<String[]> tr = rows("transports", 1, m);
                tr.sort(Comparator.comparing(k -> ymd(k[2])));
                for (String[] k : tr) {
                    String[] g = row("groups", 0, k[3]);
                    l.add(k[0] + "|" + k[2] + "|" + (g == null ? k[3] : g[1]) + "|" + k[4] + "|" + k[5]);
                    n++;
                    sum += Integer.parseInt(k[4]);
                }
                l.add("Summe|" + n + " Aufträge||" + sum + "|");
                l.add("END LIST");
                return lines(l);
            }
            case "ETL_S":
                if ((r = report(w, m)) == null) return "NIL";
                return list("ETL_S", w, "Einzeltierliste|" + r[3] + " vom " + r[4], " Tiere");
            case "NUTZT":
                return list("NUTZT", m, "Tierliste|" + c[4], " Tiere");
            case "GEO_C": {
                String lo = p.getOrDefault("LAENGE", ""), la = p.getOrDefault("BREITE", "");
                if (!lo.matches("-?\\d+") || !la.matches("-?\\d+")) return "0";
                geo.put(m, new String[]{la, lo});
                return "1";
            }
            case "NOTIZ":
                r = new String[]{m, "", "", ""};
                for (String[] k : tab.get("notes")) if (k[0].equals(m)) r = k;
                return Crypter_mais.crypt(join(r, 3)) + "|" + r[1] + "|" + r[2];
            case "WRITE":
                tab.get("notes").add(new String[]{m, now("dd.MM.yyyy HH:mm:ss"), user, p.getOrDefault("NOTIZ", "")});
                return "1";
            case "A_CRM": {
                String[] k = checklist(p.getOrDefault("IDC", ""));
                if (k == null) return "NIL";
                String id = nextId("commissions");
                tab.get("commissions").add(new String[]{id, m, today, k[2], user, user, "offen", k[1], k[0], "0", id});
                return id;
            }
            case "CRMLM":
                l.add(m + "_" + user + "_" + today);
                l.add("com_DT|com_kind|com_person|com_owner|com_status|ID_com|CompKind|CompName|CheckTyp|link|ID_checklist|anz_pdf|CompNr_comp");
                for (String[] k : rows("commissions", 1, m))
                    l.add(String.join("|", k[2], k[3], k[4], k[5], k[6], k[0], c[23], c[4], k[7], "", k[8], k[9], m));
                l.add(String.valueOf(l.size() - 2));
                return lines(l);
            case "CRMLF": {
                StringBuilder b = new StringBuilder();
                int n = 0;
                for (String[] k : tab.get("commissions")) {
                    if (customer(user, k[1]) == null || !(k[6].equals("offen") || k[6].equals("in Bearbeitung"))) continue;
                    b.append(String.join("|", k[2], k[3], k[0], k[6].equals("offen") ? "E" : "B", k[7], k[8], k[1], k[10]))
                            .append("|BeginnCheck####").append(html(k, null)).append("####EndCheck|\r\n");
                    n++;
                }
                return n == 0 ? "NIL" : m + "_" + user + "_" + n + "\r\n"
                        + "com_DT|com_kind|ID_com|Status|CheckTyp|ID_checklist|ID_comp|com_sort|HTML\r\n" + b + "END LIST";
            }
            case "HTML_":
                if ((r = row("commissions", 0, p.getOrDefault("IDA", ""))) == null || !r[1].equals(m)) return "NIL";
                return html(r, p.getOrDefault("ART", ""));
            case "NEWTR": {
                String anz = p.getOrDefault("ANZ", ""), tg = p.getOrDefault("TG", "");
                if (!anz.matches("\\d+") || row("groups", 0, tg) == null) return "0";
                String id = nextId("transports");
                tab.get("transports").add(new String[]{id, m, p.getOrDefault("TERMIN", today), tg, anz, p.getOrDefault("BEM", "")});
                return "NEWTR_" + id + "_1";
            }
            case "DELTR":
                return tab.get("transports").removeIf(k -> k[0].equals(w) && k[1].equals(m)) ? "1" : "0";
            case "RG_UE":
                for (String[] k : rows("invoices", 1, m))
                    if (inRange(k[4], p)) l.add(String.join("|", k[0], k[2], k[3], k[4], k[5]));
                l.add(String.valueOf(l.size()));
                return lines(l);
            case "DOKUE":
                for (String[] k : rows("documents", 1, m))
                    if (inRange(k[5], p)) l.add(k[0] + "|" + join(k, 2));
                l.add(String.valueOf(l.size()));
                return lines(l);
            default:
                return "NIL";
        }
    }

    // Ident: Zugang_Benutzer_Name_Datum_Zeit_Betriebe_offeneAuftraege_SMS_Organisation_Hotline_Mail_Status_Benutzer|Website|Mail|NeukundeBetrieb|NeukundeCheckliste
    String ident(String[] u) {
        int open = 0;
        for (String[] k : tab.get("commissions")) if (k[4].equals(u[0]) && !k[6].equals("erledigt")) open++;
        int cust = 0;
        for (String[] k : tab.get("customers")) if (customer(u[0], k[1]) != null) cust++;
        String[] f = {u[3], u[0], u[5], now("dd.MM.yyyy"), now("HH:mm"), "" + cust, "" + open, u[6], u[7], u[8], u[9],
                join(u, 13), String.join("|", u[0], u[10], u[9], u[11], u[12])};
        for (int i = 0; i < f.length; i++) f[i] = f[i].replace('_', ' ');
        return String.join("_", f);
    }

    String list(String kind, String key, String title, String unit) {
        List<String> l = new ArrayList<>();
        l.add(title);
        for (String[] k : tab.get("lists")) if (k[0].equals(kind) && k[1].equals("H")) l.add(join(k, 2));
        for (String[] k : tab.get("lists")) if (k[0].equals(kind) && k[1].equals(key)) l.add(join(k, 2));
        l.add((l.size() - 2) + unit);
        l.add("END LIST");
        return lines(l);
    }

    String html(String[] k, String art) {
        String[] cl = checklist(k[8]), c = row("customers", 1, k[1]);
        List<String> l = new ArrayList<>();
        l.add("<h3>" + ent(cl == null ? k[7] : cl[2]) + "</h3>");
        l.add("<p>Auftrag " + k[0] + " vom " + k[2] + ": " + ent(c[4] + ", " + c[7]) + "</p>");
        if (art != null) l.add("<input type=hidden name=ort value=" + ent(art) + ">");
        String[] q = cl == null ? new String[0] : cl[4].split(";");
        for (int i = 0; i < q.length; i++)
            l.add("<p>" + ent(q[i]) + "<br><input type=radio name=f" + (i + 1) + " value=1>ja <input type=radio name=f"
                    + (i + 1) + " value=0>nein</p>");
        return lines(l);
    }

    String[] row(String t, int col, String v) {
        for (String[] r : tab.get(t)) if (r[col].equals(v)) return r;
        return null;
    }

    List<String[]> rows(String t, int col, String v) {
        List<String[]> l = new ArrayList<>();
        for (String[] r : tab.get(t)) if (r[col].equals(v)) l.add(r);
        return l;
    }

    String[] checklist(String id) {
        return row("checklists", 0, id);
    }

    String[] customer(String user, String id) {
        for (String[] r : tab.get("customers"))
            if (r[1].equals(id) && Arrays.asList(r[0].split(",")).contains(user)) return r;
        return null;
    }

    String[] report(String id, String m) {
        String[] r = row("reports", 0, id);
        return r != null && r[1].equals(m) ? r : null;
    }

    // Berichte eines Betriebs, neueste zuerst
    List<String[]> reports(String m, String kind) {
        List<String[]> l = new ArrayList<>();
        for (String[] r : rows("reports", 1, m)) if (r[2].equals(kind)) l.add(r);
        l.sort(Comparator.comparing((String[] r) -> ymd(r[4])).reversed());
        return l;
    }

    // Zeilen fuer alle Regionen (*) oder die Region der Anfrage
    static List<String[]> region(List<String[]> t, int col, Map<String, String> p) {
        List<String[]> l = new ArrayList<>();
        for (String[] r : t) if (r[col].equals("*") || r[col].equals(p.get("R"))) l.add(r);
        return l;
    }

    String nextId(String t) {
        int n = 0;
        for (String[] r : tab.get(t)) n = Math.max(n, Integer.parseInt(r[0]));
        return String.valueOf(n + 1);
    }

    static boolean inRange(String d, Map<String, String> p) {
        String von = ymd(p.getOrDefault("DVON", "")), bis = ymd(p.getOrDefault("DBIS", ""));
        return ymd(d).compareTo(von) >= 0 && (bis.isEmpty() || ymd(d).compareTo(bis) <= 0);
    }

    // dd.mm.yyyy[ ...] -> yyyymmdd, sonst nur die Ziffern
    static String ymd(String d) {
        return d.matches("\\d\\d\\.\\d\\d\\.\\d{4}.*") ? d.substring(6, 10) + d.substring(3, 5) + d.substring(0, 2) : d.replaceAll("\\D", "");
    }

    static String join(String[] r, int from) {
        return String.join("|", Arrays.copyOfRange(r, from, r.length));
    }

    static String lines(List<String> l) {
        return String.join("\r\n", l);
    }

    static String now(String f) {
        return new SimpleDateFormat(f).format(new Date());
    }

    // HTML-Entities fuer Sonderzeichen (Html.fromHtml in der App macht sie rueckgaengig)
    static String ent(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray())
            b.append(ch > 126 || ch == '&' || ch == '<' || ch == '>' ? "&#" + (int) ch + ";" : String.valueOf(ch));
        return b.toString();
    }

    // Einseitiges PDF, eine Zeile je Text
    static byte[] pdf(String... text) {
        StringBuilder s = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td");
        for (String t : text)
            s.append(" (").append(t.replaceAll("[^\\x20-\\xFF]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        s.append(" ET");
        String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>",
                "<</Length " + s.length() + ">>\nstream\n" + s + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            off[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<</Size ").append(obj.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
