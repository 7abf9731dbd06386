/*
 * String keys for passing values between screens in intents and bundles, integer request and
 * result codes, and a few shared values. Each key string equals its constant's name, so two keys
 * cannot share a value unless two constants share a name.
 */
package com.zalmerix.pro.common

const val VIEW_MODEL = "VIEW_MODEL"
const val PAYMENT_VIEW_MODEL = "PAYMENT_VIEW_MODEL"
const val ADDRESS_VIEW_MODEL = "ADDRESS_VIEW_MODEL"
const val ROUTED_FOR_JOB = "ROUTED_FOR_JOB"
const val ROUTED_FOR_REPORT = "ROUTED_FOR_REPORT"
const val ROUTED_FOR_FLASH = "ROUTED_FOR_FLASH"
const val IS_JOB_EDIT = "IS_JOB_EDIT"
const val PAYMENT_ID = "PAYMENT_ID"
const val JOB_ID = "JOB_ID"
const val SERVICE_ID = "SERVICE_ID"
const val JOB_STATE = "JOB_STATE"
/**
 * Result codes 110, 120 and 130 below sit in the same hundred as this request code, and 230 sits
 * with DASHBOARD_REQUEST_CODE's 200.
 */
const val SERVICE_ACTIVITY_REQUEST_CODE = 100
const val DASHBOARD_REQUEST_CODE = 200
const val MY_LOCATION_REQUEST_CODE = 1
/**
 * BaseChatActivity reads this key as a string extra naming the chat channel to open.
 */
const val CHANNEL_ID = "CHANNEL_ID"
const val CHANNEL_ID_INT = "CHANNEL_ID_INT"
const val CHANNEL_ID_STRING = "CHANNEL_ID_STRING"
const val ROUTED_FROM_CHAT = "ROUTED_FROM_CHAT"
const val ROUTED_FROM_JOB = "ROUTED_FROM_JOB"
const val DATE_TIME_DATES = "DATE_TIME_DATES"
const val PREVIOUS_DATE_IDS = "PREVIOUS_DATE_IDS"
const val SERVICE_ACTIVITY_SHOW_JOB_RESULT_CODE = 110
const val SERVICE_ACTIVITY_SHOW_HISTORY_RESULT_CODE = 120
const val DASHBOARD_SHOW_SHOW_STAT_CODE = 230
const val SERVICE_ACTIVITY_SHOW_FLASH_RESULT_CODE = 130
const val CHUNK_SIZE = 80
const val JOB_SLUG = "JOB_SLUG"
const val ROUTED_FOR_SERVICE = "ROUTED_FOR_SERVICE"
const val SELECTED_ADDRESS_ID = "SELECTED_ADDRESS_ID"
const val QUOTED = "QUOTED"
const val IS_QUOTED = "IS_QUOTED"
const val ALLOW_CANCEL = "ALLOW_CANCEL"
const val JOB_SCOPE = "JOB_SCOPE"
const val NOTIFICATION_BROADCAST = "NOTIFICATION_BROADCAST"
const val JOB_NOTIFICATION_BROADCAST = "JOB_NOTIFICATION_BROADCAST"
const val SELECT_TAB = "SELECT_TAB"
const val SELECT_DASH_TAB = "SELECT_DASH_TAB"
const val TAB_SELECTED = "TAB_SELECTED"
