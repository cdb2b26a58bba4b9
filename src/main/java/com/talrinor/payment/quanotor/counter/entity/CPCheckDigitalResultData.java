/*
 * Wraps one nested CertificateInfo with a certificate page's display data: logos for dark and
 * bright modes, button text, a main description, a sub-description title and lines, and a title.
 * certificateInfo is a public field and may be null.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.Collection;

public class CPCheckDigitalResultData implements Serializable {
    public CertificateInfo certificateInfo;
    public static class CertificateInfo implements Serializable {
        private String darkModeLogo;
        private String brightModeLogo;
        private String buttonText;
        private String mainDesc;
        private String subDescTitle;
        /**
         * Its entries read as Strings, but the wildcard type lets nothing be added through this
         * reference.
         */
        private Collection<? extends String> subDescInfos;
        private String title;
        public String getDarkModeLogo() { return darkModeLogo; }
        public String getBrightModeLogo() { return brightModeLogo; }
        public String getButtonText() { return buttonText; }
        public String getMainDesc() { return mainDesc; }
        public String getSubDescTitle() { return subDescTitle; }
        public Collection<? extends String> getSubDescInfos() { return subDescInfos; }
        public String getTitle() { return title; }
    }
}
