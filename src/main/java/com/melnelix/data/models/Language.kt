/*
 * A language the app offers, named by id, name and code.
 */
package com.melnelix.data.models

interface Language {
    val id: Int
    val name: String
    val code: String
}
