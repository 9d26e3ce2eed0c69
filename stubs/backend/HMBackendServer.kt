// Stand-in for the app's own backend (the host behind apiall.HMApiService), which cannot be had:
// a small HTTP server on 127.0.0.1 at the port of base_url in backend.properties. One handler per
// route; its answers come from the files in data/ (configs.json, pages.json), and feedback is kept
// in memory and appended to feedback.jsonl in the store folder.
// Run: mvn -B -o -q compile exec:java [-Dexec.args="<data dir> <store dir>"]
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.Properties

class HMBackendServer(private val dataDir: File, private val storeDir: File, port: Int = 0) {
    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The feedback received, oldest first. */
    val feedback: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())

    /** The routes: path → handler giving (HTTP status, content type, body). */
    val routes = linkedMapOf<String, (HttpExchange) -> Reply>(
        "/api/config" to ::config,
        "/api/feedback" to ::feedback,
        "/web/" to ::page
    )

    class Reply(val status: Int, val type: String, val body: String)

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): HMBackendServer {
        routes.forEach { (path, handler) ->
            server.createContext(path) { ex ->
                val reply = try {
                    handler(ex)
                } catch (e: Exception) {
                    Reply(500, JSON, answer(500, e.toString(), null))
                }
                val bytes = reply.body.toByteArray()
                ex.responseHeaders.add("Content-Type", reply.type)
                ex.sendResponseHeaders(reply.status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** The config for the requested configKey: its status and configValue. */
    private fun config(ex: HttpExchange): Reply {
        val key = body(ex).get("configKey")?.asString
        val entry = readJson("configs.json").getAsJsonObject(key ?: "")
            ?: return Reply(200, JSON, answer(404, "no config for $key", null))
        return Reply(200, JSON, answer(200, "ok", entry))
    }

    /** Stores the feedback and acknowledges it with its number. */
    private fun feedback(ex: HttpExchange): Reply {
        val bean = body(ex)
        if (bean.get("content")?.asString.isNullOrBlank()) return Reply(200, JSON, answer(400, "empty content", null))
        bean.addProperty("time", System.currentTimeMillis())
        val number = synchronized(feedback) {
            feedback.add(bean)
            storeDir.mkdirs()
            File(storeDir, "feedback.jsonl").appendText(gson.toJson(bean) + "\n")
            feedback.size
        }
        return Reply(200, JSON, answer(200, "ok", gson.toJsonTree("feedback #$number received")))
    }

    /** The web page for a key (web/<key>). */
    private fun page(ex: HttpExchange): Reply {
        val key = ex.requestURI.path.removePrefix("/web/")
        val html = readJson("pages.json").get(key)?.asString ?: return Reply(404, HTML, "<h1>404</h1>")
        return Reply(200, HTML, html)
    }

    private fun body(ex: HttpExchange): JsonObject =
        JsonParser.parseString(ex.requestBody.reader().readText().ifBlank { "{}" }).asJsonObject

    private fun readJson(name: String): JsonObject =
        JsonParser.parseString(File(dataDir, name).readText()).asJsonObject

    private fun answer(code: Int, message: String, data: Any?) =
        gson.toJson(mapOf("code" to code, "message" to message, "data" to data))

    companion object {
        const val JSON = "application/json; charset=utf-8"
        const val HTML = "text/html; charset=utf-8"

        /** The port of base_url in backend.properties (the app's backend setting). */
        fun settingPort(): Int = Properties().run {
            HMBackendServer::class.java.getResourceAsStream("/backend.properties")!!.use { load(it) }
            URI(getProperty("base_url")).port
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = HMBackendServer(
                File(args.getOrElse(0) { "stubs/backend/data" }),
                File(args.getOrElse(1) { "target/backend" }),
                settingPort()
            ).start()
            println("Backend stand-in listening on ${server.baseUrl}")
        }
    }
}
