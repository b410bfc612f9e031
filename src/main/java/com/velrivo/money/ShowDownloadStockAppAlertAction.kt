package com.velrivo.money

/**
 * Shared singleton callback; each invoke runs AppUtil.invokeStockApp() through one lambda created
 * at initialization.
 */
internal object ShowDownloadStockAppAlertAction : Function0<Unit> by { AppUtil.invokeStockApp() }
