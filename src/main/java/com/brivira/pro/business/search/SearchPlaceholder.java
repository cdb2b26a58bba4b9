/*
 * Declares an empty public class with no members of its own.
 */
package com.brivira.pro.business.search;

public class SearchPlaceholder {
}
