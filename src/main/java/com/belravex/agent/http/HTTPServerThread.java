package com.belravex.agent.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Serves one accepted connection: reads one request, hands it to the listeners, closes. */
public class HTTPServerThread implements Runnable {
    private final HTTPServer server;
    private final Socket socket;

    public HTTPServerThread(HTTPServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length >= 2) {
                List<HTTPHeader> headers = new ArrayList<>();
                String line;
                while ((line = readLine(in)) != null && line.length() > 0) {
                    headers.add(new HTTPHeader(line));
                }
                server.performRequestListener(new HTTPRequest(socket, parts[0], parts[1], headers));
            }
        } catch (IOException e) {
            Debug.warning(e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }
}
