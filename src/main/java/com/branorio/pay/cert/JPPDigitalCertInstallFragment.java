/*
 * Reuses JPPSMSFullFragment unchanged as the certificate install page.
 */
package com.branorio.pay.cert;

import com.branorio.pay.core.verify.JPPSMSFullFragment;

public class JPPDigitalCertInstallFragment extends JPPSMSFullFragment {
}
