/*
 * Which Keycloak account page the profile editor opens: the account's profile page (the user edits
 * names, e-mail, phone there) or its password page.
 */
package com.calberio.model.core.data.configuration

enum class KeycloakProfileMode {
    USER_PROFILE_EDIT,
    PASSWORD_EDIT,
}
