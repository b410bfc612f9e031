package com.velrivo.money

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

val dateEmpty = Date(0)
val stringEmpty = ""
val stringSpace = " "

// Items whose field value is not a String are skipped; later items overwrite earlier ones with the same key.
fun <T> List<T>.groupItemByField(field: KProperty1<T, *>): Map<String, T> {
    val result = mutableMapOf<String, T>()
    forEach {
        val item = it
        (field.get(item) as? String)?.let { result.put(it, item) }
    }
    return result
}

fun <T> List<T>.groupItemListByField(field: KProperty1<T, *>): Map<String, List<T>> {
    val result = mutableMapOf<String, MutableList<T>>()
    forEach {
        val item = it
        val key = field.get(item) as? String ?: return@forEach
        if (!result.contains(key)) {
            result[key] = mutableListOf()
        }
        result[key]?.add(item)
    }
    return result
}

// A dotted name is resolved as a path of nested properties.
@Suppress("UNCHECKED_CAST")
fun <R> instanceProperty(instance: Any, propertyName: String): R =
        if (propertyName.contains('.')) {
            val path = propertyName.split('.')
            var result: Any = instance
            var index = 0
            while (index < path.size) {
                val property = result::class.memberProperties.first { it.name == path[index] } as KProperty1<Any, *>
                result = property.get(result) as Any
                index++
            }
            result as R
        } else (instance::class.memberProperties.first { it.name == propertyName } as KProperty1<Any, *>).get(instance) as R

// A dotted name walks to the owner of the last path segment and sets it there.
@Suppress("UNCHECKED_CAST")
fun instancePropertySet(instance: Any, propertyName: String, value: Any) {
    if (propertyName.contains('.')) {
        val path = propertyName.split('.')
        var index = 0
        var result: Any = instance
        while (index < path.size - 1) {
            result = (result::class.memberProperties.first { it.name == path[index] } as KProperty1<Any, *>).get(result) as Any
            index++
        }
        instancePropertySet(result, path.last(), value)
    } else {
        val property = instance::class.memberProperties.firstOrNull { it.name == propertyName }
        if (property != null) {
            if(property is KMutableProperty<*>)
                property.setter.call(instance, value)
        }
    }
}

fun instanceContainsProperty(instance: Any, propertyName: String): Boolean {
    return instance.javaClass.kotlin.members.any { it.name == propertyName }
}

fun <T> T.logi(message:String): Int {
    return Log.i(" ---------------- ", message)
}

infix fun Int.toward(to: Int): IntProgression {
    val step = if (this > to) -1 else 1
    return IntProgression.fromClosedRange(this, to, step)
}


fun <E, T : Collection<E?>?> T?.withNotNullNorEmpty(func: (T) -> Unit) {
    if (this != null && !this.isEmpty()) func(this)
}

fun <E, T : Collection<E?>?> T?.whenNotNullNorEmpty(func: (T) -> Unit) {
    this?.takeIf { !it.isEmpty() }
            ?.let { list ->
                func(list)
            }
}


val dateFormatDictionary = mutableMapOf<String,SimpleDateFormat>()
fun dateFormatterByFormat(format:String, timeZone:String? = null):SimpleDateFormat{
    val key = format + timeZone
    if(dateFormatDictionary.containsKey(key)){
        return dateFormatDictionary[key]!!
    }
    val dateFormatter = SimpleDateFormat(format)
    if(timeZone != null){
        dateFormatter.timeZone = TimeZone.getTimeZone(timeZone)
    }

    dateFormatDictionary[key] = dateFormatter

    return dateFormatter
}

val sharedTimeZoneNewYork = TimeZone.getTimeZone("US/Eastern")
val emptyDate = dateEmpty

fun DEGREES_TO_RADIANS(degree: Double): Double {
    return degree * Math.PI / 180
}

fun RADIANS_TO_DEGREES(radian: Double): Double {
    return radian / Math.PI * 180
}
