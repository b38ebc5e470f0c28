/*
 * Serves "get_report_cover", which returns a cover image by its "id" parameter. getCoverBytes
 * first asks the delegate attachment cache. On a miss it reads the file of that name from
 * WEB-INF/resources/mobile/cover under the web root and caches the result, so later requests skip
 * the disk. Mobile devices receive the image re-encoded as base64 PNG text. Other devices receive
 * the stored bytes unchanged, labelled image/png.
 */
package com.fr.fs.web.service;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表放到画册首页, 通过id获取指定路径的封面base64字符流
 */
public class FSMainGetReportCoverAction extends ActionNoSessionCMD {
    /**
     * Read chunk of 8,192 bytes: a 20,000-byte cover is read in chunks of 8,192, 8,192 and 3,616.
     */
    private static final int INDATASIZE = 1024 * 8;

    @Override
    public String getCMD() {
        return "get_report_cover";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String coverID = WebUtils.getHTTPRequestParameter(req, "id");
        // Without an id parameter, nothing is written to the response.
        if(coverID != null) {
            byte[] bytes = getCoverBytes(req, coverID);
            if (WebUtils.getDevice(req).isMobile()) {//手机端
                // ImageIO.read returns null when the bytes are not an image format it can decode,
                // such as the empty array that getCoverBytes returns for a missing result.
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                String base64Str = Base64.encode(image, "png");
                PrintWriter pw = WebUtils.createPrintWriter(res);
                pw.print(base64Str);

                pw.flush();
                pw.close();
            } else {//pc端使用, pc端显示
                // The PC branch sends the bytes as stored and labels them image/png whatever their
                // real format. Write and close failures are swallowed.
                res.setContentType("image/png");
                OutputStream os = res.getOutputStream();
                try {
                    os.write(bytes);
                } catch (Exception ignore) {

                }
                try {
                    os.flush();
                    os.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 读取封面图片内容, 优先从缓存中获取, 缓存中没有时从本地文件读取并放入缓存
     */
    private byte[] getCoverBytes(HttpServletRequest req, String coverID) throws Exception {
        Attachment attachment = AttachmentSource.getDelegateAttachment(coverID);
        byte[] result;
        if(attachment == null) {
            //封面id只能是文件名, 不允许带路径
            if (coverID.contains("/") || coverID.contains("\\") || coverID.contains("..")) {
                throw new IllegalArgumentException("Invalid cover id: " + coverID);
            }
            String virtualPath = req.getSession().getServletContext().getRealPath("/");
            String path = StableUtils.pathJoin(new String[]{virtualPath, "WEB-INF", "resources", "mobile",
                    "cover", coverID});
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try (FileInputStream fin = new FileInputStream(path)) {
                byte[] b = new byte[INDATASIZE];
                int len;
                while ((len = fin.read(b, 0, b.length)) != -1) {
                    bout.write(b, 0, len);
                }
            }
            bout.flush();
            result = bout.toByteArray();
            // Cached under the cover ID so the next request for it is served by
            // getDelegateAttachment.
            AttachmentSource.putDelegateAttachment(coverID, new Attachment(coverID, "image", coverID, result));
        } else {
            result = attachment.getBytes();
        }

        // A cached attachment with null bytes becomes an empty array, so callers never receive
        // null.
        if (result == null) {
            result = new byte[0];
        }

        return result;
    }
}
