package api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the timetable server behind FSEAPI, which can't be had here. It serves the six
 * FSEAPI paths from the runs in orari.txt beside it, on the loopback address: departures are the
 * origins that have runs of the transport, destinations the places reached from an origin, and a
 * timetable the runs of a pair in departure order. A request sent to it as an HTTP proxy, with an
 * absolute URI, is answered the same way, so the app reaches it through http.proxyHost and
 * http.proxyPort pointed at this machine.
 * Times go out as the app keeps them: the instant of that time of day on 1 January 1970, in
 * Italian time (UTC+1).
 * Run it by itself with the port as its argument.
 */
public class FSEServer {

    private static final String[] CAMPI = {"trasporto", "id_partenza", "partenza", "id_arrivo", "arrivo",
            "ora_partenza", "ora_arrivo", "cambi", "km", "prezzo", "veicolo", "handicap", "bicicletta"};

    private final List<Map<String, String>> corse = new ArrayList<>();
    private final HttpServer server;

    public FSEServer(int port) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                FSEServer.class.getResourceAsStream("orari.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] valori = line.split(";");
                Map<String, String> corsa = new HashMap<>();
                for (int i = 0; i < CAMPI.length; i++) {
                    corsa.put(CAMPI[i], valori[i]);
                }
                corse.add(corsa);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // "/partenze/treno" gives the kind of list, then the transport
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String param : rawQuery.split("&")) {
                String[] pair = param.split("=", 2);
                query.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        List<Object> risposta = path.length == 3 ? lista(path[1], path[2], query) : null;
        if (risposta == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = new Gson().toJson(risposta).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Object> lista(String tipo, String trasporto, Map<String, String> query) {
        Map<String, Object> paesi = new LinkedHashMap<>();
        List<Map<String, String>> scelte = new ArrayList<>();
        for (Map<String, String> corsa : corse) {
            if (!corsa.get("trasporto").equals(trasporto)) {
                continue;
            }
            switch (tipo) {
                case "partenze":
                    paesi.put(corsa.get("id_partenza"), paese(corsa.get("id_partenza"), corsa.get("partenza")));
                    break;
                case "destinazioni":
                    if (corsa.get("id_partenza").equals(query.get("partenza"))) {
                        paesi.put(corsa.get("id_arrivo"), paese(corsa.get("id_arrivo"), corsa.get("arrivo")));
                    }
                    break;
                case "orari":
                    if (corsa.get("id_partenza").equals(query.get("partenza"))
                            && corsa.get("id_arrivo").equals(query.get("arrivo"))) {
                        scelte.add(corsa);
                    }
                    break;
                default:
                    return null;
            }
        }
        List<Object> risultati = new ArrayList<>(paesi.values());
        scelte.sort(Comparator.comparing(corsa -> corsa.get("ora_partenza")));
        for (Map<String, String> corsa : scelte) {
            risultati.add(orario(corsa));
        }
        return risultati;
    }

    private static Map<String, Object> paese(String id, String nome) {
        Map<String, Object> paese = new LinkedHashMap<>();
        paese.put("id", Integer.parseInt(id));
        paese.put("nome", nome);
        return paese;
    }

    private Map<String, Object> orario(Map<String, String> corsa) {
        LocalTime partenza = LocalTime.parse(corsa.get("ora_partenza"));
        LocalTime arrivo = LocalTime.parse(corsa.get("ora_arrivo"));
        long minuti = Duration.between(partenza, arrivo).toMinutes();
        Map<String, Object> orario = new LinkedHashMap<>();
        orario.put("id", corse.indexOf(corsa) + 1);
        orario.put("id_partenza", Integer.parseInt(corsa.get("id_partenza")));
        orario.put("partenza", corsa.get("partenza"));
        orario.put("id_arrivo", Integer.parseInt(corsa.get("id_arrivo")));
        orario.put("arrivo", corsa.get("arrivo"));
        orario.put("ora_partenza", millis(partenza));
        orario.put("ora_arrivo", millis(arrivo));
        orario.put("durata", String.format("%dh %02dm", minuti / 60, minuti % 60));
        orario.put("cambi", Integer.parseInt(corsa.get("cambi")));
        orario.put("km", Integer.parseInt(corsa.get("km")));
        orario.put("prezzo", corsa.get("prezzo"));
        orario.put("veicolo", corsa.get("veicolo"));
        orario.put("handicap", Boolean.parseBoolean(corsa.get("handicap")));
        orario.put("bicicletta", Boolean.parseBoolean(corsa.get("bicicletta")));
        return orario;
    }

    private static long millis(LocalTime ora) {
        return LocalDate.of(1970, 1, 1).atTime(ora).toInstant(ZoneOffset.ofHours(1)).toEpochMilli();
    }

    public static void main(String[] args) throws IOException {
        FSEServer server = new FSEServer(Integer.parseInt(args[0]));
        System.out.println("FSEServer listening on 127.0.0.1:" + server.getPort());
    }
}
