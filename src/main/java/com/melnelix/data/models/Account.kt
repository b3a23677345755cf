/*
 * Read-only account settings: identity plus flags for presentations, micro-learning, downloads and
 * embedded learning.
 */
package com.melnelix.data.models

interface Account {
    val id: Int
    val name: String
    val isPresentationEnabled: Boolean
    val microLearningEnabled: Boolean
    val downloadAllContent: Boolean
    val downloadAsIGo: Boolean
    val useBrainsharkEmbeddedLearning: Boolean
}
