// Stand-in for the app's own backend (the host behind apiall.HMApiService), which cannot be had:
// a small HTTP server on 127.0.0.1 at the port of base_url in backend.properties. One handler per
// route; its answers come from the files in data/ (configs.json, pages.json), and feedback is kept
// in memory and appended to feedback.jsonl in the store folder. The token route gives tokens for the
// key pair in backend.properties; the translation route answers with the uploaded picture in
// negative (reading the text in a picture is beyond this stand-in). Recognition and stretch restore
// answer from the uploaded picture itself (its size and mean colour): real recognition is beyond it.
// The effects route answers with a colour transform of the uploaded picture(s) (the effects
// themselves are beyond it too).
// Run: mvn -B -o -q compile exec:java [-Dexec.args="<data dir> <store dir>"]
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.Properties
import java.util.zip.CRC32
import javax.imageio.ImageIO

class HMBackendServer(private val dataDir: File, private val storeDir: File, port: Int = 0) {
    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The feedback received, oldest first. */
    val feedback: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())

    /** The routes: path → handler giving (HTTP status, content type, body). */
    val routes = linkedMapOf<String, (HttpExchange) -> Reply>(
        "/api/config" to ::config,
        "/api/feedback" to ::feedback,
        "/web/" to ::page,
        "/api/recognize/wine" to ::wine,
        "/api/recognize/license" to ::license,
        "/api/recognize/car" to ::car,
        "/api/recognize/location" to ::landmark,
        "/api/image/stretch" to ::stretch,
        "/oauth/token" to ::token,
        "/api/translation" to ::translation,
        "/api/effects" to ::effects
    )

    /** The access tokens given out. */
    private val tokens: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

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

    /** The uploaded picture (form field image, Base64): its size, mean colour and a checksum. */
    private class Picture(val image: BufferedImage, bytes: ByteArray) {
        val width = image.width
        val height = image.height
        val mean: Color
        val crc = CRC32().apply { update(bytes) }.value

        /** Too small to read anything from: the recognisers find nothing. */
        val tooSmall get() = minOf(width, height) < MIN_SIDE

        init {
            val step = maxOf(1, maxOf(width, height) / 200)
            var r = 0L; var g = 0L; var b = 0L; var n = 0
            for (y in 0 until height step step) for (x in 0 until width step step) {
                val c = image.getRGB(x, y)
                r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF; n++
            }
            mean = Color((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
        }

        /** The mean colour's name (黑, 灰, 白, or its hue). */
        val colour: String
            get() {
                val (h, s, v) = Color.RGBtoHSB(mean.red, mean.green, mean.blue, null).toList()
                val hue = h * 360
                return when {
                    v < 0.2f -> "黑"
                    s < 0.2f -> if (v > 0.8f) "白" else "灰"
                    hue < 15 || hue >= 330 -> "红"
                    hue < 45 -> "橙"
                    hue < 75 -> "黄"
                    hue < 165 -> "绿"
                    hue < 195 -> "青"
                    hue < 255 -> "蓝"
                    else -> "紫"
                }
            }

        val hex get() = "%06X".format(mean.rgb and 0xFFFFFF)
    }

    /** The picture, or null when the request carries none that decodes. */
    private fun picture(ex: HttpExchange): Picture? {
        val form = ex.requestBody.reader().readText().split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val bytes = try { Base64.getMimeDecoder().decode(form["image"] ?: return null) } catch (e: IllegalArgumentException) { return null }
        return ImageIO.read(ByteArrayInputStream(bytes))?.let { Picture(it, bytes) }
    }

    /** Runs an answer on the uploaded picture; a request without one is refused (HTTP 400). */
    private fun recognise(ex: HttpExchange, answer: (Picture) -> Any): Reply {
        val picture = picture(ex) ?: return Reply(400, JSON, gson.toJson(mapOf("error_code" to 216201, "error_msg" to "image format error")))
        return Reply(200, JSON, gson.toJson(answer(picture)))
    }

    /** 红酒: found (hasdetail 1) unless too small; named after the label's colour. */
    private fun wine(ex: HttpExchange) = recognise(ex) { p ->
        val kind = when (p.colour) { "红", "紫", "黑" -> "红葡萄酒"; "白", "黄", "灰" -> "白葡萄酒"; else -> "桃红葡萄酒" }
        mapOf("result" to if (p.tooSmall) mapOf("hasdetail" to 0) else mapOf(
            "hasdetail" to 1, "wineNameCn" to "${p.colour}标$kind", "classifyByColor" to kind,
            "description" to "酒标 ${p.width}×${p.height}，主色 #${p.hex}"
        ))
    }

    /** 营业执照: no words_result when too small; else fields made from the picture. */
    private fun license(ex: HttpExchange) = recognise(ex) { p ->
        if (p.tooSmall) mapOf("error_code" to 282102, "error_msg" to "target detect error")
        else mapOf("words_result" to linkedMapOf(
            "单位名称" to mapOf("words" to "${p.colour}色图像有限公司"),
            "社会信用代码" to mapOf("words" to "91%016X".format(p.crc)),
            "类型" to mapOf("words" to "有限责任公司"),
            "地址" to mapOf("words" to "图像路${p.width}号${p.height}室")
        ))
    }

    /** 车辆: an empty result when too small; else a car of the picture's colour. */
    private fun car(ex: HttpExchange) = recognise(ex) { p ->
        val score = Math.round(50 + 49 * p.mean.green / 255.0) / 100.0
        mapOf("color_result" to p.colour, "result" to if (p.tooSmall) emptyList() else listOf(
            mapOf("name" to "${p.colour}色轿车", "score" to score, "year" to "${2000 + (p.width + p.height) % 25}")
        ))
    }

    /** 地标: an empty landmark when too small. */
    private fun landmark(ex: HttpExchange) = recognise(ex) { p ->
        mapOf("result" to mapOf("landmark" to if (p.tooSmall) "" else "${p.colour}色建筑（${p.width}×${p.height}）"))
    }

    /** 拉伸恢复: the picture redrawn at 3:4 (its width kept), as Base64 JPEG. */
    private fun stretch(ex: HttpExchange) = recognise(ex) { p ->
        val out = BufferedImage(p.width, p.width * 4 / 3, BufferedImage.TYPE_INT_RGB)
        out.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            drawImage(p.image, 0, 0, out.width, out.height, null)
            dispose()
        }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
        mapOf("image" to Base64.getEncoder().encodeToString(bytes))
    }

    /** A client_credentials token for the key pair of the setting; any other request is refused. */
    private fun token(ex: HttpExchange): Reply {
        val q = query(ex)
        if (q["grant_type"] != "client_credentials" || q["client_id"].isNullOrEmpty() ||
            q["client_id"] != setting("account_ak") || q["client_secret"] != setting("account_sk")
        ) return Reply(401, JSON, gson.toJson(mapOf("error" to "invalid_client", "error_description" to "unknown client id")))
        val token = java.util.UUID.randomUUID().toString()
        tokens.add(token)
        return Reply(200, JSON, gson.toJson(mapOf("access_token" to token, "expires_in" to 2592000)))
    }

    /** The uploaded picture (part "image") in negative, in Base64, for a known token; code 0 is success. */
    private fun translation(ex: HttpExchange): Reply {
        if (query(ex)["access_token"] !in tokens) return Reply(200, JSON, answer(110, "invalid access token", null))
        val parts = multipart(ex)
        if (parts["from"].isNullOrEmpty() || parts["to"].isNullOrEmpty()) return Reply(200, JSON, answer(54000, "missing language", null))
        val upload = parts["image"]?.let { ImageIO.read(ByteArrayInputStream(it.toByteArray(Charsets.ISO_8859_1))) }
            ?: return Reply(200, JSON, answer(69001, "no picture", null))
        val picture = BufferedImage(upload.width, upload.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until upload.width) for (y in 0 until upload.height) {
            picture.setRGB(x, y, upload.getRGB(x, y) xor 0xFFFFFF)
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
        return Reply(200, JSON, answer(0, "success", mapOf("pasteImg" to Base64.getEncoder().encodeToString(png))))
    }

    /**
     * An effect of type 11-18 on the Base64 picture "image", code 200 and the Base64 PNG in data: 17
     * blends it with "image_two" (scaled to it), 14 fades it to grey by "age" (of 100), the others
     * turn its colours (red to blue, green to red, blue to green).
     */
    private fun effects(ex: HttpExchange): Reply {
        val req = body(ex)
        val type = req.get("type")?.asInt ?: 0
        if (type !in 11..18) return Reply(200, JSON, answer(400, "unknown effect $type", null))
        fun picture(name: String) = runCatching {
            ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(req.get(name).asString)))
        }.getOrNull()
        val a = picture("image") ?: return Reply(200, JSON, answer(400, "no picture", null))
        val b = if (type == 17) picture("image_two") ?: return Reply(200, JSON, answer(400, "no second picture", null)) else a
        val age = (req.get("age")?.asInt ?: 0).coerceIn(0, 100)
        val out = BufferedImage(a.width, a.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until a.width) for (y in 0 until a.height) {
            val p = a.getRGB(x, y) and 0xFFFFFF
            out.setRGB(x, y, when (type) {
                17 -> ((p and 0xFEFEFE) + (b.getRGB(x * b.width / a.width, y * b.height / a.height) and 0xFEFEFE)) ushr 1
                14 -> {
                    val grey = ((p shr 16) + (p shr 8 and 0xFF) + (p and 0xFF)) / 3
                    (0..2).sumOf { i -> val c = p shr (8 * i) and 0xFF; (c + (grey - c) * age / 100) shl (8 * i) }
                }
                else -> (p shl 8 and 0xFFFF00) or (p ushr 16)
            })
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(out, "png", it) }.toByteArray()
        return Reply(200, JSON, answer(200, "success", Base64.getEncoder().encodeToString(png)))
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    /** A multipart/form-data body: part name → content, bytes kept as ISO-8859-1 characters. */
    private fun multipart(ex: HttpExchange): Map<String, String> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "") ?: ""
        if (boundary.isEmpty()) return emptyMap()
        return ex.requestBody.readBytes().toString(Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
            name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
        }.toMap()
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
        const val MIN_SIDE = 32

        /** A value of backend.properties (the app's backend setting). */
        fun setting(name: String): String? = Properties().run {
            HMBackendServer::class.java.getResourceAsStream("/backend.properties")!!.use { load(it) }
            getProperty(name)
        }

        /** The port of base_url in backend.properties. */
        fun settingPort(): Int = URI(setting("base_url")).port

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
