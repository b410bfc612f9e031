package com.velrivo.money

// Callback types of the sign-in and user handlers.

/**
 * Called once when the work is done.
 */
typealias CompletionCallback = () -> Unit

/**
 * Called with null on success or with an Error carrying the server's message.
 */
typealias ErrorCompletionCallback = (Error?) -> Unit

/**
 * Called with null and the custom sign-in token on success, or with an Error.
 */
typealias ErrorPasswordCompletionCallback = (Error?, String) -> Unit

/**
 * Called with the user the server answered with.
 */
typealias UserCompletionCallback = (User) -> Unit

/**
 * Called with the users the server listed.
 */
typealias UserListCompletionCallback = (List<User>) -> Unit
