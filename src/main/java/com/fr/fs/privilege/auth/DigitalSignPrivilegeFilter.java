package com.fr.fs.privilege.auth;

import com.fr.data.NetworkHelper;
import com.fr.general.FRLogger;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

/**
 * Template privilege by digital signature: a template request passes when its fr_signature
 * parameter is the SHA256withRSA signature (Base64) of the template path, made with the private
 * key of the public key (X.509, PEM or Base64) found at the key URL.
 */
public class DigitalSignPrivilegeFilter extends BasePrivilegeFilter {
    private String keyURL;

    public DigitalSignPrivilegeFilter(String keyURL) {
        this.keyURL = keyURL;
    }

    public String getKeyURL() {
        return keyURL;
    }

    @Override
    public PrivilegeVote filter(HttpServletRequest request) {
        String path = NetworkHelper.getHTTPRequestParameter(request, "reportlet");
        if (path == null) {
            path = NetworkHelper.getHTTPRequestParameter(request, "formlet");
        }
        String sign = NetworkHelper.getHTTPRequestParameter(request, "fr_signature");
        if (path == null || sign == null) {
            return PrivilegeVoteImpls.MP_AUTH_ERROR;
        }
        try (InputStream in = new URL(keyURL).openStream()) {
            String key = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(path.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign)) ? PrivilegeVoteImpls.SUCCESS : PrivilegeVoteImpls.MP_ROLE_ERROR;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return PrivilegeVoteImpls.MP_ROLE_ERROR;
        }
    }

    @Override
    public int getID() {
        return 2;
    }
}
