/*
 * Integer id constants; DataBinderMapperImpl names ALL (0) "_all".
 */
package com.branorio.safekeyboard;

public class BrId {
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int ALL = 0;
}
