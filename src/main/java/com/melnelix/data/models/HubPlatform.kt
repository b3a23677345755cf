/*
 * Wraps optional hub data with nullable trace identifier and version strings.
 */
package com.melnelix.data.models

interface HubPlatform {
    val data: DataHub?
    val traceIdentifier: String?
    val version: String?
}
