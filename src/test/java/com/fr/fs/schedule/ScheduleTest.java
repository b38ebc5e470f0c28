package com.fr.fs.schedule;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.data.dao.DAOSession;
import com.fr.fs.TestServer;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.json.JSONObject;
import com.fr.schedule.output.DefaultOutputFileFormat;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.output.PrintRWorkbookAction;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Tasks stored as rows and fired by the scheduler; the JSON of the outputs.
 */
public class ScheduleTest {
    private static GreenMail mail;

    @BeforeClass
    public static void setUp() throws Exception {
        Files.write(TestServer.env().resolve("reportlets/sales.cpt"), "Sales of ${area} in month ${month} for ${fr_username}".getBytes(StandardCharsets.UTF_8));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        EmailManager email = ConfigManager.getInstance().getEmailManager();
        email.setMailHost("127.0.0.1");
        email.setMailPort(port);
        email.setFromEmailAddress("fs@localhost");
        System.setProperty("fs.printers", "Office Laser,Label Printer");
        System.setProperty("fs.print.dir", TestServer.env().resolve("printed").toString());
        ConfigManager.getInstance().setPrinterName("Label Printer");
    }

    @AfterClass
    public static void tearDown() {
        mail.stop();
    }

    /**
     * Stores a task that fires once, two seconds on, restarts the scheduler so that it takes the
     * task, and waits for the run; answers the run's folder.
     */
    private static File runTask(long id, String template, String usernames) throws Exception {
        TestServer.sql("INSERT INTO fr_schedule_push (id, content) VALUES (?, ?)", id, "Sales of ${area}");
        TestServer.sql("INSERT INTO fr_schedule_email (id, toAddress, subject, content, preview) VALUES (?, ?, ?, ?, ?)",
                id, "boss@localhost", "Task " + id + " ${area}", "Attached", false);
        TestServer.sql("INSERT INTO fr_schedule_print (id, printerName) VALUES (?, ?)", id, "");
        TestServer.sql("INSERT INTO fr_schedule_file_action_list (id, emailId, pushId, printId) VALUES (?, ?, ?, ?)", id, id, id, id);
        TestServer.sql("INSERT INTO fr_schedule_output (id, base_name, description, folderEntryId, isCreateCPRByUsername,"
                        + " isSendEmailByUsername, usernames, format, listId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, "sales_${month}", "Sales", 0, !usernames.isEmpty(), !usernames.isEmpty(), usernames, 1, id);
        Date fire = new Date(System.currentTimeMillis() / 1000 * 1000 + 2000);
        TestServer.sql("INSERT INTO fr_schedule_task (id, name, reportletPath, parameters, cronExpression, outputId) VALUES (?, ?, ?, ?, ?, ?)",
                id, "task" + id, template, "{\"area\":\"North\",\"month\":[\"1\",\"2\"]}", new SimpleDateFormat("s m H d M ? yyyy").format(fire), id);
        ScheduleContext.stopScheduler();
        ScheduleContext.startScheduler();
        File dir = new File(TestServer.env().toFile(), "schedule/task" + id + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(fire));
        for (int i = 0; i < 100 && !dir.exists(); i++) {
            Thread.sleep(100);
        }
        // waits for the run to end
        ScheduleContext.stopScheduler();
        TestServer.sql("DELETE FROM fr_schedule_task WHERE id = ?", id);
        return dir;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> printed(String printer) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (File file : TestServer.env().resolve("printed").toFile().listFiles()) {
            if (file.getName().startsWith(printer + "-")) {
                texts.add(read(file));
            }
        }
        return texts;
    }

    @Test
    public void firedTaskWritesFilesEntryMailAndNotifications() throws Exception {
        File dir = runTask(101, "sales.cpt", "");
        assertEquals("Sales of North in month 2 for ", read(new File(dir, "sales_2.txt")));
        assertTrue(new File(dir, "sales_1.cpr").isFile() && new File(dir, "info.xml").isFile());
        List links = ScheduleLinkOutputDAO.getInstance().findByOutputId(101);
        assertEquals(2, links.size());
        long entryId = ((ScheduleLinkOutput) links.get(1)).getFileEntryId();
        DAOSession session = ScheduleContext.createDAOSession();
        FileEntry entry = (FileEntry) session.load(FileEntry.class, entryId);
        assertEquals("sales_2.cpr", entry.getDisplayName());
        assertEquals(0, entry.getParentId());
        assertFalse(session.listByFieldValues(UserEntryNotification.class, Collections.singletonMap("entryId", "1" + entryId)).isEmpty());
        boolean mailed = false;
        for (MimeMessage message : mail.getReceivedMessages()) {
            if ("Task 101 North".equals(message.getSubject())) {
                mailed = ((Multipart) message.getContent()).getBodyPart(1).getFileName().equals("sales_2.txt");
            }
        }
        assertTrue(mailed);
        assertTrue(printed("Label Printer").contains("Sales of North in month 2 for "));
    }

    @Test
    public void printActionUsesTheNamedPrinterAndRefusesAnUnknownOne() throws Exception {
        File cpr = TestServer.env().resolve("reportlets/sales.cpt").toFile();
        new PrintRWorkbookAction().analyzeJSON(new JSONObject("{\"printerName\":\"Office Laser\"}")).doFileAction(new File[]{cpr});
        assertEquals(Collections.singletonList(read(cpr)), printed("Office Laser"));
        try {
            new PrintRWorkbookAction().analyzeJSON(new JSONObject("{\"printerName\":\"No Such\"}")).doFileAction(new File[]{cpr});
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("Printer not found"));
        }
    }

    @Test
    public void byUserNameMakesAFolderPerUser() throws Exception {
        ConfigManager.getInstance().getEmailManager().setAddress("admin", "boss@localhost");
        TestServer.sql("DELETE FROM fr_user_entry_notification WHERE username = ?", "admin");
        File dir = runTask(201, "sales.cpt", "sch_u1,admin");
        assertEquals("Sales of North in month 1 for admin", read(new File(dir, "admin/sales_1.cpr")));
        assertEquals("Sales of North in month 1 for sch_u1", read(new File(dir, "sch_u1/sales_1.cpr")));
        assertTrue(new File(dir, "usercpr.xml").isFile());
        assertFalse(ScheduleContext.createDAOSession().listByFieldValues(UserEntryNotification.class, Collections.singletonMap("username", "admin")).isEmpty());
    }

    @Test
    public void missingTemplateWritesNothing() throws Exception {
        File dir = runTask(301, "missing.cpt", "");
        assertEquals(0, dir.list().length);
        assertTrue(ScheduleLinkOutputDAO.getInstance().findByOutputId(301).isEmpty());
    }

    @Test
    public void outputJSONRoundTrip() throws Exception {
        TestServer.url();
        FileActionList actions = new FileActionList();
        actions.addFileAction(new PushOutputFileAction().analyzeJSON(new JSONObject("{\"content\":\"New ${area}\"}")));
        DefaultOutputFileFormat format = new DefaultOutputFileFormat();
        format.setFormat(3);
        ScheduledOutput output = new ScheduledOutput("r_${month}", "desc", new FileRepository(), format, actions);
        output.setFolderEntryId(0);
        DAOSession session = ScheduleContext.createDAOSession();
        assertTrue(session.saveOrUpdate(output));
        output.clone();
        assertEquals(output, session.load(ScheduledOutput.class, output.getId()));
        assertEquals(output, ScheduledOutput.analyzeJSON(output.createJSONConfig()));
        assertNull(new PushOutputFileAction().analyzeJSON(new JSONObject("{}")));
    }
}
