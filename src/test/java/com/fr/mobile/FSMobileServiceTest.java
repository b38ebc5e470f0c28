package com.fr.mobile;

import com.fr.fs.FSConfig;
import com.fr.fs.TestServer;
import com.fr.fs.control.UserControl;
import com.fr.fs.device.DeviceInfo;
import com.fr.fs.push.EntryPushManager;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.mobile.push.FMobileEntryPusher;
import com.fr.stub.push.XingePushServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSMobileServiceTest {
    private static final String USER = "mobileuser";

    private static HttpResponse<String> login(HttpClient client, String mac) throws Exception {
        return TestServer.post(client, "op", "fs_mobile", "cmd", "login", "fr_username", USER, "fr_password", "pw", "macaddress", mac, "devname", "phone " + mac);
    }

    @Test
    public void loginBindsTheFirstDevice() throws Exception {
        TestServer.url();
        TestServer.sql("INSERT INTO FR_USER (USERNAME, PASSWORD) VALUES (?, ?)", USER, UserControl.getInstance().encodePassword("pw", USER));
        HttpClient client = TestServer.client();
        JSONObject paras = new JSONObject(login(client, "AA").body());
        assertTrue(paras.has("homePageUrl") && paras.has("encoding") && paras.has("macaddress"));
        assertFalse(paras.has("projectname"));
        assertEquals(500, TestServer.get(client, "op", "fs_mobile", "cmd", "fs_mobile_userdev").statusCode());
        TestServer.setConfig("<MobileDevice binding", true);
        try {
            assertTrue(new JSONObject(login(TestServer.client(), "AA").body()).has("homePageUrl"));
            assertTrue(new JSONObject(login(client, "AA").body()).has("homePageUrl"));
            assertTrue(new JSONObject(login(TestServer.client(), "BB").body()).getBoolean("devunsupport"));
            JSONArray devices = new JSONArray(TestServer.get(client, "op", "fs_mobile", "cmd", "fs_mobile_userdev").body());
            assertEquals(2, devices.length());
            assertEquals("AA", devices.getJSONObject(0).getString("macaddress"));
            assertTrue(devices.getJSONObject(0).getBoolean("binding"));
            assertFalse(devices.getJSONObject(1).getBoolean("binding"));
            assertTrue(Files.readString(TestServer.env().resolve("resources/fsconfig.xml")).contains("<Device mac=\"BB\""));
        } finally {
            TestServer.setConfig("<MobileDevice binding", false);
        }
    }

    @Test
    public void uploadedAttachmentIsServedAsCover() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        HttpClient client = TestServer.signedOn(TestServer.ROOT, TestServer.ROOT);
        String[] upload = {"op", "fs_mobile", "cmd", "uploadattach", "name", "cover.png", "image", Base64.getEncoder().encodeToString(png.toByteArray())};
        assertEquals(500, TestServer.post(TestServer.client(), upload).statusCode());
        String id = TestServer.post(client, upload).body();
        String cover = client.send(HttpRequest.newBuilder(URI.create(TestServer.url() + "?op=fs_mobile&cmd=get_report_cover&id=" + id))
                .header("User-Agent", "iPhone").build(), HttpResponse.BodyHandlers.ofString()).body();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(cover.trim())));
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    @Test
    public void qrcodeDecodesToThePlatformURL() throws Exception {
        HttpResponse<byte[]> res = TestServer.getBytes(TestServer.client(), "op", "qrcode");
        assertEquals("image/png", res.headers().firstValue("Content-Type").get());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(res.body()));
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(TestServer.url(), text);
    }

    @Test
    public void pushReachesBothAccounts() throws Exception {
        TestServer.url();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        XingePushServer pushServer = new XingePushServer(0, new PrintStream(received, true));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(pushServer.getPort()));
        System.setProperty("xinge.accessid", "2200000000");
        try {
            FMobileEntryPusher.getInstance().pushMessage(new JSONObject("{\"alert\":\"a\",\"entryid\":\"12\"}"), new String[]{"m1", "m2"});
            String mac = GeneralUtils.getMacAddress();
            String text = received.toString();
            assertTrue(text, text.contains("[\"m1-" + mac + "\",\"m2-" + mac + "\"]") && text.contains("\"alert\":\"a\""));
            received.reset();
            FMobileEntryPusher.getInstance().pushMessage(new JSONObject("{\"alert\":\"b\"}"), new String[0]);
            assertEquals("", received.toString());
            FSConfig.getInstance().addUserDevice("pushuser", new DeviceInfo("CC", "phone", true));
            FSConfig.getInstance().addUserDevice("pushuser", new DeviceInfo("DD", "pad", false));
            EntryPushManager.getInstance().push(new JSONObject("{\"alert\":\"c\"}"), new String[]{"pushuser"});
            assertTrue(received.toString(), received.toString().contains("accounts=[\"CC-" + mac + "\"]"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("xinge.accessid");
            pushServer.stop();
        }
    }
}
