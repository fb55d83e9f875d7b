/*
 * Runs a loopback HTTP server that hands every request, whatever its path, to one Answer with the
 * decoded query parameters and sends the returned text back as JSON. The reply code is the status
 * field unless the exchange carries a "status" attribute.
 */
package com.teltario.davinci.SNS;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A service's server on this machine for the clients' tests: each request gets what the test's answer gives. */
public class LocalServer {
    public interface Answer {
        /** The body to send; params are the request's query parameters. An exchange attribute "status" sets its code. */
        String answer(HttpExchange ex, Map<String, String> params) throws Exception;
    }

    public int status = 200;
    public final HttpServer server;

    public LocalServer(Answer answer) throws IOException {
        // Port 0 asks the system for any free port, so url() must read the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body;
            try {
                body = answer.answer(ex, params(ex.getRequestURI().getRawQuery())).getBytes("UTF-8");
            } catch (Exception e) {
                // A failing answer still gets a reply, with the exception's text as its body and
                // the usual status.
                body = e.toString().getBytes("UTF-8");
            }
            ex.getResponseHeaders().add("Content-Type", "application/json");
            Object code = ex.getAttribute("status");
            // The length is counted in UTF-8 bytes, not characters.
            ex.sendResponseHeaders(code != null ? (Integer) code : status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Splits at each & and the first =, so "a=1&b" gives {a=1, b=""}; a repeated name keeps its
     * last value, and a null query gives an empty map.
     */
    public static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return m;
    }
}
