// Stand-in for the sound feedback server that com.renrorix.IConstants.SOUND_FEEDBACK_CREATE names,
// which can't be reached here: an HTTP server on a loopback port that keeps each new_sound it is
// sent, decoded, and answers with it. Point SOUND_FEEDBACK_CREATE at the URL that start() returns.
package feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundFeedbackServer {

    public final List<String> sounds = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String sound = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("new_sound=")) sound = URLDecoder.decode(param.substring(10), "ISO-8859-1");
            }
            sounds.add(sound);
            byte[] body = sound.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/feedback?new_sound=";
    }

    public void stop() {
        server.stop(0);
    }
}
