/*
 * Declares the debug and logging switches as compile-time booleans. FALSE evaluates to false and
 * the rest are literal false, so every flag in the file is off.
 */
package com.velrivo.money

const val TRUE = true

/**
 * Being derived from TRUE keeps FALSE a constant, so the compiler can still fold out branches
 * guarded by flags built on it.
 */
const val FALSE = !TRUE

const val AD_DEBUG = FALSE

const val TEST_AD_ID_ADMOB = FALSE

const val DISABLE_AD = false

const val PAID_APP_DEBUG = false

const val DEBUG_ENTITY_HASH_TEXT = FALSE

const val DEBUG_OBJECT_ALLOC_DEALLOC = FALSE

const val DEBUG_MQTT_STOCK_MESSAGE_PAYLOAD = false

const val DEBUG_MQTT_STOCK_MESSAGE_TOPIC = FALSE

const val DEBUG_MQTT_STOCK_MESSAGE_QUOTE = FALSE

const val DEBUG_MQTT_ERROR = FALSE

const val DEBUG_MQTT_RECONNECT = FALSE

const val DEBUG_MQTTCLIENTFRAMEWORK_CONNECTING = false

const val DEVELOPMENT = FALSE

const val DEBUG_DISABLE_CACHE_MANAGER = false

const val LOG_STOCK_CHART_SERVER_REQUEST = FALSE

/**
 * Despite its INTERVAL name, this is a boolean flag like the rest, not a number.
 */
const val QUICK_STOCK_REFRESH_TIMER_INTERVAL = FALSE

const val PRINT_VIEW_RELEASED = FALSE

const val PRINT_VIEWCONTROLLER_RELEASED = FALSE

const val PRINT_CELL_RELEASED = FALSE

const val DEBUG_DISCUSSION_FINA_POST = FALSE

const val DEBUG_APP_LIFECYCLE_LISTENER_EVENTS = FALSE

const val DEBUG_APP_LIFECYCLE_LISTENER_NOTIFICATION = FALSE

const val DEBUG_STOCK_REALTIME_CLIENT_CREATE_RELEASE = FALSE

const val DEBUG_STOCK_REALTIME_CLIENT_SIMULATE_MESSAGE_RECEIVED = false

const val DEBUG_MQTT_STOCK_MESSAGE_SIMULATION_X = false
