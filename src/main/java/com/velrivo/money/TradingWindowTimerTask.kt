package com.velrivo.money

import java.util.Timer
import java.util.TimerTask

class TradingWindowTimerTask(private val timer: Timer) : TimerTask() {

    /**
     * Runs on the Timer's thread, ends that one-shot timer and reloads trading windows with an
     * empty completion.
     */
    override fun run() {
        timer.cancel()
        StockSnapshotUtil.loadTradingWindowListFromServer(TradingWindowRetryBlock)
    }

}
