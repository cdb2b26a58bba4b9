package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

/**
 * Data handed between modules as a Bundle.
 */
public interface PageNameProvider {
    Bundle asBundle();
}
