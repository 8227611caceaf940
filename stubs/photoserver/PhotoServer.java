// Stand-in for the photo server: FTP on 127.0.0.1:28 (FTP_USER/FTP_PASSWORD, home = root) for uploads and
// HTTP on 127.0.0.1:80 serving root/Acme/DfctImages/<PID>/<name> as /QCop.Site/DfctImages/<PID>/<name>.
package stubs.photoserver;

import com.sun.net.httpserver.HttpServer;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

public class PhotoServer {
    private static FtpServer ftp;
    private static HttpServer http;

    public static void start(File root) throws Exception {
        File images = new File(root, "Acme/DfctImages");
        new File(images, "1").mkdirs();
        new File(images, "2").mkdirs();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(28);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("FTP_USER");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/QCop.Site/DfctImages/", ex -> {
            File f = new File(images, ex.getRequestURI().getPath().substring("/QCop.Site/DfctImages/".length()));
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    public static void stop() {
        if (ftp != null) ftp.stop();
        if (http != null) http.stop(0);
        ftp = null;
        http = null;
    }
}
