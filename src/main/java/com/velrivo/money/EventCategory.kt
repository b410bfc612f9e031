package com.velrivo.money

/**
 * One shared placeholder category, so every use refers to this same instance.
 */
val eventCategoryEmpty = EventCategory()
