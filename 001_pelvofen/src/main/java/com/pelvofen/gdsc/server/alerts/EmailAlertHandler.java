/*
 * Sends an alert's text by SMTP email. handleAlert reads its settings as strings from the handler
 * args, fills in defaults for missing ones, and hands them to sendMsg. sendMsg builds a JavaMail
 * session and message, connects with or without authentication, sends, and closes the transport
 * whether or not sending failed. detailsToString gives sendMsg a debug summary, and main runs
 * sendMsg directly from the command line.
 */
package com.pelvofen.gdsc.server.alerts;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.sun.mail.smtp.SMTPTransport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class EmailAlertHandler implements AlertHandler {

	private transient Logger log = Logger.getLogger(EmailAlertHandler.class);
	
	/**
	 * Keys looked up in handlerArgs; getRequiredArgNames reports only the host, recipient, sender
	 * and subject keys, so port, TLS and the auth keys are optional.
	 */
	private static final String SMTPHOST_ARG = "smtpHost";
	private static final String SMTPPORT_ARG = "smtpPort";
	private static final String USETLS = "useTLS";
    private static final String RECIPLIST_ARG = "recipList";
    private static final String MSGFROM_ARG = "msgFrom";
    private static final String SUBJECT_ARG = "subjectLine";
    private static final String AUTH_ID = "authUsername";
    private static final String AUTH_PASSWORD = "authPassword";
	
	public void handleAlert(String hostName, String alertName, List matchingElements, String textMsg, Map handlerArgs) throws GDSCException {
		// A missing host falls back to "localhost"; the other string settings below fall back to
		// an empty string.
		String smtpHost = (String)handlerArgs.get(SMTPHOST_ARG);
		if(smtpHost == null) {
			smtpHost = "localhost";
		}
		
		String recipList = (String)handlerArgs.get(RECIPLIST_ARG);
		if(recipList == null) {
			recipList = "";
		}
		
		String msgFrom = (String)handlerArgs.get(MSGFROM_ARG);
		if(msgFrom == null) {
			msgFrom = "";
		}
		
		String subjectLine = (String)handlerArgs.get(SUBJECT_ARG);
		if(subjectLine == null) {
			subjectLine = "";
		}

        String authUsername = (String)handlerArgs.get(AUTH_ID);
        if(authUsername == null) {
            authUsername = "";
        }

        String authPassword = (String)handlerArgs.get(AUTH_PASSWORD);
        if(authPassword == null) {
            authPassword = "";
        }

        // Port 25 is used when the arg is absent or empty; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which is not caught here and so leaves
        // handleAlert as is, not as a GDSCException.
        int port= 25;
        if(handlerArgs.get(SMTPPORT_ARG) != null && !"".equals(handlerArgs.get(SMTPPORT_ARG))) {
            port = Integer.parseInt((String)handlerArgs.get(SMTPPORT_ARG));
        }

        // Only "true" in any case turns TLS on; any other value, such as "yes", leaves it off.
        boolean useTLS = false;
        if(handlerArgs.get(USETLS) != null && !"".equals(handlerArgs.get(USETLS))) {
            useTLS = "true".equalsIgnoreCase((String)handlerArgs.get(USETLS));
        }

        // Sender and host are trimmed but the recipient list is passed as given, to be split by
        // InternetAddress.parse in sendMsg.
        try {
            sendMsg(subjectLine, textMsg, msgFrom.trim(), recipList, smtpHost.trim(), port, useTLS, authUsername, authPassword);
        }
        catch(MessagingException me) {
            log.error("Cannot send mail!", me);
            throw new GDSCException(me);
        }
	}

    /**
     * Only the username is shown; the authPassword parameter is never appended.
     */
    public String detailsToString(String subject, String msgText, String from, String to, String host, int port, boolean useTLS, String authId, String authPassword) {
        StringBuffer debugMsg = new StringBuffer("* * * * * * * * ALERT EMAIL MESSAGE * * * * * * * * * *\n");
        debugMsg.append("\t\tTo: "); debugMsg.append(to); debugMsg.append("\n");
        debugMsg.append("\t\tVia: " + host + ":" + port + "\n");
        debugMsg.append("\t\tUse TLS: " + useTLS + "\n");
        debugMsg.append("\t\tFrom: "); debugMsg.append(from); debugMsg.append("\n");
        debugMsg.append("\t\tSubject: "); debugMsg.append(subject); debugMsg.append("\n");
        debugMsg.append("\t\tMessage:\n"); debugMsg.append(msgText); debugMsg.append("\n");
        debugMsg.append("\t\tAuthUsername: " + authId + "\n");
        // The password is masked so it never ends up in the logs.
        debugMsg.append("\t\tAuthPassword: ********\n");

        return debugMsg.toString();
    }
	
	public List getRequiredArgNames() throws GDSCException {
		ArrayList retval = new ArrayList();
		
		retval.add(SMTPHOST_ARG);
		retval.add(RECIPLIST_ARG);
		retval.add(MSGFROM_ARG);
		retval.add(SUBJECT_ARG);
		
		return retval;
	}

    public void sendMsg(String subject, String msgText, String from, String to, String host, int port, boolean useTLS, String authId, String authPassword) throws MessagingException {
        // The summary string is built on every call, even when debug logging is off.
        log.debug(detailsToString(subject, msgText, from, to, host, port, useTLS, authId, authPassword));

        boolean debug = log.isDebugEnabled();
        // Authentication happens only when the username is non-empty; with the default empty
        // username the password is ignored.
        boolean doAuth = !"".equals(authId);
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", "" + port);
        if(debug) {
            props.put("mail.debug", "true");
        }
        if(doAuth) {
            log.debug("Will do authentication to smtp server");
            props.put("mail.smtp.auth", "true");
        }
        if(useTLS) {
            log.debug("Will use tls");
            props.put("mail.smtp.starttls.enable", "true");
        }

        // No authenticator is given; credentials are passed to connect instead.
        Session session = Session.getInstance(props, null);
        session.setDebug(debug);

        log.debug("Create the message.");
        Message msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        InternetAddress[] address = InternetAddress.parse(to);
        msg.setRecipients(Message.RecipientType.TO, address);
        msg.setSubject(subject);
        msg.setSentDate(new Date());
        msg.setText(msgText);

        // The cast requires the "smtp" transport to be JavaMail's SMTPTransport, otherwise a
        // ClassCastException is thrown.
        SMTPTransport trans = (SMTPTransport)session.getTransport("smtp");
        try {
            if(doAuth) {
                log.debug("Doing the auth.");
                trans.connect(host, authId, authPassword);
                log.debug("Auth successful");
            }
            else {
                trans.connect();
            }

            // saveChanges updates the message headers before it is sent.
            msg.saveChanges();
            log.debug("Send the message");
            trans.sendMessage(msg, msg.getAllRecipients());
        }
        catch(MessagingException e) {
            log.error("Couln't get a full send", e);
            throw e;
        }
        finally {
            log.debug("Close the connection");
            trans.close();
        }

        log.debug("Done.");
    }

    public static void main(String[] args) {
        BasicConfigurator.configure();
        Logger log = Logger.getLogger(EmailAlertHandler.class);

        System.out.println("Usage: <sub> <text> <from> <to> <smtp host> <port> <use tls> <auth id> <auth password>");
        // The usage line is always printed; any count other than exactly nine arguments exits with
        // status 1.
        if(args.length != 9) {
            System.out.println("Expected all 9 args.");
            System.exit(1);
        }

        try {
            EmailAlertHandler h = new EmailAlertHandler();
            // Boolean.valueOf treats only "true" in any case as true; a non-numeric port throws
            // and is caught below.
            h.sendMsg(args[0], args[1], args[2], args[3], args[4], Integer.parseInt(args[5]), Boolean.valueOf(args[6]).booleanValue(), args[7], args[8]);
        }
        catch(Exception e) {
            log.error("Failed to send message: ", e);
        }
    }

}
