/*
 * Holds a parsed link's pagename query value and its login flag.
 */
package com.brivira.pro.utils.router

data class SchemaBean(val pageName: String?, val login: Boolean)
