package com.jd.jrapp.library.common.source;

import java.io.Serializable;

/**
 * Extra parameters of a jump (the "param" JSON of a push link): product, page and the
 * ordering source.
 */
public class ExtendForwardParamter implements Serializable {
    private static final long serialVersionUID = 1L;
    public String productId;
    public String pageId;
    public String source;
}
