/*
 * Sends requests to a DCS HTTP API over HttpURLConnection. Each call runs on the IO dispatcher
 * inside runInterruptible, so cancelling the coroutine interrupts the blocking network work.
 * getToken exchanges a session code and a device identifier for a token. createCase, sendCaseData
 * and sendQuestionnaire send that token in the X-DCS-Q-TOKEN header. createCase returns the
 * client_event_log_id that sendCaseData puts in its URL, so the calls go in the order token, case,
 * then data. Errors inside each request block are printed and become an empty string or false.
 */
package com.lanmetro.dcs

import android.util.Log
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.lanmetro.dcs.pojo.CaseData
import com.lanmetro.dcs.pojo.EventCase
import com.lanmetro.dcs.pojo.QuestionnaireData
import com.lanmetro.dcs.pojo.TokenResult
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.UUID
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The base URL is fixed when the object is built, so a later change to Domain affects only
 * instances created after it.
 */
class DCS_Api constructor(domain: String = Domain, apiVersion: String =
    DCS_Api.API_V1) {

    /**
     * With the defaults this is PRODUCT_DOMAIN followed by "/api/v1", and every endpoint path
     * below is appended to it.
     */
    private val url = domain + apiVersion


    companion object {

        /**
         * This marker is kept only in source and has no effect at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class DCS_Domain

        const val API_V1 = "/api/v1"
        const val PRODUCT_DOMAIN = "https://dcs.example"
        const val TEST_DOMAIN = "https://stage-dcs.example"

        /**
         * This value is read as the default constructor argument at each construction, so
         * assigning TEST_DOMAIN switches every instance created afterwards.
         */
        @DCS_Domain
        var Domain = PRODUCT_DOMAIN
    }


    /**
     * The default session code is 20 characters, each drawn by a new SecureRandom from the 62
     * ASCII letters and digits. The result is the token field of the parsed response, or an empty
     * string if the connection, the request or the parsing fails.
     */
    suspend fun getToken(vaguedDeviceUUID: String, sessionCode: String = (1..20).map { (('A'..'Z')+('a'..'z')+('0'..'9')).random(SecureRandom().asKotlinRandom()) }.joinToString(separator = "") ): String = withContext(Dispatchers.IO) {
        val qtokenUrl = url + "/authorizes/q_token"
        val jsonData = JSONObject().apply {
            put("session_code", sessionCode)
            put("device_vague_uid", vaguedDeviceUUID)
        }.toString()
        val pdata = jsonData.toByteArray(Charsets.UTF_8)

        runInterruptible {
            // If the opened connection is not HTTP, the call returns an empty string without
            // sending anything.
            val url = URL(qtokenUrl).openConnection() as? HttpURLConnection ?: return@runInterruptible ""
            val result = kotlin.runCatching {
                url.apply {
                    requestMethod = "POST"
                    doInput = true
                    doOutput = true
                    useCaches = false
                    addRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // The fixed length is the UTF-8 byte count rather than the string length, so
                    // non-ASCII characters in the payload still match the declared size.
                    setFixedLengthStreamingMode(pdata.size)
                }
                DataOutputStream(url.outputStream).use { dos ->
                    dos.write(pdata)
                }
                // A non-2xx reply is read from errorStream, which HttpURLConnection may return as
                // null. A null stream throws inside runCatching, and the method then yields "".
                val result = if(url.responseCode in 200..299) url.inputStream else url.errorStream
                result.bufferedReader().use {
                    it.readText()
                }
            }
            result.onFailure { t ->
                t.printStackTrace()
            }
            result.getOrNull()?.run {
                // The mapper ignores unknown properties and matches names without regard to case,
                // so only the token field matters. A parse failure gives null, which becomes "".
                kotlin.runCatching { jsonMapper.readValue(this, object : TypeReference<TokenResult>(){}).token }.getOrNull()
            } ?: ""
        }
    }

    /**
     * Only an exact HTTP 200 produces a case ID. Any other status, including other 2xx codes, is
     * logged and returns an empty string.
     */
    suspend fun createCase(token: String, caseData: EventCase): String = withContext(Dispatchers.IO) {
        val createCaseUrl = url + "/event_logs"
        // The output mapper leaves out properties that are null or hold default values, so the
        // body may omit fields of caseData.
        val pdata = jsonMapperForOutputString.writeValueAsString(caseData).toByteArray(Charsets.UTF_8)

        runInterruptible {
            val url = URL(createCaseUrl).openConnection() as? HttpURLConnection ?: return@runInterruptible ""
            val result = kotlin.runCatching {
                url.apply {
                    requestMethod = "POST"
                    doInput = true
                    doOutput = true
                    useCaches = false
                    addRequestProperty("Content-Type", "application/json; charset=utf-8")
                    addRequestProperty("X-DCS-Q-TOKEN", token)
                    setFixedLengthStreamingMode(pdata.size)
                }
                DataOutputStream(url.outputStream).use { dos ->
                    dos.write(pdata)
                }
                val httpCode = url.responseCode
                val result = if(httpCode in 200..299) url.inputStream else url.errorStream
                val resultText = result.bufferedReader().use {
                    it.readText()
                }
                httpCode to resultText
            }
            result.onFailure { t ->
                t.printStackTrace()
            }

            var caseID: String = ""
            result.getOrNull()?.let { (httpCode, json) ->
                val resultJson = kotlin.runCatching { JSONObject(json) }.getOrDefault(JSONObject())
                if(httpCode == 200) {
                    // A missing "data" object gives "" through the elvis operator, and a missing
                    // "client_event_log_id" gives "" from optString.
                    caseID = resultJson.optJSONObject("data")?.optString("client_event_log_id") ?: ""
                } else {
                    val code = resultJson.optString("code") ?: httpCode.toString()
                    Log.d("DCS.createCase", "http code: $code, ${resultJson.optString("msg")} \n $json")
                }
            }
            caseID
        }
    }

    /**
     * The method streams a multipart body built from every CaseData in order and returns true only
     * on HTTP 200. It consumes each dataStream, so the caller cannot reuse them.
     */
    suspend fun sendCaseData(token: String, clientEventLogId: String, datas: Array<CaseData>): Boolean = withContext(Dispatchers.IO) {
        val updateCaseUrl = "${url}/event_logs/${clientEventLogId}"

        // Copies the streams one after another through a 4 KB buffer and closes each stream once
        // read() reports no more bytes.
        fun OutputStream.chunkCopy(from: Array<InputStream>) {
            val buf = ByteArray(4096)
            for(input in from) {
                while (true) {
                    val readSize = input.read(buf)
                    if(readSize > 0) {
                        write(buf, 0, readSize)
                        // Stop reading the current stream once the coroutine is no longer active
                        if(!isActive) break
                    } else {
                        input.close()
                        break
                    }
                }
            }
        }

        runInterruptible {
            val url = URL(updateCaseUrl).openConnection() as? HttpURLConnection
                ?: return@runInterruptible false

            val result = kotlin.runCatching {

                url.run {
                    requestMethod = "POST"
                    doInput = true
                    doOutput = true
                    useCaches = false
                    // A random UUID gives each request a new boundary string.
                    val uuid = UUID.randomUUID()
                    addRequestProperty("Content-Type", "multipart/form-data; boundary=${uuid}")
                    addRequestProperty("X-DCS-Q-TOKEN", token)

                    // Every part except the first starts with CRLF, which ends the previous part's
                    // data. Next come the delimiter, a Content-Disposition line carrying the name
                    // and filename, the part's MIME type, and a blank line before the raw bytes.
                    val subContentPartList = datas.mapIndexed { i, it ->
                        "${if (i > 0) "\r\n" else ""}--${uuid}\r\nContent-Disposition: form-data; name=\"${it.name}\"; filename=\"${it.fileName}\"\r\nContent-Type: ${it.mime}\r\n\r\n".toByteArray()
                    }
                    // The closing delimiter follows the last part's data and ends the multipart
                    // body.
                    val endBoundary = "\r\n--${uuid}--\r\n".toByteArray()

                    // Fixed-length mode requires the body to be exactly this many bytes, so every
                    // CaseData.size must equal the byte count of its dataStream. With one part
                    // whose header is 120 bytes and 1000 data bytes, plus the 44-byte end boundary
                    // (4 + 36-char UUID + 4), the length is 1164.
                    setFixedLengthStreamingMode(subContentPartList.sumOf { it.size } + datas.sumOf { it.size.toLong() } + endBoundary.size)

                    Log.d("DCS", "Total size ${subContentPartList.sumOf { it.size } + datas.sumOf { it.size.toLong() } + endBoundary.size}")
                    // The streams are ordered header 0, data 0, header 1, data 1, and so on, then
                    // the end boundary. This is the same layout whose size was declared above, so
                    // reordering would corrupt the body.
                    val inputStreams = ArrayList<InputStream>().apply {
                        for (i in datas.indices) {
                            add(ByteArrayInputStream(subContentPartList[i]))
                            add(datas[i].dataStream)
                        }
                        add(ByteArrayInputStream(endBoundary))
                    }.toTypedArray()


                    url.outputStream.chunkCopy(inputStreams)
                    val httpCode = url.responseCode
                    val httpStream = if(httpCode in 200..299) url.inputStream else url.errorStream
                    val serverResultJsonStr = BufferedReader(InputStreamReader(httpStream, Charsets.UTF_8)).use { it.readText() }
                    httpCode to serverResultJsonStr
                }
            }
            // If the request fails, every dataStream is closed here, and exceptions from close are
            // discarded. On success, chunkCopy has already closed the streams it read to the end.
            result.onFailure {
                try { datas.forEach { it.dataStream.close() } } catch (e: Exception) {
                }
                it.printStackTrace()
            }
            var ret = false
            result.getOrNull()?.let { (httpCode, json) ->
                val resultJson = kotlin.runCatching { JSONObject(json) }.getOrDefault(JSONObject())
                val code = resultJson.optString("code") ?: httpCode.toString()
                val msg = resultJson.optString("msg")
                Log.d("DCS", "sendCaseData result: code:${code}, msg:${msg}")
                // The code and msg fields are only logged. Success depends solely on the HTTP
                // status being exactly 200.
                if(httpCode == 200) {
                    ret = true
                }
            }
            ret
        }
    }

    /**
     * Unlike createCase and sendCaseData, any status from 200 to 206 counts as success here. The
     * serialized JSON is also printed to standard output before sending.
     */
    suspend fun sendQuestionnaire(token: String, data: QuestionnaireData) : Boolean = withContext(Dispatchers.IO) {
        val questionnaireUrl = url + "/questionnaires"
        val jsonData = jsonMapperForOutputString.writeValueAsString(data).also { println(it) }
        val pdata = jsonData.toByteArray(Charsets.UTF_8)

        runInterruptible {
            val url = URL(questionnaireUrl).openConnection() as? HttpURLConnection ?: return@runInterruptible false
            val result = kotlin.runCatching {
                url.apply {
                    requestMethod = "POST"
                    doInput = true
                    doOutput = true
                    useCaches = false
                    addRequestProperty("Content-Type", "application/json; charset=utf-8")
                    addRequestProperty("X-DCS-Q-TOKEN", token)
                    setFixedLengthStreamingMode(pdata.size)
                }

                DataOutputStream(url.outputStream).use { dos -> dos.write(pdata) }
                val httpCode = url.responseCode
                val result = if(httpCode in 200..299) url.inputStream else url.errorStream
                val resultText = result.bufferedReader().use {
                    it.readText()
                }
                httpCode to resultText
            }
            result.onFailure { t ->
                t.printStackTrace()
            }

            var ret = false
            result.getOrNull()?.let { (httpCode, json) ->
                val resultJson = kotlin.runCatching { JSONObject(json) }.getOrDefault(JSONObject())
                when(httpCode) {
                    in 200..206 -> {
                        ret = true
                    }
                    else -> {
                        val code = resultJson.optString("code") ?: httpCode.toString()
                        Log.d("DCS.sendQuestionnaire", "http code: ${code}, ${resultJson.optString("msg")} \n ${resultJson.optString("data")}")
                    }
                }
            }
            ret
        }
    }

    /**
     * The getter builds a new ObjectMapper on every access, so no configuration is shared between
     * calls or between the parsing and serializing paths.
     */
    private val jsonMapper: ObjectMapper
        get() {
            return ObjectMapper().apply {
                // With nullIsSameAsDefault, a JSON null for a constructor parameter that has a
                // default value takes that default instead of failing.
                registerModule(KotlinModule(nullIsSameAsDefault = true))
                configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true)
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
            }
        }

    /**
     * Each access starts from a fresh jsonMapper, so these inclusion settings apply only to this
     * serializing instance and never to the mapper used to parse responses.
     */
    private val jsonMapperForOutputString: ObjectMapper
        get(){
            return jsonMapper.apply {
                setSerializationInclusion(JsonInclude.Include.NON_NULL)
                setSerializationInclusion(JsonInclude.Include.NON_DEFAULT)
            }
        }


}
