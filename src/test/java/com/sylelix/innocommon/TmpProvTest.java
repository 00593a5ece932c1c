package com.sylelix.innocommon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpProvTest {
    @Test public void p() throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA"); g.initialize(2048);
        java.security.KeyPair kp = g.generateKeyPair();
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, kp.getPrivate());
        System.out.println("PROV " + c.getProvider() + " " + java.security.KeyFactory.getInstance("RSA").getProvider());
    }
}
