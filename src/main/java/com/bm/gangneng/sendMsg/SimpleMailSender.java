/*
 * Turns a MailSenderInfo into an unsent JavaMail message. The session properties and an optional
 * password authenticator feed a new Session, and the message is filled from the info's addresses,
 * subject and text.
 */
package com.bm.gangneng.sendMsg;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 简单邮件（不带附件的邮件）: builds the message; EmailUtil sends it.
 */
public class SimpleMailSender {

    /**
     * 以文本格式构建邮件
     *
     * @param mailInfo 待发送的邮件的信息
     */
    public Message sendTextMail(final MailSenderInfo mailInfo) throws MessagingException {
        // 判断是否需要身份认证
        Authenticator authenticator = null;
        Properties pro = mailInfo.getProperties();
        if (mailInfo.isValidate()) {
            // 如果需要身份认证，则创建一个密码验证器
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The user name and password are read from mailInfo only when the session asks
                    // to authenticate, not when the message is built.
                    return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
                }
            };
        }
        // 根据邮件会话属性和密码验证器构造一个发送邮件的session
        Session sendMailSession = Session.getInstance(pro, authenticator);
        Message mailMessage = new MimeMessage(sendMailSession);
        // A malformed from or to address makes InternetAddress throw AddressException, a
        // MessagingException, so no message is returned.
        mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
        mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
        mailMessage.setSubject(mailInfo.getSubject());
        mailMessage.setSentDate(new Date());
        mailMessage.setText(mailInfo.getContent());
        return mailMessage;
    }
}
