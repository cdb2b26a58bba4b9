// Stand-in for the captcha SDK (com.jd.verify, not served by any registry): a check the user always passes, answering as the SDK does.
package com.jd.verify;

/** The page's listener for the captcha check. */
public interface g extends a_2 {
}
