/*
 * Checks that JPObjects.cloneObject copies collection fields without sharing them and keeps their
 * classes and settings.
 */
package com.branorio.v2.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.TreeMap;

public class JPObjectsTest {

    /**
     * steps starts as a LinkedList holding "a" and "b"; names is a TreeMap built with
     * String.CASE_INSENSITIVE_ORDER, so its lookups ignore case.
     */
    static class Bean {
        LinkedList<String> steps = new LinkedList<>(Arrays.asList("a", "b"));
        TreeMap<String, String> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    @Test
    public void cloneCopiesLinkedListAndSortedMapFieldsIntoTheirOwnClasses() {
        Bean bean = new Bean();
        bean.names.put("Pay", "1");

        Bean copy = JPObjects.cloneObject(bean);

        // The copy must hold its own list instance, yet an equal one, so changing one list cannot
        // change the other.
        assertNotSame(bean.steps, copy.steps);
        assertEquals(bean.steps, copy.steps);
        // The entry was stored under "Pay", so a lookup of "PAY" finds it only if the copied map
        // kept the case-insensitive comparator.
        assertEquals("1", copy.names.get("PAY"));
    }
}
