/*
 * Serves the "qrcode" operation without a session. It puts the platform's configured QR code image
 * ID into the request attribute "id", then passes the request to FD to write the response.
 */
package com.fr.mobile.service;

import com.fr.mobile.FMobileConfig;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.A.FD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileQRCodeService extends NoSessionIDService{
    public void process(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
        req.setAttribute("id", FMobileConfig.getInstance().getQrcodeImageID4FS());
        new FD().actionCMD(req, res);
    }

    public String actionOP() {
        return "qrcode";
    }
}
