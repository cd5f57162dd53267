package com.bm.gangneng.sendMsg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import javax.mail.MessagingException;
import javax.mail.Transport;

/**
 * 发送邮件工具类
 */
public class EmailUtil {

    private static EmailUtil instance = null;
    javax.mail.Message message;

    public static synchronized EmailUtil getInstance() {
        if (instance == null) {
            instance = new EmailUtil();
        }
        return instance;
    }

    /**
     * Builds the message synchronously, then posts to handler so the actual send happens later on
     * a worker thread.
     */
    public void sendMail(String msg) {
        try {

            MailSenderInfo mailInfo = new MailSenderInfo();
            mailInfo.setMailServerHost("smtp.163.com");
            mailInfo.setMailServerPort("465");
            mailInfo.setValidate(true);

            mailInfo.setUserName("sender@mail.example");//用户名
            mailInfo.setPassword("YOUR_MAIL_PASSWORD");//密码
            mailInfo.setFromAddress("sender@mail.example");//发送地址
            mailInfo.setToAddress("receiver@mail.example");//接收地址
            mailInfo.setSubject("反馈邮件");//标题
            mailInfo.setContent(msg);
            // 这个类主要来发送邮件
            SimpleMailSender mailSender = new SimpleMailSender();
            // message is stored on the shared instance, but each send takes its own message along,
            // so a second call before the send runs does not replace the first.
            message = mailSender.sendTextMail(mailInfo);
            // The message code is not checked by handler. Any message triggers a send of the
            // message it carries.
            handler.obtainMessage(3, message).sendToTarget();
        } catch (Exception e) {
            // A failure while building the message is only logged, and nothing is posted to
            // handler.
            Log.e("==SendMail", e.getMessage(), e);
        }
    }

    /**
     * The Handler binds to the looper of the thread that first creates the instance.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final javax.mail.Message mail = (javax.mail.Message) msg.obj;
            // 网络发送不能在主线程执行
            new Thread() {
                public void run() {
                    try {
                        Transport.send(mail);
                        Log.d("send", "chenggong");
                    } catch (MessagingException e) {
                        Log.d("==SendMail", e.getMessage(), e);
                    }
                }
            }.start();
        }

    };

}
