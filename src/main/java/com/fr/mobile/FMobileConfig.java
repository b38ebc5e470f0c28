package com.fr.mobile;

import com.fr.cache.AttachmentSource;
import com.fr.web.AttachmentHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Mobile settings: the platform URL, handed on by the start, and the QR code of it that the
 * app scans to find the platform.
 */
public class FMobileConfig {
    private static final int QRCODE_SIZE = 256;
    private static FMobileConfig config = new FMobileConfig();
    private String platformURL;
    private String qrcodeImageID;

    public static FMobileConfig getInstance() {
        return config;
    }

    public synchronized void setPlatformURL(String platformURL) {
        this.platformURL = platformURL;
        this.qrcodeImageID = null;
    }

    /**
     * The id of the attachment holding the PNG QR code of the platform URL, made once.
     */
    public synchronized String getQrcodeImageID4FS() throws Exception {
        if (qrcodeImageID == null || AttachmentSource.getAttachment(qrcodeImageID) == null) {
            qrcodeImageID = AttachmentHelper.addAttachment(MatrixToImageWriter.toBufferedImage(
                    new QRCodeWriter().encode(platformURL, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE)), "png", "qrcode.png").getID();
        }
        return qrcodeImageID;
    }
}
