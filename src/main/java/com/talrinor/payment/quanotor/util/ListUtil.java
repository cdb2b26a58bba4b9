/*
 * Null-safe emptiness checks: null counts as empty, so isNotEmpty also means non-null.
 */
package com.talrinor.payment.quanotor.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
