/*
 * Holds shared Firebase constants: topic, broadcast action names, notification ids and the
 * preferences file name.
 */
package com.cs.bakeryco.Firebase

class Config {
    companion object{
        val TOPIC_GLOBAL = "globle"
        val REGISTRATION_COMPLETE = "registrationcomplete"
        val PUSH_NOTIFICATION = "pushnotification"
        val NOTIFICATION_ID = 100
        val NOTIFICATION_ID_BIG_IMAGE = 101
        val SHARED_PREF = "ah_firebase"
    }
}
