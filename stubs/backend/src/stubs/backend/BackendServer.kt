// Stand-in for the app's backend (its REST API: sign-in, accounts, users, content, events,
// uploads, digital sales rooms, notifications, e-mail templates, shared collections, web bundles;
// the hub platform "Btc" discovery API; the SSO sign-in page; the media file host), which does not
// exist here. A small HTTP server on this machine: it serves the paths of the app's Retrofit services
// (com.melnelix.data.impl.remote.services), computes each reply from the data it is started with
// (a JSON file such as sample-data.json) and from the request, checks credentials and tokens, keeps
// what is posted to it and generates the media files (PDF, PNG/JPEG, HTML, text) from the data.
// "{base}" in the data stands for this server's address in replies.
//
// In process: BackendServer.start(port, dataJson). Standalone, once the tests are compiled:
//   java -cp target/test-classes:<kotlin-stdlib, kotlinx-serialization-json-jvm and -core-jvm jars> \
//     stubs.backend.BackendServerKt stubs/backend/sample-data.json 8765
// GET /_stub/state shows the current data with what was posted; POST /_stub/reset with a data
// JSON starts over.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object BackendServer {
    private class Session(val userId: Int, val accountId: Int, val expiresAt: Long)
    private class Reply(val code: Int, val body: ByteArray, val type: String = "application/json", val location: String? = null)

    private var server: HttpServer? = null
    /** The data it was started with plus what was posted (lists under their own keys). */
    private val state = mutableMapOf<String, JsonElement>()
    private val sessions = mutableMapOf<String, Session>()
    private val uploads = mutableMapOf<String, ByteArray>()

    /**
     * Serves [dataJson] on localhost:[port]. If the port is taken, the server is taken to be
     * running already (e.g. loaded by another class loader) and is reset to [dataJson] over HTTP.
     */
    @Synchronized
    fun start(port: Int, dataJson: String) {
        reset(dataJson)
        if (server != null) return
        server = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        } catch (e: BindException) {
            val connection = URL("http://localhost:$port/_stub/reset").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(dataJson.toByteArray()) }
            check(connection.responseCode == 200) { "Port $port is taken by something else" }
            return
        }
        server!!.apply {
            createContext("/") { handle(it) }
            executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            start()
        }
    }

    @Synchronized
    private fun reset(dataJson: String) {
        state.clear()
        state.putAll(Json.parseToJsonElement(dataJson).jsonObject)
        sessions.clear()
        uploads.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(Request(exchange)) }
        } catch (e: Exception) {
            error(if (e is NoSuchElementException) 404 else 400, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private class Request(exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.path.trim('/')
        val query = parseForm(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val form by lazy { if (type.startsWith("application/x-www-form-urlencoded")) parseForm(String(body)) else emptyMap() }
        val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost")
        /** "Bearer <token>[ more]" in the Authorization header, or the access_token query. */
        val token = exchange.requestHeaders.getFirst("Authorization")?.split(" ")
            ?.let { if (it[0] == "Bearer") it.getOrNull(1) else it[0] } ?: query["access_token"]

        fun json() = Json.parseToJsonElement(String(body)).jsonObject

        /** multipart/form-data parts: name to (file name, bytes). */
        fun parts(): Map<String, Pair<String?, ByteArray>> {
            val boundary = "--" + type.substringAfter("boundary=").trim('"')
            return String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).associate { part ->
                val (head, content) = part.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
                Regex("\\bname=\"([^\"]*)\"").find(head)!!.groupValues[1] to
                    (Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) to
                        content.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            }
        }
    }

    private fun route(r: Request): Reply {
        val key = "${r.method} ${r.path}"
        /** The * parts of pattern in this request ("GET users/ * /profile"), or null. */
        fun match(pattern: String) =
            Regex("^" + pattern.replace("*", "([^/]+)") + "$").find(key)?.groupValues?.drop(1)

        match("POST _stub/reset")?.let { reset(String(r.body)); return json(JsonObject(emptyMap()), r) }
        match("GET _stub/state")?.let { return json(JsonObject(state), r) }
        match("GET files/*/*")?.let { (folder, name) -> return file(folder, name) }
        match("GET dsr/*")?.let { (guid) -> return roomPage(guid, r) }
        match("GET sso/login")?.let { return ssoPage(r.query["subdomain"] ?: "", r.query["redirect_url"] ?: "") }
        match("POST sso/login")?.let {
            val token = signIn(r.form, r.form["subdomain"]) ?: return error(401, "Invalid user name or password")
            return Reply(302, ByteArray(0), location = r.form["redirect_url"] + "?token=" + token.str("access_token"))
        }
        match("POST api/auth/subdomains")?.let {
            val users = list("users").filter { it.str("username") == r.form["username"] && it.str("password") == r.form["password"] }
            if (users.isEmpty()) return error(401, "Invalid user name or password")
            return json(JsonArray(users.map { user ->
                val account = find("accounts", user.int("account_id"))
                obj("subdomain" to account.str("subdomain"), "name" to account.str("name"))
            }), r)
        }
        match("POST api/oauth/token")?.let {
            return json(signIn(r.form, r.form["subdomain"]) ?: return error(401, "Invalid user name or password"), r)
        }
        match("GET api/users/idp")?.let {
            val redirect = URLEncoder.encode(r.query["redirect_url"] ?: "", "UTF-8")
            // The accounts of the users with the e-mail, or the account with the subdomain
            val accounts = r.query["subdomain"]?.let { s -> list("accounts").filter { it.str("subdomain") == s } }
                ?: list("users").filter { it.str("email") == r.query["email"] }.map { find("accounts", it.int("account_id")) }
            return json(JsonArray(accounts.filter { it.str("sso_name") != null }
                .map {
                    obj("subdomain" to it.str("subdomain"), "name" to it.str("sso_name"),
                        "login_url" to "{base}/sso/login?subdomain=${it.str("subdomain")}&redirect_url=$redirect")
                }), r)
        }
        match("GET api/users/password/reset")?.let {
            if (list("users").none { it.str("username") == r.query["username"] }) return error(404, "Unknown user")
            add("password_resets", obj("username" to r.query["username"], "time" to now()))
            return json(JsonObject(emptyMap()), r)
        }

        // Everything else needs a valid token
        val session = r.token?.let { sessions[it] }?.takeIf { it.expiresAt > System.currentTimeMillis() }
            ?: return error(401, "Invalid or expired token")
        val user = find("users", session.userId)
        val account = find("accounts", session.accountId)
        fun ofAccount(key: String) = list(key).filter { it.int("account_id") == session.accountId }

        match("GET btc/clientapi/v1/discovery")?.let {
            val data = obj("userUrn" to "urn:user:${user.int("id")}", "customerUrn" to "urn:customer:${account.int("id")}",
                "hubPlatformNavigationV1" to account["hub"])
            return json(obj("data" to data, "version" to "1", "traceIdentifier" to UUID.randomUUID().toString()), r)
        }
        match("GET api/2/accounts/show.json")?.let {
            return json(obj("account" to account, "user" to obj("users_id" to user.int("id"), "account_id" to account.int("id"))), r)
        }
        match("GET api/users/me")?.let { return json(JsonObject(user - "password"), r) }
        match("PUT api/users/*/profile")?.let { (id) ->
            if (id.toInt() != session.userId) return error(403, "Not your profile")
            replace("users", user, JsonObject(user + r.form.filterKeys { it != "id" }.mapValues { JsonPrimitive(it.value) }))
            return json(obj("access_token" to r.token), r)
        }
        match("GET api/users/*/next-gen")?.let { (id) ->
            return json(find("users", id.toInt())["next_gen"] ?: JsonPrimitive(0), r)
        }
        match("POST api/users/devices")?.let {
            add("devices", JsonObject(r.json() + ("user_id" to JsonPrimitive(session.userId))))
            return json(JsonObject(emptyMap()), r)
        }
        match("POST api/events")?.let {
            add("posted_events", obj("user_id" to session.userId, "account_id" to session.accountId, "events" to r.json()["events"]))
            return json(JsonObject(emptyMap()), r)
        }
        match("GET api/content-groups")?.let {
            return json(JsonArray(ofAccount("content_groups").map { group ->
                val size = medias(session.accountId, group.int("id")).sumOf { it["file"]?.jsonObject?.int("size") ?: 0 }
                JsonObject(group + ("size" to JsonPrimitive(size)))
            }), r)
        }
        match("GET api/categories")?.let {
            val groupId = r.query["group_id"]?.toInt()
            return json(JsonArray(ofAccount("categories").filter { groupId == null || it.int("group_id") == groupId }), r)
        }
        match("GET api/media")?.let { return json(JsonArray(medias(session.accountId, r.query["group_id"]?.toInt())), r) }
        match("GET api/tags")?.let { return json(JsonArray(ofAccount("tag_groups")), r) }
        match("GET api/themes")?.let {
            return json(obj("themes" to JsonObject(ofAccount("themes").associateBy { it.int("id").toString() })), r)
        }
        match("GET api/languages")?.let { return json(JsonArray(list("languages")), r) }
        match("GET api/carousels")?.let { return json(JsonArray(ofAccount("carousels")), r) }
        match("GET api/agendas")?.let { return json(JsonArray(ofAccount("agendas")), r) }
        match("GET api/web-bundle-resources")?.let { return json(JsonArray(ofAccount("web_bundle_resources")), r) }
        match("GET api/notifications")?.let {
            val viewed = list("viewed_notifications").filter { it.int("user_id") == session.userId }.map { it.int("notification_id") }
            return json(JsonArray(ofAccount("notifications").map {
                JsonObject(it + ("viewed" to JsonPrimitive(it.int("id") in viewed)))
            }), r)
        }
        match("PUT api/notifications/*/viewed")?.let { (id) ->
            find("notifications", id.toInt())
            add("viewed_notifications", obj("user_id" to session.userId, "notification_id" to id.toInt()))
            return json(JsonObject(emptyMap()), r)
        }
        match("GET api/email-templates")?.let { return json(obj("email_templates" to JsonArray(ofAccount("email_templates"))), r) }
        match("GET api/dsr")?.let {
            return json(JsonArray(ofAccount("rooms").map { room ->
                JsonObject(room + mapOf("url" to JsonPrimitive("{base}/dsr/${room.str("guid")}"),
                    "invited_count" to JsonPrimitive(room["users"]?.jsonArray?.size ?: 0)))
            }), r)
        }
        match("GET api/dsr/followup-token")?.let {
            // Follow-ups: the rooms this user shared; tokens: the room links of the account.
            return json(obj("followup_count" to ofAccount("rooms").count { it.int("user_id") == session.userId },
                "token_count" to ofAccount("rooms").size), r)
        }
        match("GET api/dsr/*/users")?.let { (guid) -> return json(room(guid)["users"] ?: JsonArray(emptyList()), r) }
        match("PUT api/dsr/*")?.let { (guid) ->
            val room = room(guid)
            replace("rooms", room, JsonObject(room + ("disabled" to JsonPrimitive(r.json().int("inactive") == 1))))
            return json(JsonObject(emptyMap()), r)
        }
        match("POST api/dsr")?.let {
            val share = r.json()
            val guid = share.str("guid")!!
            add("rooms", JsonObject(share + obj(
                "account_id" to session.accountId, "user_id" to session.userId, "title" to (share.str("title")?.ifEmpty { null } ?: "Shared media"),
                "owner" to "${user.str("first_name")} ${user.str("last_name")}", "created" to now(), "users" to JsonArray(emptyList()),
                "last_activity" to obj("action" to "created", "timestamp" to now()))))
            return json(obj("url" to "{base}/dsr/$guid"), r)
        }
        match("POST api/dsr/uploads")?.let {
            val parts = r.parts()
            val (fileName, bytes) = parts.getValue("file")
            val mediaId = (list("media").map { it.int("id") ?: 0 } + list("dsr_uploads").map { it.int("media_id") ?: 0 }).max() + 1
            uploads["$mediaId-$fileName"] = bytes
            add("dsr_uploads", obj("media_id" to mediaId, "guid" to String(parts.getValue("guid").second),
                "type" to String(parts.getValue("type").second), "name" to "$mediaId-$fileName", "size" to bytes.size))
            return json(obj("media_id" to mediaId, "pending" to 1), r)
        }
        match("POST api/uploads/images")?.let {
            val parts = r.parts()
            val (fileName, bytes) = parts.getValue("file")
            val name = "${UUID.randomUUID()}-$fileName"
            uploads[name] = bytes
            add("image_uploads", obj("user" to String(parts.getValue("user").second),
                "type" to String(parts.getValue("type").second), "name" to name, "size" to bytes.size))
            return json(obj("content_length" to bytes.size, "url" to "{base}/files/uploads/$name", "thumb_url" to "{base}/files/uploads/$name"), r)
        }
        // Requests queued by web bundles
        if (r.path.startsWith("api/requests/")) {
            add("generic_requests", obj("method" to r.method, "path" to r.path, "body" to String(r.body), "user_id" to session.userId))
            return json(JsonObject(emptyMap()), r)
        }
        return error(404, "No such path: $key")
    }

    /** The token reply for username/password of the account with that subdomain, or null. */
    private fun signIn(form: Map<String, String>, subdomain: String?): JsonObject? {
        val user = list("users").firstOrNull { user ->
            user.str("username") == form["username"] && user.str("password") == form["password"] &&
                list("accounts").any { it.int("id") == user.int("account_id") && it.str("subdomain") == subdomain }
        } ?: return null
        val token = UUID.randomUUID().toString()
        val ttl = state["token_ttl_seconds"]?.jsonPrimitive?.intOrNull ?: 86400
        sessions[token] = Session(user.int("id")!!, user.int("account_id")!!, System.currentTimeMillis() + ttl * 1000L)
        return obj("access_token" to token, "token_type" to "Bearer", "expires_in" to ttl, "refresh_token" to UUID.randomUUID().toString())
    }

    /** The account's media (of a content group when given), with file path and size filled in. */
    private fun medias(accountId: Int, groupId: Int?) = list("media")
        .filter { it.int("account_id") == accountId }
        .filter { media -> groupId == null || media["categories"]?.jsonArray.orEmpty().any { it.jsonObject.int("group_id") == groupId } }
        .map { media ->
            val file = media["file"]?.jsonObject ?: return@map media
            val size = fileBytes("${file.str("key")}.${file.str("ext")}", media.str("name")!!).size
            JsonObject(media + ("file" to JsonObject(file + obj("path" to "{base}/files/media", "size" to size))))
        }

    /** Uploaded files as stored; media files and other images or pages generated from their names. */
    private fun file(folder: String, name: String): Reply {
        val bytes = if (folder == "uploads") uploads[name] ?: return error(404, "No upload $name") else {
            val media = list("media").firstOrNull { it["file"]?.jsonObject?.let { f -> "${f.str("key")}.${f.str("ext")}" } == name }
            if (folder == "media" && media == null) return error(404, "No media file $name")
            fileBytes(name, media?.str("name") ?: name.substringBeforeLast('.'))
        }
        return Reply(200, bytes, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
    }

    private fun fileBytes(name: String, title: String): ByteArray = when (val ext = name.substringAfterLast('.').lowercase()) {
        "pdf" -> pdf(title)
        "png", "jpg", "jpeg", "gif" -> ByteArrayOutputStream().also { out ->
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, title.hashCode() xor (x * y))
            ImageIO.write(image, if (ext == "jpg") "jpeg" else ext, out)
        }.toByteArray()
        "html", "htm" -> page(title, "<p>$title</p>").toByteArray()
        else -> "$title\n".toByteArray()
    }

    /** A one-page PDF showing [text]. */
    private fun pdf(text: String): ByteArray {
        val content = "BT /F1 24 Tf 72 700 Td (${text.replace(Regex("[()\\\\]"), "")}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun page(title: String, body: String) = "<!DOCTYPE html><html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    /** A room's page: links to its media files. */
    private fun roomPage(guid: String, r: Request): Reply {
        val room = room(guid)
        val ids = room["media_ids"]?.jsonArray.orEmpty().map { it.jsonPrimitive.intOrNull }
        val links = medias(room.int("account_id")!!, null).filter { it.int("id") in ids }.joinToString("") {
            val file = it["file"]?.jsonObject
            val href = file?.let { f -> "${f.str("path")}/${f.str("key")}.${f.str("ext")}" } ?: it.str("link")
            "<li><a href=\"$href\">${it.str("name")}</a></li>"
        }
        return Reply(200, page(room.str("title")!!, "<ul>$links</ul>").replace("{base}", r.base).toByteArray(), "text/html")
    }

    private fun ssoPage(subdomain: String, redirectUrl: String) = Reply(200, page("Sign in",
        "<form method=\"post\" action=\"/sso/login\"><input type=\"hidden\" name=\"subdomain\" value=\"$subdomain\">" +
            "<input type=\"hidden\" name=\"redirect_url\" value=\"$redirectUrl\"><input name=\"username\">" +
            "<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form>").toByteArray(), "text/html")

    private fun list(key: String) = state[key]?.jsonArray?.map { it.jsonObject }.orEmpty()
    private fun add(key: String, item: JsonObject) { state[key] = JsonArray(list(key) + item) }
    private fun replace(key: String, old: JsonObject, new: JsonObject) { state[key] = JsonArray(list(key).map { if (it == old) new else it }) }
    private fun find(key: String, id: Int?) = list(key).firstOrNull { it.int("id") == id } ?: throw NoSuchElementException("No $key $id")
    private fun room(guid: String) = list("rooms").firstOrNull { it.str("guid") == guid } ?: throw NoSuchElementException("No room $guid")
    private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.intOrNull
    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun obj(vararg pairs: Pair<String, Any?>) = buildJsonObject {
        pairs.forEach { (k, v) ->
            when (v) {
                null -> put(k, JsonNull)
                is JsonElement -> put(k, v)
                is Number -> put(k, v)
                is Boolean -> put(k, v)
                else -> put(k, v.toString())
            }
        }
    }

    private fun json(element: JsonElement, r: Request) = Reply(200, element.toString().replace("{base}", r.base).toByteArray())
    private fun error(code: Int, message: String) = Reply(code, obj("error" to message).toString().toByteArray())
}

private fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val (key, value) = (it.split('=', limit = 2) + "").take(2)
    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
}

/** args: data file, port (8765 when left out). */
fun main(args: Array<String>) {
    val port = args.getOrNull(1)?.toInt() ?: 8765
    BackendServer.start(port, File(args[0]).readText())
    println("Backend stand-in on http://localhost:$port/ with ${args[0]}")
    Thread.currentThread().join()
}
