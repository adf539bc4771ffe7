package common;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the product inquiry as an HTML mail by SMTP, signed in as the given account, to the
 * shop's inquiry address.
 */
public class Mail extends Authenticator {

	// the mail server: settings, the tests point them at their own server
	public static String host = System.getProperty("mail.smtp.host", "127.0.0.1");
	public static int port = Integer.getInteger("mail.smtp.port", 2525);
	public static String to = "inquiry@shop.example";
	public static String subject = "Product inquiry";

	private String _user;
	private String _pass;
	private String _body;

	public Mail(String user, String pass) {
		_user = user;
		_pass = pass;
	}

	public void setBody(String body) {
		_body = body;
	}

	public void send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.auth", "true");

		Session session = Session.getInstance(props, this);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(_user));
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		msg.setSubject(subject);
		msg.setContent(_body, "text/html; charset=utf-8");
		Transport.send(msg);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(_user, _pass);
	}
}
