package com.fr.fs;

import com.fr.base.ConfigManager;
import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.privilege.auth.AuthorityControlFilter;
import com.fr.fs.push.EntryPushManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.web.service.FSMainService;
import com.fr.fs.web.service.FSManagerService;
import com.fr.fs.web.service.FSOpenEntryService;
import com.fr.fs.web.service.FSSetService;
import com.fr.fs.web.service.LoginOutService;
import com.fr.fs.web.service.ServerConfigService;
import com.fr.mobile.FMobileConfig;
import com.fr.mobile.push.FMobileEntryPusher;
import com.fr.mobile.service.FSMobileQRCodeService;
import com.fr.mobile.service.FSMobileService;
import com.fr.privilege.PrivilegeManager;
import com.fr.web.ReportServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Starts the decision platform: the env, the platform database, the privilege filter, the
 * services, the push and the scheduler, and the servlet on 127.0.0.1.
 * Settings (system properties): fs.port (8075), fs.env (./env), fs.db.url (a file database
 * in the env).
 */
public class FSServer {
    public static final String SERVLET_PATH = "/ReportServer";

    private Server server;

    public static void main(String[] args) throws Exception {
        new FSServer().start(Integer.getInteger("fs.port", 8075), System.getProperty("fs.env", "env"), System.getProperty("fs.db.url")).join();
    }

    public Server start(int port, String envPath, String databaseURL) throws Exception {
        Env env = new Env(envPath);
        FRContext.setCurrentEnv(env);
        // reads the server settings, which sets the log level
        ConfigManager.getInstance();
        FSDAOManager.init(databaseURL != null ? databaseURL : "jdbc:hsqldb:file:" + env.getPath() + "/db/fsdb;hsqldb.write_delay=false");
        HSQLDBDAOControl.getInstance().initTables();
        PrivilegeManager.getInstance().setPrivilegeFilter(new AuthorityControlFilter());

        ReportServlet.register(new LoginOutService());
        ReportServlet.register(new FSOpenEntryService());
        ReportServlet.register(new FSMainService());
        ReportServlet.register(new ServerConfigService());
        ReportServlet.register(new FSManagerService());
        ReportServlet.register(new FSSetService());
        ReportServlet.register(new FSMobileService());
        ReportServlet.register(new FSMobileQRCodeService());
        EntryPushManager.getInstance().addEntryPusher(FMobileEntryPusher.getInstance());
        ScheduleContext.startScheduler();

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setResourceBase(env.getPath());
        context.addServlet(ReportServlet.class, SERVLET_PATH);
        server.setHandler(context);
        server.start();
        FMobileConfig.getInstance().setPlatformURL("http://127.0.0.1:" + getPort() + SERVLET_PATH);
        return server;
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        ScheduleContext.stopScheduler();
        server.stop();
    }
}
