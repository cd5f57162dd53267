/*
 * Covers VersionAc's update flow, YJFKAc's feedback form and EmailUtil's feedback mail. The update
 * test accepts the dialog and waits for an install intent that points at the downloaded file. The
 * up-to-date test raises the package's versionCode so that no dialog appears. The mail test reads
 * EmailUtil's private message by reflection and redirects its session to a local socket before the
 * queued send runs. smtp() plays the server side of that session on another thread and returns
 * what the client sent.
 */
package com.bm.gangneng;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.bm.gangneng.mime.VersionAc;
import com.bm.gangneng.mime.YJFKAc;
import com.bm.gangneng.sendMsg.EmailUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.*;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static com.bm.gangneng.ProfileTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Version check and update, feedback, and the feedback mail. */
public class VersionFeedbackTest extends AppRun {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        signIn("13800000001");
        MainAc main = open(MainAc.class);
        // drawer() comes from the static import of ProfileTest.
        tap(drawer(main), "版本更新");
        VersionAc ver = next(main);
        // The installed version 1.0 against the server's V2 produces the upgrade line.
        assertTrue(texts(ver), texts(ver).contains("当前版本 V1.0\nNEW 当前有新版本可以更新\n最新版本为V2,点击升级版本\n"));
        tap(ver, "最新版本为V2,点击升级版本");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The download finishes asynchronously, so the started activity is polled and the first
        // non-null intent is kept.
        waitFor(() -> (install[0] = shadowOf(ver).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install[0].getAction() + " " + install[0].getType());
        // The file's bytes equal what the server serves for the download, so the installer is
        // given the downloaded copy.
        assertEquals("gangneng_v2.apk", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void feedbackNeedsAPhoneAndIsStored() {
        signIn("13800000001");
        MainAc main = open(MainAc.class);
        tap(drawer(main), "意见反馈");
        YJFKAc fk = next(main);
        ((EditText) fk.findViewById(R.id.et_content)).setText("加气站排队太久");
        tap(fk, "提交");
        // Content alone is refused with a toast asking for a contact number.
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) fk.findViewById(R.id.et_phone)).setText("13900000000");
        tap(fk, "提交");
        waitFor(fk::isFinishing);
        // Exactly one complaint is recorded, so the refused first submit sent nothing.
        assertEquals(1, server.records("complain").size());
        Map<String, String> r = server.records("complain").get(0);
        // The record carries the content, the typed phone and the signed-in user's id, 1.
        assertEquals("加气站排队太久 13900000000 1", r.get("complainContent") + " " + r.get("phone") + " " + r.get("userId"));
    }

    /** Answers one SMTP session; returns the AUTH credentials and the DATA. */
    static String[] smtp(ServerSocket server) throws IOException {
        // Only one connection is accepted, and the socket closes when QUIT is answered or an
        // exception ends the session.
        try (Socket s = server.accept()) {
            // ISO-8859-1 maps each byte to one char, so the mail's raw bytes survive into got[1]
            // and back out in the test.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
            String[] got = {"", ""};
            // The greeting is written before the loop, and each pass flushes the pending reply
            // before reading the next command.
            out.write("220 test\r\n");
            while (true) {
                out.flush();
                // If the client closes early, readLine returns null and startsWith throws, ending
                // the session with an exception.
                String line = in.readLine();
                // Advertising only AUTH PLAIN makes the client send its credentials as one base64
                // line.
                if (line.startsWith("EHLO")) out.write("250-test\r\n250 AUTH PLAIN\r\n");
                else if (line.startsWith("AUTH PLAIN")) {
                    // substring(11) skips the 11 characters of "AUTH PLAIN "; the decoded PLAIN
                    // value holds the authorization id, user and password separated by NUL
                    // characters.
                    got[0] = new String(Base64.getDecoder().decode(line.substring(11)), StandardCharsets.UTF_8);
                    out.write("235 ok\r\n");
                } else if (line.equals("DATA")) {
                    out.write("354 go\r\n");
                    out.flush();
                    StringBuilder d = new StringBuilder();
                    // Lines are read up to the lone dot that ends DATA, each kept with CRLF, and
                    // dot-stuffed lines are kept as received.
                    for (String l; !(l = in.readLine()).equals("."); ) d.append(l).append("\r\n");
                    got[1] = d.toString();
                    out.write("250 ok\r\n");
                } else if (line.equals("QUIT")) {
                    out.write("221 bye\r\n");
                    out.flush();
                    return got;
                } else out.write("250 ok\r\n");
            }
        }
    }

    @Test
    public void feedbackMailIsBuiltAndSent() throws Exception {
        EmailUtil mail = EmailUtil.getInstance();
        mail.sendMail("加气站排队太久");
        // message is private, so it is read by reflection to reach the session EmailUtil built.
        Field f = EmailUtil.class.getDeclaredField("message");
        f.setAccessible(true);
        Properties p = ((Message) f.get(mail)).getSession().getProperties();
        // The built session uses port 465 with authentication and SSL switched on.
        assertEquals("smtp.163.com 465 true true", p.get("mail.smtp.host") + " " + p.get("mail.smtp.port") + " "
                + p.get("mail.smtp.auth") + " " + p.get("mail.smtp.ssl.enable"));
        // The send is still queued on the main looper: point it at a plain local listener instead.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The send has not yet run, so changing the session's properties now redirects it;
            // settle() below then runs it against the listener.
            p.put("mail.smtp.host", "127.0.0.1");
            p.put("mail.smtp.port", "" + listener.getLocalPort());
            // SSL and the socket factory class are removed so that the client speaks plain SMTP to
            // the listener.
            p.remove("mail.smtp.ssl.enable");
            p.remove("mail.smtp.socketFactory.class");
            // The server side runs on its own thread because settle() runs the send on the test
            // thread, which would otherwise wait forever for replies.
            FutureTask<String[]> got = new FutureTask<>(() -> smtp(listener));
            new Thread(got).start();
            settle();
            // The ten-second limit makes the test fail instead of hanging if no session arrives.
            String[] s = got.get(10, TimeUnit.SECONDS);
            assertEquals("sender@mail.example\0sender@mail.example\0YOUR_MAIL_PASSWORD", s[0]);
            // The DATA is parsed back into a MimeMessage so that subject, sender, recipient and
            // body are compared decoded.
            MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(s[1].getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("反馈邮件 sender@mail.example receiver@mail.example 加气站排队太久", m.getSubject() + " " + m.getFrom()[0]
                    + " " + m.getAllRecipients()[0] + " " + m.getContent());
        }
    }

    @Test
    public void upToDateVersionStartsNoDownload() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 2 makes the app current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2; // the server's latest
        VersionAc ver = open(VersionAc.class);
        assertTrue(texts(ver), texts(ver).contains("当前是最新版本\n暂无最新版本\n"));
        tap(ver, "暂无最新版本");
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // The check passes when no dialog was ever built or when one exists but is not showing.
        assertFalse(asked != null && asked.isShowing());
    }
}
