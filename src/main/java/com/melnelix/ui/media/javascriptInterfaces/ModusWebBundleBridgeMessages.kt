/*
 * Names the bridge calls a web bundle can make and turns collections into the JSON array the
 * bridge returns for them. WebBundleBridgeCall.toType looks an entry up by its method string, so
 * only these strings, not the entry names, must match what a web bundle sends.
 */
package com.melnelix.ui.media.javascriptInterfaces

import com.melnelix.data.models.Collection
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The calls of the web bundle bridge, by the method name a web bundle sends. */
enum class ModusWebBundleBridgeMessages(val method: String) {
    TakePhoto("takePhoto"),
    ScanBarCode("scanBarCode"),
    SendEmail("sendEmail"),
    SendEmailPdfFromHtml("sendEmailPdfFromHtml"),
    GetUsersName("getUsersName"),
    GetUsersEmail("getUsersEmail"),
    GetUsersRegions("getUsersRegions"),
    SendEmailBase64Attachment("sendEmailBase64Attachment"),
    SendEmaiMultiPagePdf("sendEmailMultiPagePdf"),
    SetValue("setValue"),
    SetItem("setItem"),
    SetValueGlobal("setValueGlobal"),
    SetGlobalItem("setGlobalItem"),
    GetValue("getValue"),
    GetItem("getItem"),
    GetValueGlobal("getValueGlobal"),
    GetGlobalItem("getGlobalItem"),
    LogEvent("logEvent"),
    AsyncHttpRequest("asyncHttpRequest"),
    GetAgendas("getAgendas"),
    SendAgendas("sendAgendas"),
    CaptureLead("captureLead"),
    PromptShareWithData("promptShareWithData"),
    /**
     * Unknown method strings also map to this entry.
     */
    Error("error"),
    GetUser("getUser"),
    GetAccessToken("getAccessToken"),
}

/** The collections (agendas) as the bridge hands them to a web bundle. */
fun List<Collection>.toJson() = JsonArray(map {
    // Each collection becomes one object with the id as a string, name, description and isShared;
    // an empty list gives an empty array.
    buildJsonObject {
        put("id", it.id.toString())
        put("name", it.name)
        put("description", it.description)
        put("isShared", it.isShared)
    }
})
