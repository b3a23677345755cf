/*
 * Builds Android share intents for the medias picked in a share dialog. Callers first pass ids to
 * setContentItemIds, which updates viewModelState. mediasFlow maps each state into the combined
 * media list: direct ids plus the ids of every chosen collection. getShareIntent then posts a
 * share to get a URL and formats each media's share strings into an HTML body and a plain-text
 * body. It fills these into a template and wraps the result in an intent for the chosen target.
 */
package com.melnelix.ui.common.components.dialogs.share

import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.EmailTemplate
import com.melnelix.data.models.Media
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.EmailTemplateRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.domain.observers.ObserveLanguageDetail
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.ui.common.R
import com.melnelix.ui.common.util.Localizer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@HiltViewModel
class ShareDialogViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val emailTemplateRepository: EmailTemplateRepository,
    private val categoryRepository: CategoryRepository,
    private val collectionRepository: CollectionRepository,
    private val observeLanguageDetail: ObserveLanguageDetail,
    private val observeSessionDetail: ObserveSessionDetail
): ViewModel() {

    /**
     * Holds the ids last given to setContentItemIds; both mediasFlow and getShareTemplate read
     * from it.
     */
    private val viewModelState = MutableStateFlow(ShareDialogViewModelState())

    // medias chosen directly plus the medias of the chosen collections
    private val mediasFlow: StateFlow<List<Media>> = viewModelState
        .map { state ->
            val collectionMediaIds = state.collectionIds.flatMap { collectionRepository.getMediaIdsForCollection(it) }
            // Plain concatenation keeps repeats, so picking media 5 directly and a collection
            // holding 5 asks for [5, 5].
            mediaRepository.getMedias(state.mediaIds + collectionMediaIds)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Every call replaces all three lists, so omitted arguments reset to empty, e.g. passing only
     * collectionIds clears earlier mediaIds.
     */
    fun setContentItemIds(mediaIds: List<Int> = listOf(), categoryIds: List<Int> = listOf(), collectionIds: List<UUID> = listOf()) {
        viewModelState.update { it.copy(mediaIds = mediaIds, categoryIds = categoryIds, collectionIds = collectionIds) }
    }

    suspend fun getShareIntent(context: Context, localizer: Localizer, target: ShareTarget): Intent? {

        // The share is posted before any text is built; without a URL no intent is returned.
        val shareUrl = getShareUrl(context) ?: return null

        // create a content share with the message formatted with each media's share string
        val medias = mediasFlow.value
        // With two medias this gives the URL, two breaks, then both HTML share strings joined by a
        // single break.
        val emailHtmlContent = "$shareUrl <br><br>${medias.joinToString("<br>") { media -> media.shareStringHtml }}\n"
        val smsPlainTextContent = "$shareUrl ${medias.joinToString("\n") { media -> media.shareString }}\n"

        // create email html content with the message inserted into the template
        val emailTemplate = getShareTemplate()
        // Fallback order is the first media template, then a label for the selected language, then
        // the bundled string resource.
        val emailHtmlTemplate = emailTemplate?.messageHtml ?: getLabelValue("Email template html") ?: localizer.localizedStringResource(context, R.string.share_template_default_body_html)
        val smsPlainTextTemplate = emailTemplate?.messagePlaintext ?: getLabelValue("Email template plaintext") ?: localizer.localizedStringResource(context, R.string.share_template_default_body_plaintext)
        // The placeholder is replaced literally rather than through format, so any other percent
        // signs in the template stay as written.
        val emailHtmlContentMessage = emailHtmlTemplate.replace("%1\$s", emailHtmlContent)
        val smsPlainTextContentMessage = smsPlainTextTemplate.replace("%1\$s", smsPlainTextContent)
        // The subject skips the label lookup and falls straight to the resource.
        val subjectLine = emailTemplate?.subject ?: localizer.localizedStringResource(context, R.string.share_template_default_subject)

        // create the intent
        return when(target) {
            ShareTarget.Email -> {
                Intent(Intent.ACTION_SENDTO).apply {
                    data = "mailto:".toUri()
                    // The email body is converted from HTML to styled text, while the Outlook
                    // branch passes the raw HTML string.
                    putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(emailHtmlContentMessage, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    putExtra(Intent.EXTRA_SUBJECT, subjectLine)
                }
            }
            ShareTarget.Sms -> {
                Intent(Intent.ACTION_SENDTO).apply {
                    data = "smsto:".toUri()
                    // SMS apps read the sms_body extra as the prefilled message.
                    putExtra("sms_body", smsPlainTextContentMessage)
                }
            }
            ShareTarget.Outlook -> {
                Intent(Intent.ACTION_SENDTO).apply {
                    data = "mailto:".toUri()
                    putExtra(Intent.EXTRA_TEXT, emailHtmlContentMessage)
                    putExtra(Intent.EXTRA_SUBJECT, subjectLine)
                    // Setting the package limits resolution to that one app; if it is not
                    // installed, starting the intent throws ActivityNotFoundException.
                    `package` = "com.microsoft.office.outlook"
                }
            }
            ShareTarget.WhatsApp -> {
                // Uses ACTION_SEND with a MIME type instead of a URI scheme, carrying the
                // plain-text message.
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, smsPlainTextContentMessage)
                    `package` = "com.whatsapp"
                }
            }
        }
    }

    private suspend fun getShareTemplate(): EmailTemplate? {
        // Only directly chosen media ids are used here, so medias reached through collections do
        // not select a template.
        return emailTemplateRepository.getTemplatesForMedias(viewModelState.value.mediaIds).firstOrNull()
    }

    private suspend fun getShareTemplates(): List<EmailTemplate> {
        return emailTemplateRepository.getTemplatesForMedias(viewModelState.value.mediaIds)
    }

    private suspend fun getLabelValue(key: String): String? {
        // Reads the current session language once via first(); a missing language detail or
        // missing key yields null, which moves to the next fallback.
        val languageDetail = observeLanguageDetail(
            ObserveLanguageDetail.Params(
                observeSessionDetail.flow.value.selectedLanguageId
            )
        ).first()

        return languageDetail?.labels?.firstOrNull { it.key == key }?.value
    }

    /**
     * By default it shares the currently resolved medias as PUBLIC with an empty title.
     */
    suspend fun getShareUrl(context: Context, mediaIds: List<Int> = mediasFlow.value.map { it.id }, privacySetting: String = "PUBLIC", title: String = "", addToken: Boolean = false): String? {
        // A new random id is generated on each call, so repeated shares post separate messages.
        val messageId = UUID.randomUUID()
        val token = observeSessionDetail.flow.value.selectedSessionUser?.accessToken ?: ""
        // Locale.ROOT makes the uppercasing independent of the device locale, so "public" becomes
        // "PUBLIC" everywhere.
        val privacySettingType = privacySetting.uppercase(Locale.ROOT)
        return  emailTemplateRepository.postShareMedia(
            messageId,
            mediaIds,
            privacySettingType,
            title = title,
            group_id = observeSessionDetail.flow.value.selectedSessionUser?.selectedContentGroupId ?: -1
        ).ifEmpty {
            // An empty response is turned into null, which makes getShareIntent return null.
            null
        }
    }

}
