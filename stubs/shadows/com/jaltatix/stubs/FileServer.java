/*
 * Stand-in for the app's file server (the update and upload server behind AppAction), not the real
 * server: the JDK's HttpServer on 127.0.0.1. GET /NAME answers the file NAME of its folder (the
 * update description FileVersion.xml and the files it names); POST /UploadFile?userId=&fileName=&
 * fileType=&sqlId= keeps the body as upload/USERID/FILENAME in the same folder and answers "OK".
 * Settings (System properties) for main(): fileserver.port (default 8080, AppAction's default
 * FileServerUrl) and fileserver.dir (default target/fileserver).
 */
package com.jaltatix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FileServer
{
    private final HttpServer server;
    private final File dir;

    /** Port 0 takes a free port; see getPort. */
    public FileServer(int port, File dir) throws IOException
    {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        File dir = new File(System.getProperty("fileserver.dir", "target/fileserver"));
        dir.mkdirs();
        FileServer fileServer = new FileServer(Integer.getInteger("fileserver.port", 8080), dir);
        System.out.println("FileServer: http://127.0.0.1:" + fileServer.getPort() + "/ serving " + dir.getAbsolutePath());
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** The file an upload of fileName by userId was kept in. */
    public File getUpload(long userId, String fileName)
    {
        return new File(dir, "upload/" + userId + "/" + fileName);
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int code = 200;
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/UploadFile"))
        {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            File file = getUpload(Long.parseLong(query.get("userId")), new File(query.get("fileName")).getName());
            file.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            answer = "OK".getBytes(StandardCharsets.UTF_8);
        }
        else
        {
            File file = new File(dir, new File(path).getName());
            if (file.isFile())
            {
                answer = Files.readAllBytes(file.toPath());
            }
            else
            {
                code = 404;
                answer = new byte[0];
            }
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static Map<String, String> query(String rawQuery) throws IOException
    {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : rawQuery.split("&"))
        {
            String[] kv = pair.split("=", 2);
            values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }
}
