package com.lanmetro.dcs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.lanmetro.dcs.pojo.AppInfo
import com.lanmetro.dcs.pojo.CaseData
import com.lanmetro.dcs.pojo.EventCase
import com.lanmetro.dcs.pojo.QuestionnaireData
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_AnalyticsHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object DCS_Helper {

    /**
     * Send connection error report
     *
     * @param ctx                   Context
     * @param appName               App name
     * @param appUUID               App uuid
     * @param userFeedback          User feedback
     * @param logPath               Path where log files are stored
     *
     * @return true if success, false if failed
     */
    suspend fun sendConnectionErrorReport(
        ctx: Context,
        appName: String,
        appUUID: DCS_UUID,
        userFeedback: String,
        logPath: String
    ): Boolean {

        // File and network work both run on the IO dispatcher, so callers may invoke this from the
        // main thread.
        return withContext(Dispatchers.IO) {
            val dirFile = File(logPath)
            // A missing or non-directory path returns false before anything is written or sent.
            if (!dirFile.isDirectory) {
                return@withContext false
            }

            // A leftover response file from an earlier run is removed first, so old feedback is
            // never zipped when the new feedback is empty.
            val connectionFailUserResFile = File(logPath, "connection_fail_user_response.txt")
            if (connectionFailUserResFile.exists()) {
                connectionFailUserResFile.delete()
            }

            // Empty feedback adds no response file to the archive.
            if (userFeedback.isNotEmpty()) {
                connectionFailUserResFile.bufferedWriter(charset = Charsets.UTF_8).use { out ->
                    out.write(userFeedback)
                }
            }

            // The listing is taken after the response file is written, so that file is included.
            // It is taken before the zip is created, so the archive never contains itself. A null
            // listing returns false.
            val fileList = dirFile.listFiles() ?: return@withContext false

            val time = Calendar.getInstance().getTime()
            // The name has one-second resolution, so two reports in the same second share a name.
            // That is why an existing file is deleted below.
            val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
            val zipFileName = simpleDateFormat.format(time) + ".zip"

            val zipFile = File(logPath, zipFileName)
            if (zipFile.exists()) {
                zipFile.delete()
            }

            var zos: ZipOutputStream
            try {
                zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
                zos.use { zipOutputStream ->
                    for (curFile in fileList) {
                        // Skip remaining files once cancelled, and skip empty files
                        if (!isActive || (curFile.length() <= 0L)) {
                            // After cancellation the loop still finishes normally, and the partly
                            // filled archive goes on to the upload steps.
                            continue
                        }

                        val fis = FileInputStream(curFile)
                        fis.use { fileInputStream ->
                            BufferedInputStream(fileInputStream).use { origin ->
                                val entry = ZipEntry(curFile.name)
                                // Entries use the bare file name with no directory prefix.
                                zipOutputStream.putNextEntry(entry)
                                origin.copyTo(zipOutputStream, 1024)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure while zipping returns false before any network call.
                e.printStackTrace()
                return@withContext false
            }

            val dcsApi = DCS_Api()

            // If no ConnectivityManager is available, the network name stays empty.
            val connManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            var networkName = ""
            if (connManager != null) {
                val nw = connManager.activeNetwork
                val activeNetwork = connManager.getNetworkCapabilities(nw)
                // Wi-Fi is tested first, so a network that has both transports reports WIFI. Any
                // other transport reports an empty name.
                networkName = if (activeNetwork != null) {
                    when {
                        activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                        activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                        else -> ""
                    }
                } else ""
            }

            // Exceptions from the id, token, case or upload calls are not caught here and
            // propagate to the caller. Both files are deleted whether or not the upload
            // succeeded, and also when a step throws.
            try {
                val id = QCA_AnalyticsHelper.getEncodeAndroidId(ctx)
                val token: String = dcsApi.getToken(id)

                val eventCase = EventCase(
                    EventCase.EVENT_CONNECTION_FAIL,
                    EventCase.NetworkInfo(networkName),
                    AppInfo.createAppInfo(ctx, appUUID.UUID),
                    EventCase.ClientInfo.createClientInfo(ctx)
                )

                val caseId = dcsApi.createCase(token, eventCase)

                // The length is read after `use` has closed the zip stream, so it covers the
                // complete archive.
                val caseData = arrayOf(
                    CaseData(appName, zipFileName, zipFile.length(), FileInputStream(zipFile), "application/zip")
                )
                dcsApi.sendCaseData(token, caseId, caseData)
            } finally {
                connectionFailUserResFile.delete()
                zipFile.delete()
            }
        }
    }


    /**
     * Send questionnaire result
     *
     * @param ctx                   Context
     * @param appName               App name
     * @param appUUID               App uuid
     * @param questionnaireUUID     Questionnaire uuid
     * @param ratingUUID            Post questionnaire rating uuid
     * @param rating                Selected rating
     * @param feedbackUUID          Post questionnaire user feedback uuid
     * @param userFeedback          User feedback entered
     * @param nasModel              NAS model
     *
     * @return true if success, false if failed
     */
    suspend fun sendQuestionnaireResult(
        ctx: Context,
        appName: String,
        appUUID: DCS_UUID,
        nasModel: QuestionnaireData.NasModel?,
        questionnaireUUID: DCS_UUID,
        ratingUUID: DCS_UUID,
        rating: Int,
        feedbackUUID: DCS_UUID,
        userFeedback: String
    ): Boolean {

        return withContext(Dispatchers.IO) {

            val dcsApi = DCS_Api()

            val id = QCA_AnalyticsHelper.getEncodeAndroidId(ctx)
            val token = dcsApi.getToken(id)

            val questionnaireData = QuestionnaireData(
                questionnaireUUID.UUID,
                QuestionnaireData.ClientInfo.createClientInfo(ctx),
                AppInfo.createAppInfo(ctx, appUUID.UUID, appName),
                nasModel,
                listOf(
                    QuestionnaireData.Answer(ratingUUID.UUID, "0", rating.toString()),
                    QuestionnaireData.Answer(feedbackUUID.UUID, "0", userFeedback)
                )
            )

            dcsApi.sendQuestionnaire(token, questionnaireData)
        }
    }
}
