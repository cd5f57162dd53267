// Stand-in for the SMS gateway behind user/getAuthCode.do (a sign-in service that texts verification codes):
// it makes a 6-digit code per phone and type, prints it instead of texting it, and lets a test read it.
package standin.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class SmsGateway {
    private static final Map<String, String> last = new HashMap<>(), open = new HashMap<>();
    private static final Random rnd = new SecureRandom();

    private SmsGateway() {
    }

    static synchronized String send(String phone, String type) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        last.put(phone + "|" + type, code);
        open.put(phone + "|" + type, code);
        System.out.println("[SmsGateway] 验证码 " + code + " -> " + phone + " (type " + type + ")");
        return code;
    }

    /** The last code sent to this phone for this type (still readable after it was used), or null. */
    public static synchronized String lastCode(String phone, String type) {
        return last.get(phone + "|" + type);
    }

    /** Uses up an open code of this phone (of the given type, or of any type when type is null); returns its type, or null. */
    static synchronized String take(String phone, String type, String code) {
        for (Iterator<Map.Entry<String, String>> it = open.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().startsWith(phone + "|") && (type == null || e.getKey().equals(phone + "|" + type))
                    && e.getValue().equals(code)) {
                it.remove();
                return e.getKey().substring(phone.length() + 1);
            }
        }
        return null;
    }

    static synchronized void reset() {
        last.clear();
        open.clear();
    }
}
