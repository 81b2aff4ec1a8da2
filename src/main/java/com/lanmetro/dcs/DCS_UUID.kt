/*
 * Pairs each identifier with a stage value and a production value, and picks one when UUID is read
 * by comparing DCS_Api.Domain against the two known domain constants. The nested classes only
 * group shared instances by purpose: app, event and questionnaire. The helper methods read UUID
 * from these instances when building case and questionnaire payloads, so the domain must be set to
 * one of the two constants before any send call.
 */
package com.lanmetro.dcs

/**
 * The constructor is private, so the only instances are the constants declared in the nested
 * companions below.
 */
class DCS_UUID private constructor(val stage: String, val production: String) {
    val UUID: String
        get() {
            // The domain is read on every access, so changing DCS_Api.Domain switches every id at
            // once.
            val domain = DCS_Api.Domain
            return if (domain == DCS_Api.TEST_DOMAIN) {
                stage
            } else if (domain == DCS_Api.PRODUCT_DOMAIN) {
                production
            } else {
                // Any other domain value throws on read, so a send call fails with this exception
                // instead of returning false.
                throw RuntimeException("Unhandled domain!")
            }
        }

    // -------- APP -------- //
    class APP {
        companion object {
            @JvmField
            val QFILE = DCS_UUID("YOUR_STAGE_APP_UUID", "YOUR_PRODUCTION_APP_UUID")
        }
    }

    // -------- Event -------- //
    class Event {
        companion object {
            @JvmField
            val CONNECTION_FAIL = DCS_UUID("7cd02caa-aaf8-4477-a576-81c0aa9ebaca", "ccfe564e-a495-4ebd-8e42-bb72aeab157c")
        }
    }

    // -------- Questionnaire -------- //
    class Questionnaire {
        /**
         * Each questionnaire group holds three ids, matching the questionnaireUUID, ratingUUID and
         * feedbackUUID parameters of sendQuestionnaireResult.
         */
        class FileBrowserSatisfaction {
            companion object {
                @JvmField
                val UUID = DCS_UUID("defd3a74-0504-4420-9828-e72fd18916d4", "85482287-4eb7-4c77-9708-4178b3a23c9d")
                @JvmField
                val RATING = DCS_UUID("7a2a1357-4b67-453b-9550-e9c36b6efea6", "fc9badad-ddab-4683-bf26-e86cbe36ef1c")
                @JvmField
                val FEEDBACK = DCS_UUID("4f1e415c-6b68-4ce2-8f2b-d993b7746923", "252a6874-bc88-42b0-8fc2-a840f1419552")
            }
        }

        class AutoUploadSatisfaction {
            companion object {
                @JvmField
                val UUID = DCS_UUID("b8adfcd8-40f0-430a-862c-8c538377608c", "87cba060-73cb-4bb7-b83b-532b256f80f6")
                @JvmField
                val RATING = DCS_UUID("06138423-325b-4ae7-a850-38e83f2c0153", "964680b2-988c-4861-b37a-c2e183fb1e72")
                @JvmField
                val FEEDBACK = DCS_UUID("c0c0f5ce-e4ce-4d66-a875-fc28d917f65a", "4be4f94a-c333-4981-9407-81c8062e1b80")
            }
        }

        class QsyncSatisfaction {
            companion object {
                @JvmField
                val UUID = DCS_UUID("4bcba107-5eaa-4079-a1d9-675b56604667", "462ec76f-a66b-4213-a179-a9a400baf59c")
                @JvmField
                val RATING = DCS_UUID("d777a56a-fdb1-4eeb-958b-996b71ff9745", "4e199f85-0a3c-42b2-aea5-d7a8d52310c7")
                @JvmField
                val FEEDBACK = DCS_UUID("0bb5e9a7-e13c-4150-8349-07094774a837", "5fe0c8b1-9026-43a4-a2e0-5d21a34d6fc9")
            }
        }
    }
}
