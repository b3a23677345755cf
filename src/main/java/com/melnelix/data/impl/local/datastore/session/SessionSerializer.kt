/*
 * Turns the session into JSON bytes for a DataStore and back again. Reading decodes into the
 * private StoredSession and copies each field into a Session through its builder. Writing copies a
 * Session into StoredSession and rebuilds each user as SessionUserImpl, so a new field has to be
 * added in all three places.
 */
package com.melnelix.data.impl.local.datastore.session

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.melnelix.data.impl.local.datastore.session.builders.Session
import com.melnelix.data.impl.local.datastore.session.builders.SessionUserImpl
import com.melnelix.data.models.Session
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Stores the session as JSON.
 */
internal object SessionSerializer : Serializer<Session> {
    /**
     * Used when the store has no data: the builder's starting values with nothing changed.
     */
    override val defaultValue: Session = Session {}

    override suspend fun readFrom(input: InputStream): Session {
        val stored = try {
            // StoredSession has no default values, so JSON that lacks any field or carries an
            // unknown key fails here and is reported as corruption.
            Json.decodeFromString<StoredSession>(input.readBytes().decodeToString())
        } catch (exception: SerializationException) {
            throw CorruptionException("Unreadable session", exception)
        }
        return Session {
            sessionUsers = stored.sessionUsers
            selectedSessionUserIndex = stored.selectedSessionUserIndex
            selectedLanguageId = stored.selectedLanguageId
            contentSelectionLanguageIds = stored.contentSelectionLanguageIds
            followupCount = stored.followupCount
            tokenCount = stored.tokenCount
        }
    }

    override suspend fun writeTo(t: Session, output: OutputStream) {
        val stored = StoredSession(
            t.sessionUsers.map {
                SessionUserImpl(
                    it.accessToken, it.accessTokenExpiresIn, it.accessTokenLastRefresh,
                    it.accountId, it.userId, it.selectedContentGroupId
                )
            },
            t.selectedSessionUserIndex,
            t.selectedLanguageId,
            t.contentSelectionLanguageIds,
            t.followupCount,
            t.tokenCount
        )
        output.write(Json.encodeToString(stored).encodeToByteArray())
    }

    @Serializable
    private class StoredSession(
        val sessionUsers: List<SessionUserImpl>,
        val selectedSessionUserIndex: Int,
        val selectedLanguageId: Int,
        val contentSelectionLanguageIds: List<Int>,
        val followupCount: Int,
        val tokenCount: Int,
    )
}
