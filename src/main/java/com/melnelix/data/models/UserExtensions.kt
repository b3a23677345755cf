/*
 * Builds a display name from non-blank name parts, and copies any User with chosen profile fields
 * replaced.
 */
package com.melnelix.data.models

/**
 * Blank parts are dropped, so "Ann" and " " give "Ann" with no trailing space.
 */
val User.fullName get() = listOf(firstName, lastName).filter { !it.isBlank() }.joinToString(separator = " ")

fun User.copy(
        firstName: String = this.firstName,
        lastName: String = this.lastName,
        phoneNumber: String = this.phoneNumber,
        email: String = this.email,
        company: String = this.company,
        position: String = this.position,
        profilePicture: String = this.profilePicture,
    ): User {
    // id, accountId and bio are forwarded to the original, but equals and hashCode are not
    // delegated, so copies compare by identity.
    return object : User by this {
        override val firstName = firstName
        override val lastName = lastName
        override val phoneNumber = phoneNumber
        override val email = email
        override val company = company
        override val position = position
        override val profilePicture = profilePicture
    }
}
