/*
 * Checks whether the app is signed with an expected certificate. The constructor computes the
 * SHA-1 digest of the first signing certificate of the app's own package and formats it as
 * colon-separated uppercase hex. It stores the result both in the instance and in the static
 * currentSignature, which all instances share. checkSignature and isSignatureValid then compare
 * that stored string with the expected value.
 */
package security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {
    public Context context;
    /**
     * Each new instance overwrites this with the hash it computed.
     */
    public static String currentSignature="";
        public String signatureHash=null,expectedSignature;

    public SignatureVerifier(Context mContext) {
        context = mContext;
        expectedSignature =
                "0B:A4:B9:3A:00:AA:78:78:4A:30:3F:85:D2:C0:DD:4C:3A:F4:97:47";
        signatureHash=computeSignatureHash();
        currentSignature=signatureHash;
    }

    public final String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits joined by colons, so n bytes give 3n-1 chars.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString widens the signed byte first. 0x85 gives ffffff85, which is cut
            // to 85, and 0x0B gives b, which is padded to 0B.
            String hexString = Integer.toHexString(bytes[i]);
            int length = hexString.length();

            if (length == 1) {
                hexString = 0 + hexString;
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            sb.append(hexString.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    public boolean checkSignature(){
        // Both sides are trimmed before an exact, case-sensitive comparison, and a null expected
        // value gives false.
        if (expectedSignature!=null){
            expectedSignature=expectedSignature.trim();
            signatureHash=signatureHash.trim();
            if (signatureHash.equals(expectedSignature)){
                return true ;
            }
        }
        return false;
    }

    public String computeSignatureHash() {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signs = packageInfo.signatures;
        // Only the first signature entry is used.
        Signature sign = signs[0];
        byte[] certificate = sign.toByteArray();
        InputStream input = new ByteArrayInputStream(certificate);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c =
                    (X509Certificate) cf.generateCertificate(input
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            // The digest covers the DER encoding of the whole certificate, not only its public
            // key.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte [] publicKey = md.digest(c.getEncoded());
            hexString = bytesToHex(publicKey) ;
        } catch (NoSuchAlgorithmException e1 ) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        // This is null when the digest or encoding step throws, since those exceptions are only
        // printed.
        return hexString;
    }

    public boolean isSignatureValid() {
        signatureHash=signatureHash.trim();
        // Compares against a literal equal to the value the constructor puts in expectedSignature,
        // so later changes to that field do not affect this check.
        if(signatureHash.equals("0B:A4:B9:3A:00:AA:78:78:4A:30:3F:85:D2:C0:DD:4C:3A:F4:97:47")    ) {
            return true;
        } else {
            return false;
        }
    }
}
