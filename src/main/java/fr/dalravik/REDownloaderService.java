package fr.dalravik;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Expansion-file downloader that supplies the licensing key, salt and alarm receiver.
 */
public class REDownloaderService extends DownloaderService {
    // You must use the public key belonging to your publisher account
    private static final String BASE64_PUBLIC_KEY = "TOFILL";
    // You should also modify this salt
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY.equals("TOFILL") ? "YOUR_BASE64_LICENSE_PUBLIC_KEY" : BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Must name the receiver that the downloader's alarms are delivered to.
        return REAlarmReceiver.class.getName();
    }

}
