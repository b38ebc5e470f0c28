/*
 * Stand-in for the report server's mail settings: the SMTP server that mails go through and the
 * mail address of each platform user; sends mail through javax.mail.
 */
package com.fr.base;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailManager implements XMLable {
    private String mailHost = "";
    private int mailPort = 25;
    private String user = "";
    private String password = "";
    private String fromEmailAddress = "";
    private final Map<String, String> usersMap = new LinkedHashMap<String, String>();

    public String getMailHost() {
        return mailHost;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public int getMailPort() {
        return mailPort;
    }

    public void setMailPort(int mailPort) {
        this.mailPort = mailPort;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * Each user name with its mail address.
     */
    public synchronized Map getAllUsersMap() {
        return new LinkedHashMap<String, String>(usersMap);
    }

    public synchronized String getAddress(String userName) {
        return usersMap.get(userName);
    }

    /**
     * Sets the user's mail address; a blank address removes it.
     */
    public synchronized void setAddress(String userName, String address) {
        if (StringUtils.isBlank(address)) {
            usersMap.remove(userName);
        } else {
            usersMap.put(userName, address);
        }
    }

    /**
     * Sends a plain text mail, with the files attached, through the SMTP server, signing in there
     * when a user is set.
     */
    public void send(String to, String subject, String text, File... files) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", mailHost);
        props.put("mail.smtp.port", String.valueOf(mailPort));
        Authenticator authenticator = null;
        if (StringUtils.isNotBlank(user)) {
            props.put("mail.smtp.auth", "true");
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }
        MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
        message.setFrom(new InternetAddress(StringUtils.isNotBlank(fromEmailAddress) ? fromEmailAddress : user));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        if (files.length == 0) {
            message.setText(text, "UTF-8");
        } else {
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            body.setText(text, "UTF-8");
            multipart.addBodyPart(body);
            for (File file : files) {
                MimeBodyPart part = new MimeBodyPart();
                try {
                    part.attachFile(file);
                } catch (IOException e) {
                    throw new MessagingException(e.getMessage(), e);
                }
                multipart.addBodyPart(part);
            }
            message.setContent(multipart);
        }
        Transport.send(message);
    }

    public synchronized void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            mailHost = reader.getAttrAsString("host", mailHost);
            mailPort = reader.getAttrAsInt("port", mailPort);
            user = reader.getAttrAsString("user", user);
            password = reader.getAttrAsString("password", password);
            fromEmailAddress = reader.getAttrAsString("from", fromEmailAddress);
        } else if ("User".equals(reader.getTagName())) {
            usersMap.put(reader.getAttrAsString("name", ""), reader.getAttrAsString("address", ""));
        }
    }

    public synchronized void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Email").attr("host", mailHost).attr("port", mailPort).attr("user", user)
                .attr("password", password).attr("from", fromEmailAddress);
        for (Map.Entry<String, String> entry : usersMap.entrySet()) {
            writer.startTAG("User").attr("name", entry.getKey()).attr("address", entry.getValue()).end();
        }
        writer.end();
    }
}
